/*
 * Same shape as FunctionBase: each subclass sets arity once.
 */
package android.support.v7;

public abstract class Lambda {

    /**
     * How many arguments invoke takes.
     */
    public final int arity;

    public Lambda(int arity) {
        this.arity = arity;
    }
}
