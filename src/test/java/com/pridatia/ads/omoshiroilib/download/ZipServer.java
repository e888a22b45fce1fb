/*
 * Runs a local HTTP server for the download tests and counts every request it receives. A path
 * ending in .zip gets a zip whose entries sit under a folder named after the file, each holding
 * the same sticker picture. Any other path gets a 500 with no body. The static helpers let a test
 * wait on background download threads while still running work queued on the main looper.
 */
package com.pridatia.ads.omoshiroilib.download;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test HTTP server on 127.0.0.1: GET /NAME.zip answers a zip holding NAME/a.png and NAME/b.png
 * (a placeholder sticker picture); GET /fail answers 500.
 */
public final class ZipServer implements AutoCloseable {
    public final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;

    public ZipServer() throws Exception {
        // Port 0 lets the system pick a free port, and url reads that port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String name = exchange.getRequestURI().getPath().substring(1);
            // /50109_12.zip gives name 50109_12.zip and folder 50109_12, while /fail gives an
            // empty body.
            byte[] body = name.endsWith(".zip") ? zip(name.substring(0, name.length() - 4)) : new byte[0];
            // A length of -1 sends the headers with no body, so writing the empty array adds
            // nothing.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 500, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    static byte[] zip(String folder) throws java.io.IOException {
        // The path is relative to the working directory, so the tests must run from the module
        // folder.
        byte[] png = Files.readAllBytes(Paths.get("src/main/assets/stickers/sticker_01.png"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String file : new String[]{"a.png", "b.png"}) {
                out.putNextEntry(new ZipEntry(folder + "/" + file));
                out.write(png);
            }
        }
        return bytes.toByteArray();
    }

    /** Runs the main looper until done holds (the request runs on its own thread); fails after 60 s or more. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // The condition is checked before each round, so one that already holds returns
            // without sleeping; 6000 rounds of 10 ms give the limit.
            if (i == 6000) throw new AssertionError("timed out");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for every request thread of the OkGo stand-in to end, so requests is final. */
    public static void joinRequests() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // join blocks until each matching thread ends, but threads started after this snapshot
            // are not waited for.
            if (thread.getName().startsWith("OkGo")) thread.join();
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
