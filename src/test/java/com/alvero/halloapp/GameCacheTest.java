/*
 * Runs GameResourceCache end to end against a MockWebServer that answers HEAD with the zip's
 * length and any other request with the zip itself. Each test registers a Game whose page and zip
 * URLs point at that server, starts caching with a Listener, and polls until a callback arrives or
 * 15 seconds pass. The first test checks progress, the cached flag, and that page and script URLs
 * resolve to unzipped files while another host gives null. The second checks that a wrong checksum
 * or an unwritable cache root reports an error and leaves nothing cached.
 */
package com.alvero.halloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvero.halloapp.GameResourceCache.CachingListener;
import com.alvero.halloapp.GameResourceCache.GameResourceCache;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.blankj.utilcode.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class GameCacheTest {
    /**
     * The zip holds this page and the script it names, so both can be looked up after unzipping.
     */
    private static final String PAGE = "<html><script src=\"js/main.js\"></script></html>";
    private static final String SCRIPT = "startGame();";

    private MockWebServer server;
    private byte[] zip;

    @Before
    public void setUp() throws Exception {
        // Gives the cache directory 10000 total, free and available blocks in Robolectric's
        // StatFs, so a free-space check on it finds room.
        ShadowStatFs.registerStats(GameResourceCache.CacheDirPath, 10000, 10000, 10000);

        // Entries sit under game/, matching the /game/20180614 path that game() gives the page and
        // script URLs.
        zip = zip("game/index.html", PAGE, "game/js/main.js", SCRIPT);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A HEAD reply carries no body, or the connection it leaves would be corrupt.
                if (request.getMethod().equals("HEAD")) {
                    return new MockResponse().setHeader("Content-Length", zip.length);
                }
                // Every other request, the download itself, receives the whole zip.
                return new MockResponse().setBody(new Buffer().write(zip));
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void gameZipIsCachedWithProgressAndItsPagesAreServedFromTheCache() throws Exception {
        // The checksum is the real MD5 of the served zip, so verification can pass.
        Game game = game("cachedGame", md5(zip));
        GameResourceCache cache = GameResourceCache.getInstance();
        cache.setGameList(Collections.singletonList(game));

        Listener listener = new Listener();
        assertTrue(cache.startCaching("cachedGame", listener));
        listener.await();

        assertTrue(listener.succeeded);
        assertTrue(listener.progressReported);
        assertEquals(100, cache.getGameDownloadProgress("cachedGame"));
        assertTrue(cache.isGameCached("cachedGame"));
        // Query parameters on the page URL must not stop it resolving to the cached index.html.
        File page = cache.getResouceFile("cachedGame", game.getDouble_url() + "?user_id=u1&room_id=r1");
        assertEquals(PAGE, read(page));
        assertEquals(SCRIPT, read(cache.getResouceFile("cachedGame", server.url("/game/20180614/js/main.js").toString())));
        // The same path on another host gives null, so only URLs of the game's own server map into
        // the cache.
        assertNull(cache.getResouceFile("cachedGame", "http://elsewhere.example/game/20180614/index.html"));
    }

    @Test
    public void checksumMismatchIsReportedAndCachesNothing() throws Exception {
        // Thirty-two hex digits that differ from the zip's MD5 make verification fail.
        String wrongChecksum = "0123456789abcdef0123456789abcdef";
        Game game = game("brokenGame", wrongChecksum);
        GameResourceCache cache = GameResourceCache.getInstance();
        cache.setGameList(Collections.singletonList(game));

        Listener listener = new Listener();
        assertTrue(cache.startCaching("brokenGame", listener));
        listener.await();

        assertNotNull(listener.error);
        assertFalse(listener.succeeded);
        // After the failed attempt, progress reads -1 rather than 100.
        assertEquals(-1, cache.getGameDownloadProgress("brokenGame"));
        assertFalse(cache.isGameCached("brokenGame"));
        assertNull(cache.getResouceFile("brokenGame", game.getDouble_url()));
        // Nothing named after the rejected checksum may be left under the cache root.
        assertFalse(new File(GameResourceCache.GameCacheRootDirPath, wrongChecksum).exists());

        // A good zip whose game folder cannot be made (a file stands where the folders go).
        File root = new File(GameResourceCache.GameCacheRootDirPath);
        // Replacing the root directory with a plain file makes any attempt to create folders
        // beneath it fail.
        FileUtils.deleteDir(root);
        assertTrue(root.createNewFile());
        cache.setGameList(Collections.singletonList(game("unwritableGame", md5(zip))));
        Listener unwritable = new Listener();
        assertTrue(cache.startCaching("unwritableGame", unwritable));
        unwritable.await();
        assertNotNull(unwritable.error);
        assertFalse(unwritable.succeeded);
        // Removing the file lets later runs create the root directory again.
        assertTrue(root.delete());
    }

    private Game game(String id, String checksum) {
        Game game = new Game();
        game.setGame_hash_id(id);
        game.setDouble_url(server.url("/game/20180614/index.html").toString());
        game.setDouble_zip_url(server.url("/game/20180614.zip").toString());
        game.setDouble_zip_checksum(checksum);
        return game;
    }

    /**
     * Arguments alternate entry name and its UTF-8 text, so an odd count would index past the end.
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(Charset.forName("UTF-8")));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        // Signum 1 keeps the digest positive. %032x left-pads with zeros, because BigInteger drops
        // leading zero bytes; a digest starting 00 still yields 32 digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private static String read(File file) throws Exception {
        assertNotNull(file);
        return new String(Files.readAllBytes(file.toPath()), Charset.forName("UTF-8"));
    }

    /** Records the callbacks, which come from the download and unzip threads and the main looper. */
    private static class Listener implements CachingListener {
        /**
         * Volatile so that writes from the callback threads are seen by await polling on the test
         * thread.
         */
        volatile boolean succeeded;
        volatile boolean progressReported;
        volatile String error;

        @Override
        public void onCacheBegin() {
        }

        @Override
        public void onCacheSuccess() {
            succeeded = true;
        }

        @Override
        public void onCacheError(String err) {
            error = err;
        }

        @Override
        public void onDownloadProgress(int progress) {
            progressReported = true;
        }

        void await() throws InterruptedException {
            // Each pass idles the main looper so callbacks posted there run, then sleeps 20 ms.
            // The loop stops on success, on error, or at the deadline without failing, leaving the
            // asserts to expose a timeout.
            long end = System.currentTimeMillis() + 15000;
            while (!succeeded && error == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
    }
}
