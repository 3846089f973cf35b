package android.support.v7;

// Download settings: a read timeout, b connect timeout (milliseconds).
public class mh {

    public int a;
    public int b;

    public mh(b builder, Object unused) {
        this.a = builder.a;
        this.b = builder.b;
    }

    public static class b {
        public int a = 20000;
        public int b = 20000;
    }
}
