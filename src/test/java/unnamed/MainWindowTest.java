/*
 * Drives the main window through its menu bar the way a user would. One helper runs an action by
 * its menu text, one finds a visible shell by title, and one reads the two group labels on a tab.
 * The test opens the window on a fresh database, picks groups in the group manager and checks that
 * both tabs follow, switches tabs from the menu, checks the about box, waits for the update check
 * to report an error in the status line, and exits. On exit it checks that a property set just
 * before was written to the config file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.junit.Test;

/**
 * The main window, opened as VelleRoApp opens it, and its menu actions.
 */
public class MainWindowTest {

    /**
     * Searches two levels only: each top-level item of the bar is cast to MenuManager. Text is
     * compared with the mnemonic ampersand included, so callers pass "E&xit" and not "Exit". The
     * first match runs, and the event queue is drained so any dialog or tab change it causes
     * exists before the caller goes on.
     */
    private static void run(MenuManager bar, String text) {
        for (IContributionItem menu : bar.getItems()) {
            for (IContributionItem item : ((MenuManager)menu).getItems()) {
                if (item instanceof ActionContributionItem
                        && text.equals(((ActionContributionItem)item).getAction().getText())) {
                    ((ActionContributionItem)item).getAction().run();
                    TestSupport.runEvents();
                    return;
                }
            }
        }
        // Reached only when no action in any submenu has exactly that text.
        throw new AssertionError("no menu item " + text);
    }

    /**
     * Hidden windows with the same title are skipped, and the first visible match in the display's
     * order wins.
     */
    private static Shell shell(String title) {
        for (Shell shell : Display.getDefault().getShells()) {
            if (shell.isVisible() && title.equals(shell.getText())) return shell;
        }
        throw new AssertionError("no window " + title);
    }

    /** The texts of the two group labels on that tab. */
    private static String labels(Shell shell, int tab) {
        TabFolder tabs = TestSupport.find(shell, TabFolder.class, null);
        // Children 0 and 2 are read as the two group labels and index 1 is skipped, so the tab's
        // layout must keep a Label at both positions.
        Control[] children = ((Composite)tabs.getItem(tab).getControl()).getChildren();
        return ((Label)children[0]).getText() + "/" + ((Label)children[2]).getText();
    }

    @Test
    public void menuItemsOpenEachPartAndPickedGroupsReachTheEditorAndTheDrill() throws Exception {
        LearningDatabase db = TestSupport.openDatabase();
        Group words = db.createGroup(db.getCurrentGroup(), "words");
        Workspace workspace = TestSupport.workspace(db);
        File configFile = new File("main-window.properties");
        // Deleting the file first means the check after exit reads only what this run saved.
        configFile.delete();
        ConfigStore config = new ConfigStore(configFile.getPath());
        MainWindow.setDefaultImage(VelleRoApp.loadImage(Display.getDefault(), "velleRo.gif"));
        MainWindow win = new MainWindow(workspace, db, config);
        // Without this, open() would run the event loop until the window closed, and the test
        // would never reach the next line.
        win.setBlockOnOpen(false);
        win.open();
        MenuManager bar = win.getMenuBarManager();
        Shell main = win.getShell();
        // Before any choice, the first tab shows the two sample groups that openDatabase creates.
        assertEquals("group 1/group 2", labels(main, 0));

        run(bar, "Manage &Groups...");
        GroupWindow groupWindow = (GroupWindow)shell("Manage Groups").getData();
        // Child 1 of the root is "group 2"; it becomes the first group and "words" the second, and
        // the labels on both tabs must change.
        groupWindow.groupTree.setSelection(new StructuredSelection(TestSupport.child(db, 1)));
        new SelectAsGroupAction(groupWindow, 0).run();
        groupWindow.groupTree.setSelection(new StructuredSelection(words));
        new SelectAsGroupAction(groupWindow, 1).run();
        assertEquals("group 2/words", labels(main, 0));
        assertEquals("group 2/words", labels(main, 1));

        TabFolder tabs = TestSupport.find(main, TabFolder.class, null);
        run(bar, "&Learning");
        assertEquals(1, tabs.getSelectionIndex());
        run(bar, "&Relation Editor");
        assertEquals(0, tabs.getSelectionIndex());

        run(bar, "&About");
        Shell about = shell("About");
        Label text = TestSupport.find(about, Label.class, "velleRo V0.83 beta\n(C) 2004, Alex Sample");
        assertEquals(Window.getDefaultImage(), ((Label)text.getParent().getChildren()[0]).getImage());
        about.close();

        run(bar, "Check for &Updates");
        CLabel status = TestSupport.find(main, CLabel.class, null);
        // The update check finishes later, so events are pumped every 20 ms for at most ten
        // seconds until the status text starts with the error prefix. String.valueOf turns a null
        // text into "null" instead of throwing.
        long end = System.currentTimeMillis() + 10000;
        while (!String.valueOf(status.getText()).startsWith("error while updating") && System.currentTimeMillis() < end) {
            TestSupport.runEvents();
            Thread.sleep(20);
        }
        assertEquals("error while updating: jnlp-resource not found", status.getText());

        // Set just before exit, so finding it in the file shows that exit saves the config store.
        config.setProperty("export.recentfile", "words.xml");
        run(bar, "E&xit");
        // Exit must dispose the main shell within the event drain that run performs.
        assertTrue(main.isDisposed());
        assertTrue(new String(Files.readAllBytes(configFile.toPath())).contains("export.recentfile=words.xml"));
        configFile.delete();
    }
}
