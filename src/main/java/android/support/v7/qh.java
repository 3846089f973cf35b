package android.support.v7;

// Supplies the executors the downloads run on.
public class qh {

    public static qh b;
    public final Object a = new rh();

    public static synchronized qh a() {
        if (b == null) {
            b = new qh();
        }
        return b;
    }
}
