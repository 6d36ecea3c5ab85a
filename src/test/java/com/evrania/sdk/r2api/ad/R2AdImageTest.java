/*
 * The ad image job: an image served on this machine is downloaded once, cached in the files
 * directory in place of an older ad image, and reused; needToShowIt follows the server flag and
 * the last-shown time kept for the image (shown again only after more than 24 hours).
 */
package com.evrania.sdk.r2api.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class R2AdImageTest {
    /**
     * This is the body the server sends. The cached file must equal it byte for byte.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counts requests to banner.png. JUnit makes a new instance per test, so each test starts at
     * zero.
     */
    private final AtomicInteger downloads = new AtomicInteger();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from it below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /ads/banner.png has a handler, so any other path, such as gone.png, gets
        // HttpServer's 404.
        server.createContext("/ads/banner.png", exchange -> {
            downloads.incrementAndGet();
            // The exact body length is declared before the body is written.
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/ads/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void downloadsOnceAndCaches() throws Exception {
        // An older file with the ad prefix sits in the files directory and must be deleted when
        // the new image is saved.
        File old = new File(context.getFilesDir(), R2AdImage.AD_IMAGE_PREFIX + "old.png");
        Files.write(old.toPath(), new byte[]{1});

        R2AdImage image = new R2AdImage(context, base + "banner.png");
        assertFalse(image.isCached());
        image.loadImageAndSaveLocallyIfNeeded();
        assertTrue(image.isCached());
        assertArrayEquals(PNG, Files.readAllBytes(new File(image.localSavedPath).toPath()));
        assertFalse(old.exists());

        // A second instance for the same URL finds the cached file. It gets the same path, and the
        // download count stays at 1.
        R2AdImage again = new R2AdImage(context, base + "banner.png");
        again.loadImageAndSaveLocallyIfNeeded();
        assertEquals(image.localSavedPath, again.localSavedPath);
        assertEquals(1, downloads.get());

        R2AdImage missing = new R2AdImage(context, base + "gone.png");   // the server answers 404
        missing.loadImageAndSaveLocallyIfNeeded();
        // A failed download leaves localSavedPath null and the image uncached.
        assertNull(missing.localSavedPath);
        assertFalse(missing.isCached());
    }

    @Test
    public void needToShowItFollowsStoredTime() {
        R2AdImage image = new R2AdImage(context, base + "banner.png");
        assertFalse(image.needToShowIt());   // the server flag is off
        image.showingIt = true;
        assertTrue(image.needToShowIt());    // never shown
        // Stored times use the same unit as getNowTimestamp. 60 units ago is too recent, and 5
        // units inside the gap still hides the image. Only a time 5 units past the gap shows it,
        // so the gap must be exceeded, not just reached.
        long now = R2AdUtils.getNowTimestamp();
        assertFalse(shownAt(image, now - 60));
        assertFalse(shownAt(image, now - R2AdImage.AD_IMAGE_BETWEEN_TIMESTAMP + 5));
        assertTrue(shownAt(image, now - R2AdImage.AD_IMAGE_BETWEEN_TIMESTAMP - 5));
    }

    private boolean shownAt(R2AdImage image, long seconds) {
        // The time is stored under KEY_LAST_SHOWN plus the image's original name. commit writes
        // synchronously, so needToShowIt reads the new value at once.
        context.getSharedPreferences(R2AdUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(R2AdUtils.KEY_LAST_SHOWN + image.originalImageName, seconds).commit();
        return image.needToShowIt();
    }
}
