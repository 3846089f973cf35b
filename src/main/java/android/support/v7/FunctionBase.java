/*
 * Each subclass passes its fixed argument count once, at construction.
 */
package android.support.v7;

public abstract class FunctionBase {

    /**
     * How many arguments the function takes.
     */
    public final int arity;

    public FunctionBase(int arity) {
        this.arity = arity;
    }
}
