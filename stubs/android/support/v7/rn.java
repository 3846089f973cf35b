package android.support.v7;

/**
 * Stand-in for the FFmpeg wrapper's response handler (an FFmpeg library for Android is not served
 * here): the callbacks of one run of wn, all delivered on the main thread.
 */
public interface rn {
    /** One line of ffmpeg's output while it runs, such as "frame=  120 fps= 30 ...". */
    void a(String line);

    void onStart();

    /** The whole output, when ffmpeg exits with 0. */
    void onSuccess(String output);

    /** The whole output, when ffmpeg could not start or exits with an error. */
    void onFailure(String output);

    /** After onSuccess or onFailure. */
    void onFinish();
}
