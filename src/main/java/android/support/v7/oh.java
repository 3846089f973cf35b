package android.support.v7;

// Progress of a download: a bytes so far, b the total.
public class oh {

    public long a;
    public long b;

    public oh(long currentBytes, long totalBytes) {
        this.a = currentBytes;
        this.b = totalBytes;
    }
}
