/*
 * Runs each execute call on a new thread and posts its callbacks to the main looper. The Context
 * is ignored, and execute returns nothing, where the library's execute returns a task that can
 * stop the run.
 */
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Bravobit's FFmpeg for Android (nl.bravobit:android-ffmpeg, not served here): runs
 * the host's ffmpeg (Debian's /usr/bin/ffmpeg, or any ffmpeg on the PATH) with the arguments on a
 * background thread, and hands its output lines and the outcome to an ExecuteBinaryResponseHandler
 * on the main thread.
 */
public class FFmpeg {
    private static FFmpeg instance;

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Whether an ffmpeg executable is there to run.
     */
    public boolean isSupported() {
        // Only looks for an executable on the PATH, unlike the library, which checks the device's
        // CPU and its own bundled binary.
        return executable() != null;
    }

    private static String executable() {
        String path = System.getenv("PATH");
        for (String dir : (path == null ? "/usr/bin" : path).split(File.pathSeparator)) {
            File file = new File(dir, "ffmpeg");
            if (file.isFile() && file.canExecute()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    public void execute(final String[] args, final ExecuteBinaryResponseHandler handler) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    public void run() {
                        handler.onStart();
                    }
                });
                final StringBuilder output = new StringBuilder();
                boolean success = false;
                try {
                    List<String> command = new ArrayList<>();
                    command.add(executable());
                    command.addAll(Arrays.asList(args));
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    process.getOutputStream().close();
                    // ffmpeg ends its progress lines with a carriage return, which readLine also
                    // takes as the end of a line.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progressLine = line;
                        mainHandler.post(new Runnable() {
                            public void run() {
                                handler.onProgress(progressLine);
                            }
                        });
                    }
                    success = process.waitFor() == 0;
                } catch (Exception e) {
                    output.append(e);
                }
                final boolean succeeded = success;
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (succeeded) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
