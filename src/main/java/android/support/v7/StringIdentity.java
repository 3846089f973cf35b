/*
 * A singleton one-argument function that returns its input cast to String. It passes null through
 * and throws ClassCastException for any other non-String value.
 */
package android.support.v7;

public final class StringIdentity extends FunctionBase implements UnaryFunction {

    public static final StringIdentity INSTANCE;

    @Override
    public final Object transform(Object obj) {
        return ((String) obj);
    }

    public StringIdentity() {
        super(1);
    }

    static {
        StringIdentity lineStringIdentity = new StringIdentity();
        INSTANCE = lineStringIdentity;
    }

}
