/*
 * Tests the relation editor in a plain shell against a fresh database, with "group 1" and "group
 * 2" picked as its two sides. Each test types into the two text fields and presses the add button
 * through add(), which answers every message or question dialog that opens. Afterwards the results
 * are read back from entry, entry_relation and xcard by SQL. counts() reports the three tables as
 * "entries|relations|cards", so "2|1|1" means two entries, one relation and one card.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The relation editor as the main window places it, with "group 1" and "group 2" picked. */
public class RelationDialogTest {
    /**
     * The add button's text; find strips any ampersand from button texts before comparing.
     */
    private static final String ADD = "Add Entries + Relation + Card";
    private LearningDatabase db;
    private Shell shell;
    private RelationDialog dialog;
    /**
     * The first two Text controls in depth-first order, so the dialog's layout must keep the two
     * entry fields first.
     */
    private Text first, second;

    @Before
    public void setUp() throws Exception {
        db = TestSupport.openDatabase();
        shell = new Shell(Display.getDefault());
        dialog = new RelationDialog(shell, db);
        // The contents are built straight into this shell instead of opening the dialog as a
        // window, so tearDown can dispose everything with the shell.
        dialog.createContents(shell);
        shell.open();
        // Root children 0 and 1 are "group 1" and "group 2", as openDatabase creates them.
        dialog.setSelectedGroups(new Group[] { TestSupport.child(db, 0), TestSupport.child(db, 1) });
        List<Control> texts = new ArrayList<>();
        collect(shell, Text.class, texts);
        first = (Text)texts.get(0);
        second = (Text)texts.get(1);
    }

    @After
    public void tearDown() {
        shell.dispose();
    }

    @Test
    public void addCreatesEntriesRelationAndCardAndRefusesTheSamePairAgain() throws Exception {
        // Return in an empty first field keeps the focus there. With text in it, Return moves the
        // focus to the second field, and from a filled second field to the add button.
        first.setFocus();
        returnKey(first);
        assertTrue(first.isFocusControl());
        first.setText("dog");
        returnKey(first);
        assertTrue(second.isFocusControl());
        second.setText("Hund");
        returnKey(second);
        assertTrue(TestSupport.find(shell, Button.class, ADD).isFocusControl());

        // A successful add opens no dialog, so add reports nothing.
        assertEquals(0, add("OK").size());
        assertEquals("dog|Hund", column("SELECT e1.entrytext, e2.entrytext FROM entry_relation r"
            + " JOIN entry e1 ON e1.id = r.entry1_id JOIN entry e2 ON e2.id = r.entry2_id"
            + " JOIN xgroup g1 ON g1.id = e1.group_id AND g1.name = 'group 1'"
            + " JOIN xgroup g2 ON g2.id = e2.group_id AND g2.name = 'group 2'"));
        try (Connection c = DriverManager.getConnection(TestSupport.url());
             ResultSet rs = c.createStatement().executeQuery("SELECT entrytime FROM entry_relation")) {
            rs.next();
            // The relation's entry time must be within a minute of now, which shows it is stamped
            // when the row is inserted.
            assertTrue(Math.abs(rs.getTimestamp(1).getTime() - System.currentTimeMillis()) < 60000);
        }
        assertEquals("1", column("SELECT COUNT(*) FROM xcard k JOIN xuser u ON u.id = k.user_id"
            + " JOIN entry_relation r ON r.id = k.entry_relation_id WHERE u.name = 'me'"));
        // After a successful add both fields are cleared and the focus returns to the first field
        // for the next pair.
        assertEquals("", first.getText() + second.getText());
        assertTrue(first.isFocusControl());

        first.setText("dog");
        second.setText("Hund");
        List<String> shown = add("OK");
        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).startsWith("Same relation already exists\n"));
        // The refused duplicate adds no rows: there are still two entries, one relation and one
        // card.
        assertEquals("2|1|1", counts());
    }

    @Test
    public void anExistingEntryIsReusedOnYesDuplicatedOnNoAndCancelCreatesNothing() throws Exception {
        first.setText("dog");
        second.setText("Hund");
        add("OK");

        // " dog " with spaces must still match the stored "dog". The question names the existing
        // partner "Hund" together with its group.
        first.setText(" dog ");
        second.setText("Katze");
        List<String> asked = add("Cancel");
        assertEquals(1, asked.size());
        assertTrue(asked.get(0), asked.get(0).startsWith("Same entry already exists"));
        assertTrue(asked.get(0), asked.get(0).contains("Hund  (group 2)"));
        // Cancel adds nothing and leaves the typed text in the fields.
        assertEquals("2|1|1", counts());
        assertEquals("Katze", second.getText());

        // "Yes" reuses the existing "dog", so only "Katze" is added: 3 entries, plus a second
        // relation and a second card.
        add("Yes");
        assertEquals("3|2|2", counts());
        assertEquals("1", column("SELECT COUNT(*) FROM entry WHERE entrytext = 'dog'"));

        first.setText("dog");
        second.setText("Maus");
        // "No" creates a second "dog" beside "Maus": two new entries give 5, with a third relation
        // and a third card.
        add("No");
        assertEquals("5|3|3", counts());
        assertEquals("2", column("SELECT COUNT(*) FROM entry WHERE entrytext = 'dog'"));
    }

    @Test
    public void anEmptyFieldDoesNothingAndAMissingGroupIsAnError() throws Exception {
        first.setText("dog");
        // A field of blanks counts as empty, so add opens no dialog and writes nothing.
        second.setText("  ");
        assertEquals(0, add("OK").size());
        assertEquals("0|0|0", counts());

        second.setText("Hund");
        // With no second group, add shows an error and writes no rows.
        dialog.setSelectedGroups(new Group[] { TestSupport.child(db, 0), null });
        List<String> shown = add("OK");
        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).startsWith("Error"));
        assertTrue(shown.get(0), shown.get(0).contains("Both groups need to be defined."));
        assertEquals("0|0|0", counts());
    }

    /**
     * Sends a synthetic Return KeyDown straight to the field's listeners, then drains events so
     * any focus change has happened before the caller checks it.
     */
    private static void returnKey(Text text) {
        Event e = new Event();
        e.keyCode = SWT.CR;
        e.character = '\r';
        text.notifyListeners(SWT.KeyDown, e);
        TestSupport.runEvents();
    }

    /** Presses add; every dialog it opens is answered with the button and reported as title + labels. */
    private List<String> add(final String answer) {
        final List<String> seen = new ArrayList<>();
        final Display display = shell.getDisplay();
        // A one-element array lets the lambda reschedule itself, since a lambda cannot refer to
        // its own variable.
        final Runnable[] poll = new Runnable[1];
        poll[0] = () -> {
            for (Shell s : display.getShells()) {
                // Each tick handles at most one other visible shell: it records the title and
                // every label text, then presses the answer button if the shell has one, or else
                // closes the shell.
                if (s != shell && !s.isDisposed() && s.isVisible()) {
                    List<Control> labels = new ArrayList<>();
                    collect(s, Label.class, labels);
                    StringBuilder b = new StringBuilder(s.getText());
                    for (Control l : labels) b.append('\n').append(((Label)l).getText());
                    seen.add(b.toString());
                    if (TestSupport.find(s, Button.class, answer) != null) TestSupport.press(s, answer);
                    else s.close();
                    break;
                }
            }
            // Rescheduling every 50 ms lets several dialogs opened by one add be answered in turn.
            display.timerExec(50, poll[0]);
        };
        // Scheduled before the press, because the press can block in a modal dialog's event loop,
        // where only this timer can answer it.
        display.timerExec(50, poll[0]);
        try {
            TestSupport.press(shell, ADD);
        } finally {
            // A delay of -1 cancels the pending timer, so the polling ends with this call even if
            // the press throws.
            display.timerExec(-1, poll[0]);
        }
        // Drains the remaining events so that work following the last dialog is done before the
        // caller asserts.
        TestSupport.runEvents();
        return seen;
    }

    /**
     * Depth first, each parent before its children; setUp relies on this order to pick the first
     * and second text fields.
     */
    private static void collect(Composite parent, Class<?> type, List<Control> result) {
        for (Control c : parent.getChildren()) {
            if (type.isInstance(c)) result.add(c);
            if (c instanceof Composite) collect((Composite)c, type, result);
        }
    }

    private static String counts() throws Exception {
        return column("SELECT (SELECT COUNT(*) FROM entry), (SELECT COUNT(*) FROM entry_relation),"
            + " (SELECT COUNT(*) FROM xcard)");
    }

    /** The first row of the query, its columns joined with "|". */
    private static String column(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(TestSupport.url());
             ResultSet rs = c.createStatement().executeQuery(sql)) {
            StringBuilder b = new StringBuilder();
            // An empty result gives ""; an SQL NULL is appended as "null".
            if (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    b.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
            }
            return b.toString();
        }
    }
}
