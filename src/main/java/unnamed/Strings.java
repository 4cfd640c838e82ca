/*
 * Appends the decimal form of value to prefix; for example, concat("n=", 42) gives "n=42".
 */
package unnamed;

public final class Strings {
    private Strings() {
    }

    public static String concat(String prefix, long value) {
        return prefix + value;
    }
}
