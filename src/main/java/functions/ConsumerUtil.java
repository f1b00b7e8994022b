package functions;

import com.nbbcore.util23.Consumer;

/**
 * Consumer composition for classes that implement Consumer themselves.
 */
public final class ConsumerUtil {
    private ConsumerUtil() {
    }

    /**
     * Returns a consumer that runs self, then after, on the same value.
     */
    public static <T> Consumer<T> andThen(Consumer<T> self, Consumer<? super T> after) {
        return value -> {
            self.accept(value);
            after.accept(value);
        };
    }
}
