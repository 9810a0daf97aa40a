/*
 * Runs UpdateTask against a local HTTP server whose pages come from the site map, with the
 * installed descriptor and files written into the working folder. The server answers HEAD with the
 * length and a fixed Last-Modified time, records each GET path in gets, and returns 404 for paths
 * not in the map. check() runs one update and returns its last message, and updateFile() parses
 * the [UPDATE] and [REMOVE] sections the task writes. The tests cover new, changed, unchanged and
 * removed files, a second check, a descriptor sent without length, a site that is down, and
 * InstallLog and JnlpResource on their own.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Help > Check for Updates against a site served on 127.0.0.1: the installed vellero.jnlp and
 * its files are written to the working folder (target/test-work), the data folder is ".".
 */
public class UpdateTaskTest {
    private static final long SITE_TIME = 1704164645000L; // 2024-01-02 03:04:05 UTC
    /**
     * Every test file lives under this folder, so cleanUp can remove them all in one call.
     */
    private static final String DIR = "upd-test";

    /**
     * Maps request paths, which begin with "/", to the bytes served for them.
     */
    private final Map<String, byte[]> site = new HashMap<>();
    /**
     * Synchronized because the server's handler thread adds to it while the test thread reads it.
     */
    private final List<String> gets = Collections.synchronizedList(new ArrayList<>());
    private final List<String> messages = new ArrayList<>();
    private HttpServer server;
    private String codebase;
    /**
     * When set, GET replies pass length 0, which HttpServer sends chunked, with no Content-Length
     * header.
     */
    private boolean withoutLength;

    @Before
    public void startSite() throws IOException {
        new File(".install.log").delete();
        // Port 0 takes any free port; codebase is built from the real port once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = site.get(exchange.getRequestURI().getPath());
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            if (body == null) {
                // A length of -1 sends the response with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                // Every served path reports the same Last-Modified time, SITE_TIME formatted as an
                // HTTP date.
                exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
                    .format(Instant.ofEpochMilli(SITE_TIME).atOffset(ZoneOffset.UTC)));
                // HEAD gets headers only and is not recorded, so gets lists actual downloads only.
                if (head) {
                    exchange.getResponseHeaders().set("Content-Length", "" + body.length);
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    gets.add(exchange.getRequestURI().getPath());
                    exchange.sendResponseHeaders(200, withoutLength ? 0 : body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
            }
            // Closing the exchange ends every response, including 404 and HEAD.
            exchange.close();
        });
        server.start();
        codebase = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void cleanUp() throws IOException {
        server.stop(0);
        new File("vellero.jnlp").delete();
        new File(".install.log").delete();
        delete(new File(DIR));
        delete(new File(".updates"));
    }

    /**
     * Removes a tree depth first, because a folder must be empty before it can be deleted; a
     * missing file has no children and is skipped.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private String jnlp(String... hrefs) {
        // The codebase points at this server, so a relative href such as "upd-test/words.txt"
        // resolves to the site path "/upd-test/words.txt".
        StringBuilder xml = new StringBuilder("<jnlp codebase=\"" + codebase + "\" href=\"vellero.jnlp\">\n<resources>\n");
        for (String href : hrefs) {
            xml.append("<jar href=\"").append(href).append("\"/>\n");
        }
        return xml.append("</resources>\n</jnlp>\n").toString();
    }

    private static byte[] text(int size, char c) {
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte)c);
        return bytes;
    }

    private static void write(String path, byte[] bytes, long time) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.write(file.toPath(), bytes);
        // Fails the test if the time cannot be set, since the task's decisions depend on these
        // times.
        assertTrue(file.setLastModified(time));
    }

    private String check() {
        messages.clear();
        Workspace workspace = new Workspace();
        workspace.setDataDir(new File("."));
        new UpdateTask(workspace, messages::add).run();
        // The last message is the outcome; the ones before it are progress reports.
        return messages.get(messages.size() - 1);
    }

    /** The [UPDATE] and [REMOVE] entries of .update, with '/' as separator. */
    private static Map<String, Set<String>> updateFile() throws IOException {
        Map<String, Set<String>> sections = new HashMap<>();
        Set<String> current = null;
        // Each "[...]" line starts a new set, and every following line goes into that set until
        // the next header.
        for (String line : Files.readAllLines(new File(".updates/.download/.update").toPath())) {
            if (line.startsWith("[")) {
                sections.put(line, current = new HashSet<>());
            } else {
                // Separators are normalized so that the expected '/' paths match on any platform.
                current.add(line.replace(File.separatorChar, '/'));
            }
        }
        return sections;
    }

    private static Set<String> set(String... items) {
        return new HashSet<>(Arrays.asList(items));
    }

    @Test
    public void downloadsNewAndChangedFilesListsRemovedOnesAndDownloadsNothingOnTheNextCheck() throws Exception {
        // changed is smaller and older on disk than on the site, added exists only on the site,
        // same matches in content and time, and gone is listed only in the installed descriptor.
        String changed = DIR + "/words.txt", added = DIR + "/new.txt", same = DIR + "/same.txt", gone = DIR + "/old.txt";
        byte[] changedBytes = text(2500, 'w'), addedBytes = text(1500, 'n'), sameBytes = text(700, 's');
        site.put("/vellero.jnlp", jnlp(changed, added, same).getBytes(StandardCharsets.UTF_8));
        site.put("/" + changed, changedBytes);
        site.put("/" + added, addedBytes);
        site.put("/" + same, sameBytes);
        // The installed descriptor lists changed, same and gone, while the site's lists changed,
        // added and same.
        write("vellero.jnlp", jnlp(changed, same, gone).getBytes(StandardCharsets.UTF_8), SITE_TIME);
        write(changed, text(100, 'o'), SITE_TIME - 24 * 3600 * 1000L);
        write(same, sameBytes, SITE_TIME);
        write(gone, text(10, 'g'), SITE_TIME - 24 * 3600 * 1000L);

        // Only the 2500- and 1500-byte files are downloaded, reported as 4KB. The second test
        // shows that the descriptor itself is not counted.
        assertEquals("updates are ready to install (4KB downloaded)", check());
        List<String> downloading = new ArrayList<>();
        for (String message : messages) {
            if (message.startsWith("downloading... ")) {
                downloading.add(message);
            }
        }
        assertFalse(messages.toString(), downloading.isEmpty());
        // The last progress message must report completion.
        assertTrue(messages.toString(), downloading.get(downloading.size() - 1).startsWith("downloading... 100% ("));
        for (String path : new String[] {changed, added}) {
            File file = new File(".updates/.download/" + path);
            assertArrayEquals(path, site.get("/" + path), Files.readAllBytes(file.toPath()));
            // Downloaded files take the site's Last-Modified time, which lets the next check treat
            // them as current.
            assertEquals(path, SITE_TIME, file.lastModified());
        }
        assertFalse(new File(".updates/.download/" + same).exists());
        // The unchanged file is never fetched with GET.
        assertFalse(gets.contains("/" + same));
        Map<String, Set<String>> update = updateFile();
        // The new descriptor is listed for update as ".jnlp", beside the changed and added files.
        assertEquals(set(changed, added, ".jnlp"), update.get("[UPDATE]"));
        assertEquals(set(gone), update.get("[REMOVE]"));
        // files that the installed descriptor does not list go to the install log
        assertEquals(set(added, ".jnlp"), new HashSet<>(Files.readAllLines(new File(".install.log").toPath())));

        // The second check fetches only the descriptor, since the downloads already match the
        // site.
        gets.clear();
        check();
        assertEquals(Arrays.asList("/vellero.jnlp"), gets);
        for (String message : messages) {
            assertFalse(messages.toString(), message.startsWith("downloading"));
        }
        // The update list and the earlier downloads are left as they were.
        assertEquals(update, updateFile());
        assertEquals(SITE_TIME, new File(".updates/.download/" + changed).lastModified());
    }

    @Test
    public void readsADescriptorSentWithoutLengthWhateverItsSize() throws Exception {
        String words = DIR + "/words.txt";
        site.put("/" + words, text(10, 'w'));
        // Padding the site's descriptor to over 20000 bytes and sending it without a length checks
        // that it is read in full.
        String padded = jnlp(words).replace("</jnlp>", new String(text(20000, ' ')) + "</jnlp>");
        site.put("/vellero.jnlp", padded.getBytes(StandardCharsets.UTF_8));
        write("vellero.jnlp", jnlp(words).getBytes(StandardCharsets.UTF_8), SITE_TIME);
        withoutLength = true;

        // The 10-byte file, which has no local copy, is downloaded and reported as 0KB.
        assertEquals("updates are ready to install (0KB downloaded)", check());
        assertEquals(set(words, ".jnlp"), updateFile().get("[UPDATE]"));
    }

    @Test
    public void installLogWritesEntriesAddedWhileOffOnceAndResourcesWithOneHrefAreEqual() throws Exception {
        InstallLog log = new InstallLog(".install.log");
        log.append("a");
        // An entry appended while logging is off is written once logging is on again, and only
        // once.
        log.setEnabled(false);
        log.append("b");
        log.setEnabled(true);
        assertEquals(Arrays.asList("a", "b"), Files.readAllLines(new File(".install.log").toPath()));
        // Two resources with the same kind and href must be equal.
        assertEquals(new JnlpResource("jar", "a.txt"), new JnlpResource("jar", "a.txt"));
    }

    @Test
    public void reportsAnErrorWhenTheSiteIsGone() throws Exception {
        site.put("/" + DIR + "/words.txt", text(10, 'w'));
        write("vellero.jnlp", jnlp(DIR + "/words.txt").getBytes(StandardCharsets.UTF_8), SITE_TIME);
        // With the server stopped before the check, every request fails.
        server.stop(0);

        String last = check();
        assertTrue(last, last.startsWith("error while updating: "));
        // A failed check leaves no update list behind.
        assertFalse(new File(".updates/.download/.update").exists());
    }
}
