/*
 * Serves a generated byte array from a JDK HttpServer on a free local port and downloads it with
 * FileDownloader using three threads. The handler answers a Range request with exactly the
 * requested slice and status 206, and a plain request with the whole array. The downloader's parts
 * must therefore line up for the saved file to equal the array. A path with no handler checks that
 * the size probe gives 0 and that download throws.
 */
package com.telromex.unialarm.downLoader.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * 100003 bytes do not split evenly into three parts, so one part has to carry the remainder.
     */
    private final byte[] content = new byte[100003];

    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < content.length; i++) {
            // Each byte depends on its index, so a part written at the wrong offset changes the
            // file and fails the array comparison.
            content[i] = (byte) (i * 31 + 7);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String range = exchange.getRequestHeaders().getFirst("Range");
                int start = 0;
                int end = content.length - 1;
                int status = 200;
                if (range != null) {
                    // Expects bytes=start-end with both bounds given, both inclusive; for example,
                    // bytes=0-33333 sends 33334 bytes.
                    String[] parts = range.substring("bytes=".length()).split("-");
                    start = Integer.parseInt(parts[0]);
                    end = Integer.parseInt(parts[1]);
                    status = 206;
                }
                // The content length is declared before writing, so exactly end - start + 1 bytes
                // follow.
                exchange.sendResponseHeaders(status, end - start + 1);
                OutputStream out = exchange.getResponseBody();
                out.write(content, start, end - start + 1);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void threeThreadsPutTheWholeFileTogether() throws Exception {
        File dir = new File(folder.getRoot(), "apk");
        // The saved file goes under dir with the URL's file name, as the later getFileFile check
        // shows.
        FileDownloader loader = new FileDownloader(null, url("/app.apk"), dir, 3);
        // Constructing the loader already learns the size from the server.
        assertEquals(content.length, loader.getFileSize());

        final AtomicInteger last = new AtomicInteger();
        int size = loader.download(new DownloadProgressListener() {
            @Override
            public void onDownloadSize(int size) {
                // Keeps the largest size seen, so the check does not depend on which thread
                // reports last.
                last.set(Math.max(last.get(), size));
            }
        });

        assertEquals(content.length, size);
        assertEquals(content.length, last.get());
        assertEquals(new File(dir, "app.apk").getAbsolutePath(), loader.getFileFile());
        assertArrayEquals(content, Files.readAllBytes(new File(loader.getFileFile()).toPath()));
    }

    @Test
    public void aMissingFileIsNotDownloaded() {
        FileDownloader loader = new FileDownloader(null, url("/none.apk"), folder.getRoot(), 3);
        // The server has no handler for this path and answers 404, and the loader reports a size
        // of 0.
        assertEquals(0, loader.getFileSize());
        try {
            // download must throw here; the listener is null because no progress is expected.
            loader.download(null);
            fail();
        } catch (Exception expected) {
        }
    }
}
