/*
 * Finds the first of a set of characters in a sequence, searching from a start index, and returns
 * the hit as a pair of its index and a length, or null when none of the characters occurs.
 */
package android.support.v7;

public final class CharSearch extends Lambda implements Function2 {
	public final char[] chars;
	public final boolean ignoreCase;

	@Override
	public Object invoke(Object receiver, Object start) {
		CharSequence sequence = (CharSequence) receiver;
		int startIndex = ((Number) start).intValue();
		Pair<Integer, Integer> match = null;
		if (sequence == null) {
			Preconditions.throwParamIsNull("$receiver");
			throw null;
		}
		int index = StringSearch.indexOfAny(sequence, this.chars, startIndex, this.ignoreCase);
		if (index >= 0) {
			// The length is always 1 because each match is a single character.
			match = new Pair<>(index, 1);
		}
		return match;
	}

	public CharSearch(char[] chars, boolean ignoreCase) {
		super(2);
		this.chars = chars;
		this.ignoreCase = ignoreCase;
	}
}
