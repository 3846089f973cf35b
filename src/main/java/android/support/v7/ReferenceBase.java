/*
 * Base for callable references that carry an optional bound receiver and resolve to themselves.
 */
package android.support.v7;

public abstract class ReferenceBase implements CallableInfo {

    /**
     * The object the reference is bound to, or null.
     */
    public Object receiver;

    /**
     * Without reflection a reference resolves to itself.
     */
    public CallableInfo resolve() {
        return this;
    }
}
