package listeners;

import com.nbbcore.util23.Consumer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds listeners of one type and hands each of them an event. A listener may add or remove
 * listeners while it is being notified; that change applies from the next event.
 */
public class ListenerRegistry<L> {
    private final List<L> listeners = new CopyOnWriteArrayList<>();

    /**
     * A listener that is already registered is not added a second time.
     */
    public void addListener(L listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(L listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(Consumer<L> event) {
        for (L listener : listeners) {
            event.accept(listener);
        }
    }
}
