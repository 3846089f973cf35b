package android.support.v7;

// One downloaded template of templateDB: a label image url, b overlay video url (blackvideo),
// c image count, d duration (seconds), e thumbnail url, f share video size, g preview/share video
// url, h name.
public class gm {

    public String a;
    public String b;
    public int c;
    public int d;
    public String e;
    public Integer f;
    public String g;
    public String h;
}
