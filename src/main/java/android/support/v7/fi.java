package android.support.v7;

import android.content.Context;

// Holds the download settings for every request made after a(ctx, config).
public class fi {

    public static final fi f = new fi();
    public mh a;
    public Context b;

    public void a(Context context, mh config) {
        this.b = context;
        this.a = config;
    }
}
