/*
 * The constructor copies the builder's values, so later Builder changes never reach an existing
 * config. Both values start at 20000 ms.
 */
package android.support.v7;

// Download settings: the read and connect timeouts (milliseconds).
public class DownloadConfig {

    public int readTimeout;
    public int connectTimeout;

    public DownloadConfig(Builder builder, Object unused) {
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
    }

    public static class Builder {
        public int readTimeout = 20000;
        public int connectTimeout = 20000;
    }
}
