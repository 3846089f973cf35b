/*
 * Static helpers that throw NullValueException for null values, plus an equality test that
 * tolerates null.
 */
package android.support.v7;

public final class Preconditions {

    /**
     * Null equals only null; otherwise a.equals(b).
     */
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static void throwNpe() {
        throw new NullValueException();
    }

    public static void throwParamIsNull(String name) {
        throw new NullValueException("Parameter specified as non-null is null: " + name);
    }

    /**
     * The message starts with the given name: checkNotNull(null, "url") throws with "url must not
     * be null".
     */
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullValueException(name + " must not be null");
        }
    }
}
