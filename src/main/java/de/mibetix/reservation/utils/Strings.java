package de.mibetix.reservation.utils;

/**
 * Small string checks used by the screens and models.
 */
public final class Strings {

    private Strings() {
    }

    /**
     * Whitespace counts as content here; isBlank treats it as empty.
     */
    public static boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isWhitespace is false for a no-break space, so text holding only one is
            // not blank.
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
