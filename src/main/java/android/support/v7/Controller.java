package android.support.v7;

// One download request: the url, the folder and file name it is written to, its listeners and its
// state in the queue (gi). hi carries it out.
public class Controller {

    public String b;
    public String c;
    public String d;
    public int e;
    public long g;
    public long h;
    public int i;
    public int j;
    public kh k;
    public ih l;
    public ControllerListener listener;
    public jh n;
    public int o;
    public ph q;

    public Controller(ni params) {
        this.b = params.a;
        this.c = params.b;
        this.d = params.c;
        mh config = fi.f.a;
        this.i = config == null ? 20000 : config.a;
        this.j = config == null ? 20000 : config.b;
    }
}
