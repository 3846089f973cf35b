/*
 * Checks how MyApplication gets its API token at start. With no "apitoken" in the "securitykey"
 * preferences it reads the key from the catalogue server's database node, stores its MD5 in hex
 * and sets MyApplication.apiToken. @Before waits for the first start's read; tests then rewrite
 * catalogue.json and call onCreate again to act as a later start. @After rewrites the catalogue
 * with CatalogueSupport.write(1) so each test starts from the default data.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;

/** The app starts with no stored token, so each test begins with the start's read of the key. */
@RunWith(RobolectricTestRunner.class)
public class SecurityKeyTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("securitykey", Context.MODE_PRIVATE);

    @BeforeClass
    public static void startServer() throws Exception {
        CatalogueSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        CatalogueSupport.stop();
    }

    @Before
    public void startRead() throws Exception {
        CatalogueSupport.idleUntil(() -> prefs.contains("apitoken"));
    }

    @After
    public void restoreCatalogue() throws Exception {
        CatalogueSupport.write(1);
    }

    @Test
    public void startWithoutTokenStoresTheMd5OfTheDatabaseKey() throws Exception {
        // BigInteger with signum 1 reads the digest as positive, and %032x pads to 32 hex digits,
        // so a digest starting with byte 0x0a prints "0a…" rather than "a…".
        String expected = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(CatalogueSupport.KEY.getBytes(StandardCharsets.UTF_8))));
        assertEquals(expected, prefs.getString("apitoken", null));
        assertEquals(expected, MyApplication.apiToken);
    }

    @Test
    public void startWithStoredTokenReadsNothing() throws Exception {
        String stored = prefs.getString("apitoken", null);
        // The server key changes; had the app read it, the token would differ, so equality proves
        // no read happened.
        database("{\"securitykey\":\"another-key\"}");
        app.onCreate(); // the next start
        // Gives a read time to arrive, had one been made.
        settle();
        assertEquals(stored, MyApplication.apiToken);
        assertEquals(stored, prefs.getString("apitoken", null));
    }

    @Test
    public void missingKeyLeavesTheTokenEmpty() throws Exception {
        database("{}");
        // commit clears the token synchronously so this onCreate counts as a start with no stored
        // token.
        prefs.edit().clear().commit();
        app.onCreate(); // a start with no stored token
        settle();
        // Without a securitykey node the token becomes the empty string and nothing is stored.
        assertEquals("", MyApplication.apiToken);
        assertFalse(prefs.contains("apitoken"));
    }

    static void database(String nodes) throws Exception {
        // Overwrites the whole catalogue.json in the server's catalogue directory with the given
        // nodes under "database".
        Files.write(new File(CatalogueSupport.server.catalogue, "catalogue.json").toPath(),
                ("{\"database\":" + nodes + "}").getBytes(StandardCharsets.UTF_8));
    }

    // Long enough for a local read to arrive, had one been made.
    static void settle() throws InterruptedException {
        // Fifty rounds of 20 ms on the looper clock plus 20 ms of real time come to about one
        // second of each.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
