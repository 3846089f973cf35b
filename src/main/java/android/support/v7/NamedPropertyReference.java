/*
 * A property reference that also records its owner, name and signature; the receiver argument goes
 * into the receiver field it inherits.
 */
package android.support.v7;

public class NamedPropertyReference extends PropertyBase {

    public final Object owner;
    public final String name;
    public final String signature;

    public NamedPropertyReference(Object receiver, Object owner, String name, String signature) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
    }
}
