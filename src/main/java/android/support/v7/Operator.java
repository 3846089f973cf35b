/*
 * Operators dispatch a Resumable or wrap one into a Resumable<T>; DEFAULT and
 * DefaultFactory.INSTANCE name the same shared factory.
 */
package android.support.v7;

public interface Operator extends ExecutionContext.Aware {

    void dispatch(Resumable<?> subscriber);

    <T> Resumable<T> wrap(Resumable<? super T> subscriber);

    final class DefaultFactory implements ExecutionContext.Factory<Operator> {

        public final static Operator.DefaultFactory INSTANCE = new Operator.DefaultFactory();
    }

    static Operator.DefaultFactory DEFAULT = Operator.DefaultFactory.INSTANCE;
}
