/*
 * Starts the whole program through Main on the test thread against a reset database. A watcher
 * thread waits for the program's Display and then schedules a polling task on it. That task gives
 * the settings prompt a test's answer if the prompt opens, and closes the main window once it
 * shows, which lets Main return. The tests check the schema and sample tree made on first start
 * and reused on the next, the prompt answered with OK and with Cancel, and native libraries from
 * the zip named in nativelib.lst. Of the zip's entries, only the one inside the working folder is
 * extracted, and only on the first start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The start job through the program's own start (Main), with the settings prompt as its fallback
 * and the extraction of native libraries.
 */
public class StartTest {
    private final File config = new File("vellero.properties").getAbsoluteFile();
    private Shell mainShell;

    @Before
    public void setUp() throws Exception {
        // The program makes its own Display; one left by another test would stop the start.
        Display display = Display.findDisplay(Thread.currentThread());
        if (display != null) display.dispose();
        TestSupport.resetDatabase();
        config.delete();
    }

    @After
    public void tearDown() {
        config.delete();
        new File("nativelib.lst").delete();
    }

    private void writeConfig() throws Exception {
        try (FileWriter out = new FileWriter(config)) {
            out.write("db.driver=" + TestSupport.DRIVER + "\n");
            // The properties format reads the backslash-escaped ':' and '=' back as the plain
            // characters.
            out.write("db.url=" + TestSupport.url().replace(":", "\\:").replace("=", "\\=") + "\n");
        }
    }

    /**
     * Runs Main on this thread, as the jar does. On the program's own event loop the settings
     * prompt, if it opens, gets the given answer, and the main window is closed once it shows.
     */
    private void start(final Consumer<Shell> promptAnswer) throws Exception {
        // Reset, so that a start which never shows the main window leaves it null for the test to
        // see.
        mainShell = null;
        final Thread ui = Thread.currentThread();
        // Main creates its Display on this thread and then stays in its event loop, so the answers
        // have to come from another thread. The watcher polls every 20 ms until
        // Display.findDisplay sees a display for the test thread.
        Thread watcher = new Thread() {
            public void run() {
                Display display = null;
                while (display == null) {
                    display = Display.findDisplay(ui);
                    try { Thread.sleep(20); } catch (InterruptedException e) { return; }
                }
                final Display d = display;
                // The watcher only hands the task over and then ends; the task runs on the UI
                // thread, inside Main's event loop.
                d.asyncExec(new Runnable() {
                    // Keeps the prompt from being answered a second time on a later tick while its
                    // shell is still visible.
                    boolean answered = false;
                    public void run() {
                        for (Shell shell : d.getShells()) {
                            if (!shell.isVisible()) continue;
                            if (!answered && shell.getText().equals("Database properties")) {
                                answered = true;
                                promptAnswer.accept(shell);
                                break;
                            }
                            // The menu bar is what marks the main window among shells with this
                            // title.
                            if (shell.getText().equals("velleRo") && shell.getMenuBar() != null) {
                                mainShell = shell;
                                shell.close();
                                // Returning without rescheduling ends the polling, and closing the
                                // window lets Main return.
                                return;
                            }
                        }
                        d.timerExec(100, this);
                    }
                });
            }
        };
        watcher.start();
        Main.main(new String[0]);
        // The watcher ends as soon as it has scheduled the task, so the join is quick once Main
        // has returned.
        watcher.join();
    }

    private int count(String sql) throws Exception {
        // rows gives the first column of every row; only the first row is parsed.
        return Integer.parseInt(TestSupport.rows(sql).get(0));
    }

    @Test
    public void firstStartCreatesSchemaAndSampleTreeAndSecondStartReusesThem() throws Exception {
        writeConfig();
        start(null);
        assertTrue(mainShell != null);
        assertEquals(1, count("SELECT COUNT(*) FROM xuser WHERE name = 'me'"));
        assertEquals(1, count("SELECT COUNT(*) FROM xgroup WHERE name = 'my Groups'"));
        // The root "my Groups" must have exactly two child groups.
        assertEquals(2, count("SELECT COUNT(*) FROM xgroup g, xgroup p"
            + " WHERE g.parent_group_id = p.id AND p.name = 'my Groups'"));
        for (String table : new String[] { "entry", "entry_relation", "relation_type", "xcard" }) {
            assertEquals(0, count("SELECT COUNT(*) FROM " + table));
        }

        // The second start reuses the schema and the user and adds nothing: one user and three
        // groups remain.
        start(null);
        assertTrue(mainShell != null);
        assertEquals(1, count("SELECT COUNT(*) FROM xuser"));
        assertEquals(3, count("SELECT COUNT(*) FROM xgroup"));
    }

    @Test
    public void withoutSettingsThePromptTakesDriverAndUrlAndTheStartGoesOn() throws Exception {
        // Without a config file the prompt opens; its first two text fields take the driver and
        // the URL.
        start(shell -> {
            Text[] texts = TestSupport.all(shell, Text.class).toArray(new Text[0]);
            texts[0].setText(TestSupport.DRIVER);
            texts[1].setText(TestSupport.url());
            TestSupport.press(shell, "OK");
        });
        assertTrue(mainShell != null);
        assertEquals(1, count("SELECT COUNT(*) FROM xuser WHERE name = 'me'"));
        // The values entered in the prompt end up saved in vellero.properties.
        String saved = new String(Files.readAllBytes(config.toPath()));
        assertTrue(saved, saved.contains("db.driver=" + TestSupport.DRIVER));
    }

    @Test
    public void cancelOnThePromptEndsTheStartAndNativeLibrariesAreExtractedOnce() throws Exception {
        File zip = new File("native.zip").getAbsoluteFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // One normal entry, one whose path leads up out of the working folder, and one
            // manifest entry; only the first should land on disk.
            for (String name : new String[] { "libs/native.so", "../outside.so", "META-INF/MANIFEST.MF" }) {
                out.putNextEntry(new ZipEntry(name));
                // Each entry holds its own name as its content, so an extracted file's text tells
                // which entry it came from.
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        Files.write(new File("nativelib.lst").toPath(), "native.zip\n".getBytes());
        File extracted = new File("libs/native.so");
        File outside = new File("../outside.so");
        extracted.delete();
        outside.delete();
        // Results of earlier runs are removed, so the checks see only what this start writes.
        new File(".install.log").delete();

        // The libraries are extracted even though cancelling the prompt ends the start.
        start(shell -> TestSupport.press(shell, "Cancel"));
        assertEquals("libs/native.so", new String(Files.readAllBytes(extracted.toPath())));
        assertFalse(outside.exists());
        assertFalse(new File("META-INF/MANIFEST.MF").exists());
        // The extracted file's path is the first line of the install log.
        assertEquals("libs/native.so", Files.readAllLines(new File(".install.log").toPath()).get(0));

        // Changing the file before starting again shows that the second start leaves an extracted
        // file alone.
        Files.write(extracted.toPath(), "changed".getBytes());
        start(shell -> TestSupport.press(shell, "Cancel"));
        assertEquals("changed", new String(Files.readAllBytes(extracted.toPath())));
    }
}
