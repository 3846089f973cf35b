/*
 * Declares a resolve step that takes a Listener and yields a Handle.
 */
package android.support.v7;

public interface Resolver {
	interface Listener {
	}

	Handle resolve(Listener listener);
}
