/*
 * Wraps a single value; when a frame fails, that value is a Failure carrying the Throwable. The
 * constructor is private, so create is the only way to build one.
 */
package android.support.v7;

/**
 * The outcome of a frame: a value, or a Failure holding what was thrown.
 */
public final class Result {

    /**
     * Companion declares no members and is one shared empty instance.
     */
    public static final Result.Companion Companion = new Result.Companion();

    public final Object value;

    private Result(Object value) {
        this.value = value;
    }

    public static Result create(Object value) {
        return new Result(value);
    }

    public static final class Companion {
    }

    public static final class Failure {

        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public String toString() {
            return "Failure(" + exception + ")";
        }
    }
}
