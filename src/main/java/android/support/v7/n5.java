package android.support.v7;

/**
 * What m5's button runs.
 */
public interface n5 {
    void a();
}
