/*
 * Drives the relation export and the import wizard through real SWT widgets and a test database.
 * The export test selects relations in the group window, writes them to a file, compares the file
 * byte for byte and parses it back. The import tests send a fixed export text through the file
 * chooser and the wizard's pages, then read the result back with SQL. Each test gets a fresh
 * database handle and shell, and the shared file is deleted before and after, so no test sees
 * another's output. Native file choosers are answered by Enter keys posted from a timer; program
 * dialogs are answered by callbacks registered before the action runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.XmlExporter.GroupHolder;
import unnamed.XmlExporter.RelationTypeHolder;

/**
 * Export of relations (Manage Groups > Export...) and File > Import... with its three-step wizard.
 */
public class ExportImportTest {
    /**
     * One pattern serves both for the timestamp attributes of the export and for the DATE_FORMAT
     * output of the queries, so parsed and printed times compare as equal strings.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /** Two groups named as the database's, three relations of type 1. */
    private static final String EXPORT = "<?xml version=\"1.0\"?>\n<vellero-export>\n"
        + "<group id=\"7\" name=\"group 1\"><entry id=\"71\">casa</entry><entry id=\"72\">perro</entry></group>\n"
        + "<group id=\"8\" name=\"group 2\"><entry id=\"81\">house</entry><entry id=\"82\">dog</entry></group>\n"
        + "<relation-type id=\"1\">\n"
        + "<relation id=\"5\" entry1_id=\"71\" entry2_id=\"81\" timestamp=\"2001-02-03 04:05:06\"/>\n"
        + "<relation id=\"6\" entry1_id=\"72\" entry2_id=\"82\" timestamp=\"2002-03-04 05:06:07\"/>\n"
        + "<relation id=\"9\" entry1_id=\"72\" entry2_id=\"81\" timestamp=\"2003-04-05 06:07:08\"/>\n"
        + "</relation-type>\n</vellero-export>\n";

    /**
     * Made absolute so the path stored as the recent export file is the same string that the error
     * message is checked for; the relative name resolves against the working directory.
     */
    private final File file = new File("relations.xml").getAbsoluteFile();
    private LearningDatabase db;
    private Shell shell;

    @Before
    public void setUp() throws Exception {
        // The file is deleted up front so a leftover from an earlier run cannot satisfy a check of
        // this one.
        db = TestSupport.openDatabase();
        shell = new Shell(Display.getDefault());
        file.delete();
    }

    @After
    public void tearDown() {
        // Disposes every shell on the display, including windows and dialogs a test left open, so
        // later lookups by title or widget do not find stale ones.
        for (Shell s : Display.getDefault().getShells()) {
            s.dispose();
        }
        file.delete();
    }

    @Test
    public void exportActionWritesSelectedRelationsIndentedAndReadsBack() throws Exception {
        // The entry texts hold XML markup characters and a non-ASCII letter to exercise escaping.
        // The expected text turns the markup characters into entity references, leaves the double
        // quote in element text as is, and writes the letter as a numeric reference; that is why
        // the file is decoded as ISO-8859-1 below.
        Group g1 = TestSupport.child(db, 0);
        Group g2 = TestSupport.child(db, 1);
        Entry odd = db.createEntry(g1.getId(), "a<&\"b>");
        Entry nino = db.createEntry(g1.getId(), "ni\u00f1o");
        Entry sign = db.createEntry(g2.getId(), "sign");
        Entry child = db.createEntry(g2.getId(), "child");
        EntryRelation r1 = db.createRelation(odd, sign, 1, TIME.parse("2001-02-03 04:05:06"));
        EntryRelation r2 = db.createRelation(nino, child, 1, TIME.parse("2010-11-12 13:14:15"));

        Workspace workspace = TestSupport.workspace(db);
        // The preference gives the file name the chooser suggests, so the Enter pressed in it
        // writes to this test's file.
        workspace.getPreferences().setProperty("export.recentfile", file.getPath());
        GroupWindow window = new GroupWindow(null, workspace);
        // Sets the window's selected groups directly before it opens, so the relation table lists
        // exactly the relations between these two groups.
        window.selectedGroups = new Group[] { g1, g2 };
        window.setBlockOnOpen(false);
        window.open();
        assertEquals(2, window.relationTable.getTable().getItemCount());
        // The action exports only the selected rows, so every row is selected first.
        window.relationTable.getTable().selectAll();
        acceptFileDialog(new ExportRelationsAction(window));

        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        String expected = "<?xml version=\"1.0\" standalone=\"yes\"?>\n\n<vellero-export>\n"
            + "    <group id=\"" + g1.getId() + "\" name=\"group 1\">\n"
            + "        <entry id=\"" + odd.getId() + "\">a&lt;&amp;\"b&gt;</entry>\n"
            + "        <entry id=\"" + nino.getId() + "\">ni&#241;o</entry>\n"
            + "    </group>\n"
            + "    <group id=\"" + g2.getId() + "\" name=\"group 2\">\n"
            + "        <entry id=\"" + sign.getId() + "\">sign</entry>\n"
            + "        <entry id=\"" + child.getId() + "\">child</entry>\n"
            + "    </group>\n"
            + "    <relation-type id=\"1\">\n"
            + "        <relation id=\"" + r1.getId() + "\" entry1_id=\"" + odd.getId() + "\" entry2_id=\""
            + sign.getId() + "\" timestamp=\"2001-02-03 04:05:06\"/>\n"
            + "        <relation id=\"" + r2.getId() + "\" entry1_id=\"" + nino.getId() + "\" entry2_id=\""
            + child.getId() + "\" timestamp=\"2010-11-12 13:14:15\"/>\n"
            + "    </relation-type>\n</vellero-export>\n\n";
        assertEquals(expected, text);

        // Reading the file back must give the same groups, entries in order and relations. Times
        // are compared in whole seconds because the timestamp attribute holds no milliseconds.
        ExportModel model;
        try (FileReader in = new FileReader(file)) {
            model = ExportReader.parse(in);
        }
        GroupHolder[] groups = model.getGroupArray();
        assertEquals(2, groups.length);
        assertEquals(g1.getId() + " group 1 [" + odd.getId() + " a<&\"b>, " + nino.getId() + " ni\u00f1o]",
            describe(groups[0]));
        assertEquals(g2.getId() + " group 2 [" + sign.getId() + " sign, " + child.getId() + " child]",
            describe(groups[1]));
        RelationTypeHolder[] types = model.getRelationTypeArray();
        assertEquals(1, types.length);
        assertEquals(1, types[0].getId());
        Vector read = types[0].getRelations();
        assertEquals(2, read.size());
        for (int i = 0; i < 2; i++) {
            EntryRelation original = i == 0 ? r1 : r2;
            EntryRelation back = (EntryRelation) read.get(i);
            assertEquals(original.getId() + " " + original.getEntry1Id() + " " + original.getEntry2Id() + " 1",
                back.getId() + " " + back.getEntry1Id() + " " + back.getEntry2Id() + " " + back.getTypeId());
            assertEquals(original.getTimestamp().getTime() / 1000, back.getTimestamp().getTime() / 1000);
        }
    }

    @Test
    public void finishWithBothOptionsImportsCheckedRelationsReusingTheSharedEntry() throws Throwable {
        // An existing casa in group 1 can be shared with the imported entry; the existing house in
        // group 2 is left unchecked, so a second house is created, as the last query counts.
        Entry oldCasa = db.createEntry(TestSupport.child(db, 0).getId(), "casa");
        db.createEntry(TestSupport.child(db, 1).getId(), "house");
        importFile(EXPORT, "Import relations.xml", dialog -> {
            // Both trees are collected before the first Next, so trees[0] is the relation tree of
            // step 2 and trees[1] the entry tree of step 3.
            Tree[] trees = TestSupport.all(dialog, Tree.class).toArray(new Tree[0]);
            // Step 1 keeps the default mapping of each export group to the database group of the
            // same name.
            enabledPress(dialog, "Next >");
            // These are relations 5 and 9, which share entry 81, house, as their second entry.
            check(trees[0], "casa - house");
            check(trees[0], "perro - house");
            enabledPress(dialog, "Next >");
            // Step 3 lists the entries of the checked relations per group, with the shared house
            // only once.
            assertEquals("group 1 [casa, perro], group 2 [house]", describe(trees[1].getItems()));
            // Checking casa reuses the database's casa. Pressing create cards switches that option
            // on; inherit creation time keeps its default, which the next test switches off.
            check(trees[1], "casa");
            TestSupport.press(dialog, "create cards");
            enabledPress(dialog, "Finish");
        });
        // Both relations keep the export's timestamps and get one card each for the current user.
        assertEquals("casa/group 1 - house/group 2 at 2001-02-03 04:05:06 cards 1; "
            + "perro/group 1 - house/group 2 at 2003-04-05 06:07:08 cards 1", rows(
            "SELECT CONCAT(e1.entrytext, '/', g1.name, ' - ', e2.entrytext, '/', g2.name,"
            + " ' at ', DATE_FORMAT(r.entrytime, '%Y-%m-%d %H:%i:%s'), ' cards ',"
            + " (SELECT COUNT(*) FROM xcard c WHERE c.entry_relation_id = r.id AND c.user_id = "
            + db.getCurrentUserId() + "))"
            + " FROM entry_relation r, entry e1, entry e2, xgroup g1, xgroup g2"
            + " WHERE r.relation_type_id = 1 AND e1.id = r.entry1_id AND e2.id = r.entry2_id"
            + " AND g1.id = e1.group_id AND g2.id = e2.group_id ORDER BY r.id"));
        // Only one relation starts at a casa, and that entry's id is the old entry's id.
        assertEquals(Integer.toString(oldCasa.getId()), rows(
            "SELECT r.entry1_id FROM entry_relation r, entry e WHERE e.id = r.entry1_id AND e.entrytext = 'casa'"));
        // the unshared "house" is created once for both relations, beside the old one
        assertEquals("casa 1; house 2; perro 1", rows(
            "SELECT CONCAT(entrytext, ' ', COUNT(*)) FROM entry GROUP BY entrytext ORDER BY entrytext"));
    }

    @Test
    public void finishWithBothOptionsOffImportsTheRelationNowWithoutCard() throws Throwable {
        importFile(EXPORT, "Import relations.xml", dialog -> {
            Tree tree = TestSupport.all(dialog, Tree.class).get(0);
            enabledPress(dialog, "Next >");
            check(tree, "perro - dog");
            enabledPress(dialog, "Next >");
            // With inherit creation time off, the relation is stamped with the import time,
            // checked below to lie within a minute of now. Create cards stays off, so no card row
            // exists.
            TestSupport.press(dialog, "inherit creation time");
            enabledPress(dialog, "Finish");
        });
        // Splitting on '|' gives the entry pair, the formatted time and the card count, in that
        // order.
        String[] row = rows("SELECT CONCAT(e1.entrytext, ' - ', e2.entrytext, '|',"
            + " DATE_FORMAT(r.entrytime, '%Y-%m-%d %H:%i:%s'), '|', (SELECT COUNT(*) FROM xcard))"
            + " FROM entry_relation r, entry e1, entry e2 WHERE e1.id = r.entry1_id AND e2.id = r.entry2_id")
            .split("\\|");
        assertEquals("perro - dog", row[0]);
        assertTrue(row[1], Math.abs(TIME.parse(row[1]).getTime() - System.currentTimeMillis()) < 60000);
        assertEquals("0", row[2]);
    }

    @Test
    public void groupMappingRefusesADoubleTargetAndStep2NeedsACheckedRelation() throws Exception {
        // Builds the dialog straight from a parsed model, skipping the file chooser, and opens it
        // without blocking so its widgets can be inspected while it is open.
        ImportDialog dialog;
        try (java.io.StringReader in = new java.io.StringReader(EXPORT)) {
            dialog = new ImportDialog(shell, ExportReader.parse(in), db);
        }
        dialog.setBlockOnOpen(false);
        dialog.open();
        Shell s = dialog.getShell();
        List<Combo> combos = TestSupport.all(s, Combo.class);
        Button next = TestSupport.find(s, Button.class, "Next >");
        // Combo texts put '+- ' before a group name, and each export group starts out mapped to
        // the database group of the same name.
        assertEquals("+- group 1", combos.get(0).getText());
        assertEquals("+- group 2", combos.get(1).getText());
        assertTrue(next.isEnabled());

        // Mapping both export groups onto group 1 disables Next, and leaving a group unmapped
        // keeps it disabled.
        select(combos.get(1), "+- group 1");
        assertFalse(next.isEnabled());
        select(combos.get(1), "- select matching group -");
        assertFalse(next.isEnabled());
        // The swapped mapping uses each target once, so Next is enabled again.
        select(combos.get(0), "+- group 2");
        select(combos.get(1), "+- group 1");
        assertTrue(next.isEnabled());

        enabledPress(s, "Next >");
        Tree tree = TestSupport.all(s, Tree.class).get(0);
        // After the swap the relation node is labelled with the target names in export group
        // order. Next stays disabled until at least one relation is checked.
        assertEquals("group 2 - group 1 [casa - house, perro - dog, perro - house]", describe(tree.getItems()));
        assertFalse(next.isEnabled());
        check(tree, "perro - dog");
        assertTrue(next.isEnabled());
    }

    @Test
    public void importOfAFileThatIsNoExportShowsTheErrorWithTheFileName() throws Throwable {
        // An array so the lambda can write to it; it stays null when the error dialog never opens.
        final String[] message = { null };
        // Well-formed XML with a different root element is refused. The error's label texts must
        // contain the file path, and no relation may be stored.
        importFile("<?xml version=\"1.0\"?>\n<vocabulary/>\n", "Import Error", dialog -> {
            message[0] = "";
            for (Label label : TestSupport.all(dialog, Label.class)) {
                message[0] += label.getText();
            }
            TestSupport.press(dialog, "OK");
        });
        assertTrue(message[0], message[0] != null && message[0].contains(file.getPath()));
        assertEquals("0", rows("SELECT COUNT(*) FROM entry_relation"));
    }

    /**
     * Runs File > Import... on a file with that text: the file chooser is accepted, and the dialog
     * with that title gets the answer (a failing answer closes it and fails the test).
     */
    private void importFile(String xml, String title, final Consumer<Shell> answer) throws Throwable {
        // US-ASCII is enough because the texts passed here hold only ASCII characters.
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.US_ASCII));
        Workspace workspace = TestSupport.workspace(db);
        workspace.getPreferences().setProperty("export.recentfile", file.getPath());
        ImportAction action = new ImportAction(workspace);
        action.setShell(shell);
        // One-element arrays let the callback, which runs inside the action's own event loop,
        // report back to this method.
        final Throwable[] failure = { null };
        final boolean[] answered = { false };
        // Registered before the action runs, because the dialog opens inside action.run and blocks
        // there until it is closed.
        TestSupport.whenShellOpens(title, dialog -> {
            answered[0] = true;
            try {
                answer.accept(dialog);
            } catch (Throwable t) {
                failure[0] = t;
            }
            if (!dialog.isDisposed()) {
                dialog.close();
            }
        });
        acceptFileDialog(action);
        if (failure[0] != null) {
            throw failure[0];
        }
        // This also fails when the expected dialog never opened, for example when the import took
        // another path.
        assertTrue("no dialog " + title, answered[0]);
    }

    /**
     * Runs the action and presses Enter in the native file chooser it opens (which has the
     * suggested file name), until the action is done or another dialog of the program shows.
     */
    private static void acceptFileDialog(org.eclipse.jface.action.IAction action) {
        final Display display = Display.getDefault();
        // Shells that exist before the action runs. A new visible shell means one of the program's
        // own dialogs is up, and Enter must not be sent to it.
        final List<Shell> before = Arrays.asList(display.getShells());
        final boolean[] done = { false };
        // Every 700 ms, until the action returns, posts an Enter key down and key up to the
        // display. A native FileDialog is not an SWT Shell, so this only happens while no new
        // program shell is visible.
        display.timerExec(700, new Runnable() {
            public void run() {
                if (done[0]) return;
                for (Shell s : display.getShells()) {
                    if (!s.isDisposed() && s.isVisible() && !before.contains(s)) return;
                }
                for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
                    Event e = new Event();
                    e.type = type;
                    e.character = SWT.CR;
                    e.keyCode = SWT.CR;
                    display.post(e);
                }
                // Reschedules itself; the timer keeps firing because run blocks in a nested event
                // loop that still dispatches timers.
                display.timerExec(700, this);
            }
        });
        try {
            action.run();
        } finally {
            // Ends the timer chain even when run throws. A timer already pending fires once more
            // and then returns at once.
            done[0] = true;
        }
    }

    /**
     * Fails with the button's label when the button is disabled, so a wizard that refuses to
     * advance is reported here. Pending events run afterwards so the press has taken effect before
     * the caller looks at the dialog.
     */
    private static void enabledPress(Shell dialog, String label) {
        Button button = TestSupport.find(dialog, Button.class, label);
        assertTrue(label + " disabled", button.isEnabled());
        TestSupport.press(dialog, label);
        TestSupport.runEvents();
    }

    /**
     * Combo.select fires no Selection event, so the listeners are notified by hand. An unknown
     * text gives index -1, which Combo.select ignores.
     */
    private static void select(Combo combo, String text) {
        combo.select(Arrays.asList(combo.getItems()).indexOf(text));
        combo.notifyListeners(SWT.Selection, new Event());
    }

    /** Checks the item as a click on its box does: GTK toggles it before any listener runs. */
    private static void check(Tree tree, String text) {
        // Finds the item at any depth. The state is set before the event so the listener sees it
        // already checked, and detail CHECK marks the event as a box toggle rather than a row
        // selection.
        TreeItem item = item(tree.getItems(), text);
        assertTrue("no item " + text, item != null);
        item.setChecked(true);
        Event e = new Event();
        e.item = item;
        e.detail = SWT.CHECK;
        tree.notifyListeners(SWT.Selection, e);
    }

    /**
     * Depth first: each item's own text is tested before its children, and the first match in tree
     * order wins. Returns null when nothing matches.
     */
    private static TreeItem item(TreeItem[] items, String text) {
        for (TreeItem item : items) {
            TreeItem found = text.equals(item.getText()) ? item : item(item.getItems(), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Item texts with their children in brackets, e.g. "a [b, c], d". */
    private static String describe(TreeItem[] items) {
        List<String> parts = new ArrayList<>();
        for (TreeItem item : items) {
            parts.add(item.getText() + (item.getItemCount() > 0 ? " [" + describe(item.getItems()) + "]" : ""));
        }
        return String.join(", ", parts);
    }

    /**
     * A parsed group as its id and name, followed by its entries' ids and texts in file order.
     */
    private static String describe(GroupHolder holder) {
        List<String> entries = new ArrayList<>();
        for (Object o : holder.getEntries()) {
            entries.add(((Entry) o).getId() + " " + ((Entry) o).getText());
        }
        return holder.getGroup().getId() + " " + holder.getGroup().getName() + " [" + String.join(", ", entries) + "]";
    }

    /** The first column of every row, joined by "; ". */
    private static String rows(String sql) throws Exception {
        return String.join("; ", TestSupport.rows(sql));
    }
}
