/*
 * Holds two values in final fields. Two pairs are equal when both parts match through
 * Preconditions.areEqual, and the hash and text form are built from both parts.
 */
package android.support.v7;

import java.io.Serializable;

public final class Pair<A, B> implements Serializable {
	public final A first;
	public final B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object other) {
		if (this != other) {
			if (!(other instanceof android.support.v7.Pair)) {
				return false;
			} else {
				Pair otherPair = (Pair) other;
				if (!Preconditions.areEqual(this.first, otherPair.first)) {
					return false;
				} else if (!Preconditions.areEqual(this.second, otherPair.second)) {
					return false;
				} else {
					return true;
				}
			}
		} else {
			return true;
		}
	}

	@Override
	public int hashCode() {
		Object value = this.first;
		// Example: part hashes of 2 and 5 give 2 * 31 + 5 = 67, and a null part counts as 0.
		int result = (value != null ? value.hashCode() : 0) * 31;
		value = this.second;
		return result + (value != null ? value.hashCode() : 0);
	}

	@Override
	public String toString() {
		return "(" + this.first + ", " + this.second + ")";
	}
}
