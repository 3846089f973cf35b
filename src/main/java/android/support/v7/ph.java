package android.support.v7;

// The state of a download request.
public enum ph {
    QUEUED,
    RUNNING,
    COMPLETED,
    FAILED
}
