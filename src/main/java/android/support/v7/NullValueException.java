package android.support.v7;

/**
 * Because it extends NullPointerException, any handler catching NullPointerException also catches
 * this.
 */
public class NullValueException extends NullPointerException
{

    /**
     * Create an NullValueException
     */
    public NullValueException()
    {
    }

    /**
     * Create an NullValueException with a detail message.
     */
    public NullValueException(String s)
    {
        super(s);
    }

}
