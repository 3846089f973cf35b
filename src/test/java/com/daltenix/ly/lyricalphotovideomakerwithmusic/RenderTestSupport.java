/*
 * Builds real media files for the tests by running the host's ffmpeg, and drives Robolectric's
 * main looper while polling for a condition. photo and overlay each create the parent directory
 * and then pass a full ffmpeg command line to run, which fails the test on a non-zero exit.
 * waitFor alternates condition checks with looper idling and short sleeps, so work finishing on
 * other threads can post its results back to the main thread. empty deletes the direct children of
 * a directory.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Shared by the photo-to-video tests: real files made with the host's ffmpeg, and waiting. */
public class RenderTestSupport {

    /** Runs a command, fails the test when it fails, returns its output. */
    public static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor so the child never blocks on a full pipe; because
        // stderr is merged in, ffmpeg's error text becomes the assertion message below.
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    /** A small JPEG from one of ffmpeg's test pictures (testsrc, smptebars, rgbtestsrc...). */
    public static File photo(File file, String source) throws Exception {
        file.getParentFile().mkdirs();
        // -y overwrites an existing file; the lavfi source gets a 360x640 size, one frame is
        // written, and the format follows the file's extension.
        run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", source + "=size=360x640", "-frames:v", "1", file.getAbsolutePath());
        return file;
    }

    /** A template overlay as the server ships one: black (keyed out) with a white lyric bar, and sound. */
    public static File overlay(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        // The black colour source and the 440 Hz sine both last the given seconds, and -shortest
        // ends the mux at the shorter stream; at 10 fps, seconds=3 gives about 30 frames.
        run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "color=black:size=720x1280:rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-vf", "drawbox=x=60:y=1000:w=600:h=120:color=white:t=fill", "-c:v", "libx264", "-preset", "ultrafast",
                "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", file.getAbsolutePath());
        return file;
    }

    /** Runs the main looper until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only between polls, so one slow condition check can run past
            // millis.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs whatever the finished work posted, so the test asserts on a settled
        // main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void empty(String dir) {
        // listFiles returns null when dir is missing or not a directory, and then nothing happens;
        // delete's result is ignored, so a non-empty subdirectory stays.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
