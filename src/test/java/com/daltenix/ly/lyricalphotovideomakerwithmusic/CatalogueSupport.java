/*
 * Runs a ContentServer over a temporary folder for a test class and routes the app's HTTP traffic
 * to it. start writes the catalogue, starts the server and saves the old proxy properties, and
 * stop puts them back. write can be called again during a test to change current_version. client
 * and idleUntil let a test hold or fail a call and then wait for the screen to react.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.ApiClient;

import org.junit.Assert;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The content server stand-in on a catalogue the tests write: category 1 with four videos over two
 * pages of three, category 2 with one. The JVM's proxy points the app's URLs at it.
 */
public class CatalogueSupport {
    public static final String KEY = "test-key";
    public static ContentServer server;
    /**
     * The proxy properties as they were before start, null when unset.
     */
    static String proxyHost, proxyPort;

    // name, views, date added
    static final String[][] VIDEOS = {
            {"Love Story", "500", "2024-01-05"}, {"Only LOVE", "900", "2024-03-01"},
            {"Summer Song", "100", "2024-04-20"}, {"Rainy Day", "700", "2024-02-11"}};

    public static void start() throws Exception {
        File folder = Files.createTempDirectory("catalogue").toFile();
        server = new ContentServer(folder);
        write(1);
        // Port 0 is passed, and the port actually used is read back with getPort for the proxy
        // setting.
        server.start(0);
        proxyHost = System.getProperty("http.proxyHost");
        proxyPort = System.getProperty("http.proxyPort");
        // Java's default proxy selector reads these properties, so plain HTTP requests for any
        // host go to the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
    }

    public static void stop() {
        // back to the build's setting, which leaves the app's host unreachable
        restore("http.proxyHost", proxyHost);
        restore("http.proxyPort", proxyPort);
        server.stop();
    }

    static void restore(String name, String value) {
        // System.setProperty rejects a null value, so a property that was unset before start is
        // cleared instead.
        if (value == null) {
            System.clearProperty(name);
        } else {
            System.setProperty(name, value);
        }
    }

    public static void write(int currentVersion) throws Exception {
        StringBuilder videos = new StringBuilder();
        for (int i = 0; i < VIDEOS.length; i++) {
            // Entry i becomes id 101 + i, so Rainy Day is 104; the comma goes before every entry
            // but the first.
            videos.append(i == 0 ? "" : ",").append(video(101 + i, VIDEOS[i][0], VIDEOS[i][1], VIDEOS[i][2]));
        }
        // With page_size 3, category 1's four videos fill page 1 with three and page 2 with one.
        String json = "{\"database\":{\"securitykey\":\"" + KEY + "\"},\"page_size\":3,"
                + "\"launch\":{\"current_version\":" + currentVersion + ",\"notification_type\":true,\"message\":\"Update me\",\"url\":\"http://app-server.example/store\"},"
                + "\"categories\":[{\"id\":1,\"name\":\"Love\",\"thumbnail\":\"c1.png\",\"videos\":[" + videos + "]},"
                + "{\"id\":2,\"name\":\"Friends\",\"thumbnail\":\"c2.png\",\"videos\":[" + video(201, "Friends Forever", "50", "2024-01-01") + "]}]}";
        // written whole then moved in, so a request meanwhile reads the old or the new one
        File file = new File(server.catalogue, "next.json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        Files.move(file.toPath(), new File(server.catalogue, "catalogue.json").toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    static String video(int id, String name, String views, String added) {
        // Every file name carries the id, so video 101 has v101.mp4, p101.mp4, t101.png and
        // l101.png.
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"overlay\":\"v" + id + ".mp4\",\"preview\":\"p" + id + ".mp4\",\"thumbnail\":\"t" + id
                + ".png\",\"label\":\"l" + id + ".png\",\"image_count\":3,\"duration\":2,\"views\":" + views + ",\"shares\":1,\"downloads\":\"7\",\"added\":\"" + added + "\"}";
    }

    // The app's API client with each call passed through step first, to hold or fail it; the test
    // sets ApiClient.retrofit back to null after.
    public static void client(Interceptor step) {
        // From here on, every call made through ApiClient passes through step first.
        ApiClient.retrofit = ApiClient.getInstance().newBuilder().client(new OkHttpClient.Builder().addInterceptor(step).build()).build();
    }

    // Runs the main looper until the condition holds, for at most ten seconds.
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The condition is checked before any wait, so one that is already true returns at
            // once; the deadline is wall time, not looper time.
            Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances the looper 20 ms and sleeps 20 ms of real time, so both posted
            // messages and background threads such as server calls can move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
