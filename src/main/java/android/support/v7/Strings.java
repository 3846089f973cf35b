/*
 * A single factory for a StringBuilder seeded with a string.
 */
package android.support.v7;

public final class Strings {

    /**
     * A new StringBuilder that already holds s.
     */
    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }
}
