package utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Text helpers for avatars and searches: a name's initials and the words of a query.
 */
public class AvatarUtils {

    /** The words of the text, split on white space; none for empty or blank text. */
    public static String[] splitKeywords(String text) {
        List<String> words = new ArrayList<>();
        if (text != null) {
            for (String word : text.trim().split("\\s+")) {
                if (!word.isEmpty()) {
                    words.add(word);
                }
            }
        }
        return words.toArray(new String[0]);
    }

    /**
     * The avatar letters of a name: the first letter of its first word, and of its last word when
     * it has more than one, in upper case. Empty for an empty name.
     */
    public static String getAvatarText(String name) {
        String[] words = splitKeywords(name);
        if (words.length == 0) {
            return "";
        }
        StringBuilder text = new StringBuilder(firstLetter(words[0]));
        if (words.length > 1) {
            text.append(firstLetter(words[words.length - 1]));
        }
        return text.toString().toUpperCase(Locale.getDefault());
    }

    private static String firstLetter(String word) {
        return word.substring(0, Character.charCount(word.codePointAt(0)));
    }
}
