package android.support.v7;

// Why a download failed: a the server's response code (0 when none came), b the failure.
public class hh {

    public int a;
    public Exception b;

    public hh(int responseCode, Exception exception) {
        this.a = responseCode;
        this.b = exception;
    }
}
