/*
 * Only two nested marker interfaces: Aware for context parts, and Factory keyed by part type.
 */
package android.support.v7;

public interface ExecutionContext {

    /**
     * Declares no methods; a part of a context.
     */
    interface Aware {
    }

    /**
     * Declares no methods; the key a part of type E is found under.
     */
    interface Factory<E extends Aware> {
    }
}
