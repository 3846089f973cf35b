package android.support.v7;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class h5 {

    public static h5 c;

    public final WeakReference<Context> a;
    public final List<g5> b = new ArrayList<>();

    public h5(Context context) {
        this.a = new WeakReference<>(context);
    }

    // One registry per application: a new application (a new process) starts an empty one.
    public static synchronized h5 a(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (c == null || c.a.get() != applicationContext) {
            c = new h5(applicationContext);
        }
        return c;
    }
}
