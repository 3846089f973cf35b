package android.support.v7;

// Told on the main thread when a download completes (a()) or fails (a(hh)).
public interface ih {
    void a();

    void a(hh error);
}
