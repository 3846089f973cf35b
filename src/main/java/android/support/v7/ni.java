package android.support.v7;

// What a download request is made from: the url, the folder and the file name.
public class ni {

    public String a;
    public String b;
    public String c;

    public ni(String url, String dirPath, String fileName) {
        this.a = url;
        this.b = dirPath;
        this.c = fileName;
    }
}
