/*
 * Searches a CharSequence for the first char that belongs to a given set.
 */
package android.support.v7;

public final class StringSearch {

    /**
     * The first index at or after startIndex (a negative one counts as 0) whose char is one of chars,
     * or -1.
     */
    public static int indexOfAny(CharSequence sequence, char[] chars, int startIndex, boolean ignoreCase) {
        for (int i = Math.max(startIndex, 0); i < sequence.length(); i++) {
            char c = sequence.charAt(i);
            for (char wanted : chars) {
                // With ignoreCase, searching "Hello" for 'L' from 0 gives 2, and without it the
                // result is -1. An empty chars array always gives -1.
                if (c == wanted || (ignoreCase && (Character.toUpperCase(c) == Character.toUpperCase(wanted)
                        || Character.toLowerCase(c) == Character.toLowerCase(wanted)))) {
                    return i;
                }
            }
        }
        return -1;
    }
}
