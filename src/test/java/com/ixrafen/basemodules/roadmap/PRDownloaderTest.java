package com.ixrafen.basemodules.roadmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/** The roadmap's media download: download, pause mid-file, resume with a Range request. */
@RunWith(RobolectricTestRunner.class)
public class PRDownloaderTest {

    private static final int SIZE = 64 * 1024;
    private static final int HALF = SIZE / 2;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final byte[] content = new byte[SIZE];
    // Holds the first (whole-file) answer after its first half until the test lets it go on
    private final CountDownLatch rest = new CountDownLatch(1);
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        new Random(7).nextBytes(content);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/media/a.mp4", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            try (OutputStream out = exchange.getResponseBody()) {
                if (range == null) {
                    exchange.sendResponseHeaders(200, SIZE);
                    out.write(content, 0, HALF);
                    out.flush();
                    rest.await(10, TimeUnit.SECONDS);
                    out.write(content, HALF, SIZE - HALF);
                } else {
                    int from = Integer.parseInt(range.replace("bytes=", "").replace("-", ""));
                    exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (SIZE - 1) + "/" + SIZE);
                    exchange.sendResponseHeaders(206, SIZE - from);
                    out.write(content, from, SIZE - from);
                }
            } catch (Exception e) {
                // the paused client has gone away
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        rest.countDown();
        server.stop(0);
    }

    @Test
    public void pausedDownloadResumesWithRangeAndCompletes() throws Exception {
        PRDownloader.initialize(RuntimeEnvironment.getApplication(), PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).build());
        File dir = temp.newFolder();
        AtomicLong progress = new AtomicLong();
        AtomicLong total = new AtomicLong();
        boolean[] complete = {false};
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/media/a.mp4";

        int id = PRDownloader.download(url, dir.getAbsolutePath(), "a.mp4")
                .build()
                .setOnProgressListener(p -> {
                    progress.set(p.currentBytes);
                    total.set(p.totalBytes);
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        complete[0] = true;
                    }

                    @Override
                    public void onError(Error error) {
                        throw new AssertionError("download failed");
                    }
                });

        idleUntil(() -> progress.get() == HALF);
        assertEquals(SIZE, total.get());
        PRDownloader.pause(id);
        rest.countDown();
        PRDownloader.resume(id);
        idleUntil(() -> complete[0]);

        assertEquals(List.of("null", "bytes=" + HALF + "-"), ranges);
        assertEquals(SIZE, progress.get());
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "a.mp4").toPath()));
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
