/*
 * Controller reads config when it is built, so requests made before init, while config is null,
 * get the 20000 ms defaults.
 */
package android.support.v7;

import android.content.Context;

// Holds the download settings for every request made after init(ctx, config).
public class DownloadSettings {

    public static final DownloadSettings INSTANCE = new DownloadSettings();
    public DownloadConfig config;
    public Context context;

    public void init(Context context, DownloadConfig config) {
        this.context = context;
        this.config = config;
    }
}
