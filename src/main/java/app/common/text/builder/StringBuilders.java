package app.common.text.builder;

/**
 * Starts a StringBuilder from one or two strings.
 */
public final class StringBuilders {

    private StringBuilders() {
    }

    public static StringBuilder of(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder join(String a, String b) {
        return new StringBuilder(a).append(b);
    }
}
