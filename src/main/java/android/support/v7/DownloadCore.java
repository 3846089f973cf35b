/*
 * getInstance builds the object on its first call, under a lock, and every later caller shares its
 * one DownloadExecutors.
 */
package android.support.v7;

// Supplies the executors the downloads run on.
public class DownloadCore {

    public static DownloadCore instance;
    public final DownloadExecutors executors = new DownloadExecutors();

    public static synchronized DownloadCore getInstance() {
        if (instance == null) {
            instance = new DownloadCore();
        }
        return instance;
    }
}
