/*
 * Controller's constructor copies these three fields, so changing this object afterwards leaves a
 * built request unchanged.
 */
package android.support.v7;

// What a download request is made from: the url, the folder and the file name.
public class DownloadParams {

    public String url;
    public String dirPath;
    public String fileName;

    public DownloadParams(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }
}
