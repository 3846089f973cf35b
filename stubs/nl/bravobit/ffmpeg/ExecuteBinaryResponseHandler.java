/*
 * An interface here, unlike the library's class with empty callbacks.
 */
package nl.bravobit.ffmpeg;

/**
 * Stand-in for the response handler of Bravobit's FFmpeg for Android (not served here): the
 * callbacks of one FFmpeg.execute run, all delivered on the main thread.
 */
public interface ExecuteBinaryResponseHandler {
    /** One line of ffmpeg's output while it runs, such as "frame=  120 fps= 30 ...". */
    void onProgress(String line);

    void onStart();

    /** The whole output, when ffmpeg exits with 0. */
    void onSuccess(String output);

    /** The whole output, when ffmpeg could not start or exits with an error. */
    void onFailure(String output);

    /** After onSuccess or onFailure. */
    void onFinish();
}
