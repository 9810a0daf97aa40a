/*
 * Drives the group window through its actions, tree, tables and cell editors, and checks each
 * change both in the widgets and with SQL. The tests fall into jobs a user does (adding, renaming
 * and marking groups, editing entries, relations and cards, inserting characters) and rules the
 * window enforces (refused removals, which entries go with a relation, card column order). Helpers
 * build fixtures directly through the database and open the window without blocking. Error dialogs
 * are answered by title, and their texts are collected for comparison.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The "Manage Groups" window driven through its own actions against MariaDB; every change is
 * read back from the database.
 */
public class GroupWindowTest {
    private LearningDatabase db;
    private Group g1, g2;
    private GroupWindow w;
    /**
     * Texts of the error dialogs answered through answerError, in the order they opened.
     */
    private final List<String> dialogs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Several assertions rely on the names group 1 and group 2 of these two groups, so the
        // first name is checked here.
        db = TestSupport.openDatabase();
        g1 = TestSupport.child(db, 0);
        g2 = TestSupport.child(db, 1);
        assertEquals("group 1", g1.getName());
    }

    @After
    public void tearDown() {
        // Pending events run after closing so disposal finishes before the next test.
        if (w != null) w.close();
        TestSupport.runEvents();
    }

    // ---- jobs ----

    @Test
    public void groupsAreAddedRenamedByDoubleClickAndRemoved() throws Exception {
        open();
        select(g1);
        // The answer is registered before the action runs, because the input dialog blocks inside
        // run. Index 0 of the group actions adds a child group, named by that input, under the
        // selected group.
        TestSupport.answerInput("add group", "verbs");
        w.groupActions[0].run();
        assertEquals("verbs", TestSupport.rows("SELECT c.name FROM xgroup c WHERE c.parent_group_id = " + g1.getId()).get(0));
        TreeItem added = item("verbs");
        assertSame(item("group 1"), added.getParentItem());

        Group verbs = (Group)added.getData();
        select(verbs);
        TestSupport.answerInput("rename group", "nouns");
        // A DefaultSelection carrying the item is what a double click sends to the tree; here it
        // opens the rename input.
        Event click = new Event();
        click.item = added;
        w.groupTree.getTree().notifyListeners(SWT.DefaultSelection, click);
        TestSupport.runEvents();
        assertEquals("nouns", added.getText());
        assertEquals(Arrays.asList("nouns"), TestSupport.rows("SELECT name FROM xgroup WHERE id = " + verbs.getId()));

        // Index 2 removes the selected group, here the renamed empty one.
        w.groupActions[2].run();
        TestSupport.runEvents();
        assertEquals(0, item("group 1").getItemCount());
        assertEquals(0, TestSupport.rows("SELECT name FROM xgroup WHERE id = " + verbs.getId()).size());
    }

    @Test
    public void selectedGroupsAreMarkedAndShowRelationsOrEntries() throws Exception {
        relate("uno", "one");
        relate("dos", "two");
        open();
        select(g2);
        w.groupActions[4].run();          // group 2 holds slot 1 until group 1 takes it over
        select(g1);
        w.groupActions[4].run();
        // Once group 1 takes slot 1, group 2's label loses its mark. Index 5 then puts group 2
        // into the other slot, and a marked item shows its group name in parentheses.
        assertEquals("group 2", item("group 2").getText());
        select(g2);
        w.groupActions[5].run();
        assertEquals("group 1 (group 1)", item("group 1").getText());
        assertEquals("group 2 (group 2)", item("group 2").getText());

        // Both marked groups become selected, which brings the relation table to the top. Its
        // first two columns are named after the marked groups in slot order.
        new SelectCurrentGroupsAction(w).run();
        TestSupport.runEvents();
        assertEquals(2, w.groupTree.getTree().getSelectionCount());
        assertSame(w.relationTable.getTable(), top());
        assertEquals("group 1", w.relationTable.getTable().getColumn(0).getText());
        assertEquals("group 2", w.relationTable.getTable().getColumn(1).getText());
        // Rows are not in creation order: the relation made second comes first.
        assertEquals(Arrays.asList("dos", "uno"), column(w.relationTable, 0));
        assertEquals(Arrays.asList("two", "one"), column(w.relationTable, 1));

        // A single selected group brings the entry table to the top instead.
        select(g1);
        assertSame(w.entryTable.getTable(), top());
        assertEquals(Arrays.asList("dos", "uno"), column(w.entryTable, 0));
        selectRows(w.entryTable, 0, 1);
        assertEquals("2 entries selected", status());
    }

    @Test
    public void entriesAreEditedRemovedAndAllSelected() throws Exception {
        relate("uno", "one");
        Entry tres = db.createEntry(g1.getId(), "tres");
        db.createEntry(g1.getId(), "cuatro");
        open();
        select(g1);
        // The entry from relate is listed among the others, and the rows do not follow creation
        // order.
        assertEquals(Arrays.asList("cuatro", "tres", "uno"), column(w.entryTable, 0));

        // The cell editor works on the selected row, so tres is selected first.
        w.entryTable.setSelection(new StructuredSelection(tres));
        editCell(w.entryTable, 0, "trois");
        assertEquals(Arrays.asList("cuatro", "trois", "uno"), column(w.entryTable, 0));
        assertEquals(Arrays.asList("trois"), TestSupport.rows("SELECT entrytext FROM entry WHERE id = " + tres.getId()));

        // Selected again by the same object, which is now shown as trois.
        w.entryTable.setSelection(new StructuredSelection(tres));
        // Only the selected entry's row and database row go; the related entries uno and one stay.
        new RemoveEntryAction(w).run();
        assertEquals(Arrays.asList("cuatro", "uno"), column(w.entryTable, 0));
        assertEquals(Arrays.asList("cuatro", "one", "uno"), TestSupport.rows("SELECT entrytext FROM entry ORDER BY 1"));

        new SelectAllAction(w, w.entryTable).run();
        assertEquals(2, w.entryTable.getTable().getSelectionCount());
        assertEquals("2 entries selected", status());
    }

    @Test
    public void relationsAreEditedSortedShownAndRemoved() throws Exception {
        relate("a", "z");
        relate("b", "y");
        db = TestSupport.newDatabase();   // the window reads the relations back from the database
        assertTrue(db.selectUser("me"));
        g1 = TestSupport.child(db, 0);
        g2 = TestSupport.child(db, 1);
        open();
        selectBoth();
        assertEquals(Arrays.asList("a", "b"), column(w.relationTable, 0));
        // A relation without a card shows '-', and column 3 shows the creation time fixed by
        // relate.
        assertEquals(Arrays.asList("-", "-"), column(w.relationTable, 2));
        assertEquals("2021-03-04 05:06:07", column(w.relationTable, 3).get(0));

        // Editing column 1 of row 0 renames that relation's second entry, which is stored in the
        // database, as relations() confirms.
        selectRows(w.relationTable, 0);
        editCell(w.relationTable, 1, "x");
        assertEquals(Arrays.asList("x", "y"), column(w.relationTable, 1));
        selectRows(w.relationTable, 1);
        editCell(w.relationTable, 0, "c");
        assertEquals(Arrays.asList("a-x", "c-y"), relations());

        Table table = w.relationTable.getTable();
        // The first header click sorts the column ascending, and the second click reverses the
        // order.
        table.getColumn(1).notifyListeners(SWT.Selection, new Event());
        assertEquals(Arrays.asList("x", "y"), column(w.relationTable, 1));
        table.getColumn(1).notifyListeners(SWT.Selection, new Event());
        assertEquals(Arrays.asList("y", "x"), column(w.relationTable, 1));

        // After the reversed sort, row 1 is the a-x relation. MODE_RELATION deletes only the
        // relation, so its entries a and x remain.
        selectRows(w.relationTable, 1);
        new RemoveRelationAction(w, RemoveRelationAction.MODE_RELATION).run();
        assertEquals(Arrays.asList("c"), column(w.relationTable, 0));
        assertEquals(Arrays.asList("c-y"), relations());
        assertEquals(Arrays.asList("a", "c", "x", "y"), TestSupport.rows("SELECT entrytext FROM entry ORDER BY 1"));
    }

    @Test
    public void cardsAreAddedResetRemovedAndUpdated() throws Exception {
        EntryRelation uno = relate("uno", "one");
        relate("dos", "two");
        relate("tres", "three");
        open();
        selectBoth();
        w.relationTable.setSelection(new StructuredSelection(uno));
        // The second add creates no second card for the same relation, as the single card row
        // shows.
        new AddCardAction(w).run();
        new AddCardAction(w).run();
        // uno's relation is listed last, so its card shows in row 2 as 'yes' with
        // position:sub-position.
        assertEquals(Arrays.asList("-", "-", "yes (0:0)"), column(w.relationTable, 2));
        assertEquals(Arrays.asList(uno.getId() + " 0:0"), cards());

        // The card is changed directly in the database; the column shows the new position once
        // events have run.
        Card card = db.getCardForRelation(uno);
        card.setPosition(3);
        card.setSubPosition(2);
        db.updateCard(card);
        assertEquals("yes (3:2)", column(w.relationTable, 2).get(2));
        // Reset puts the card back to 0:0 in the database too.
        new ResetCardAction(w).run();
        assertEquals("yes (0:0)", column(w.relationTable, 2).get(2));
        assertEquals(Arrays.asList(uno.getId() + " 0:0"), cards());

        new RemoveCardAction(w).run();
        assertEquals(Arrays.asList("-", "-", "-"), column(w.relationTable, 2));
        assertEquals(0, cards().size());

        // After uno gets a card again, index 7 gives a card to each listed relation. uno still
        // ends up with only one, so there are three cards in all.
        w.relationTable.setSelection(new StructuredSelection(uno));
        new AddCardAction(w).run();
        w.groupActions[7].run();
        assertEquals(Arrays.asList("yes (0:0)", "yes (0:0)", "yes (0:0)"), column(w.relationTable, 2));
        assertEquals(3, cards().size());
    }

    @Test
    public void insertMenuInsertsItsCharacterIntoTheFocusedTextField() throws Exception {
        // The entry text lacks the letter; the caret placed at index 2 sits between 'ni' and 'o'.
        Entry nino = db.createEntry(g1.getId(), "nio");
        open();
        select(g1);
        w.entryTable.setSelection(new StructuredSelection(nino));
        Text text = editor(w.entryTable, 0);
        text.setFocus();
        text.setSelection(2);
        TestSupport.runEvents();
        // The menu action types its character into the focused field at the caret.
        insertAction("ñ").run();
        assertEquals("niño", text.getText());
        // Enter commits the edited text to both the table and the database.
        text.notifyListeners(SWT.DefaultSelection, new Event());
        assertEquals(Arrays.asList("niño"), column(w.entryTable, 0));
        assertEquals(Arrays.asList("niño"), TestSupport.rows("SELECT entrytext FROM entry"));
    }

    // ---- rules ----

    @Test
    public void removeRefusesGroupsWithChildGroupsOrEntries() throws Exception {
        // Group 1 gets a child group and group 2 an entry, so removing either is refused.
        db.createGroup(g1, "child");
        db.createEntry(g2.getId(), "uno");
        open();
        select(g1);
        // One answer is registered before each removal, since each refusal opens one error dialog.
        answerError("OK");
        w.groupActions[2].run();
        select(g2);
        answerError("OK");
        w.groupActions[2].run();
        assertEquals(Arrays.asList("Group has still child-groups.", "Group is not empty."), dialogs);
        assertEquals(Arrays.asList("child", "group 1", "group 2", "my Groups"),
            TestSupport.rows("SELECT name FROM xgroup ORDER BY 1"));
        assertEquals("group 2", item("group 2").getText());
    }

    @Test
    public void removeEntryRefusesEntriesARelationUses() throws Exception {
        relate("a", "one");
        relate("b", "two");
        db.createEntry(g1.getId(), "c");
        open();
        select(g1);
        assertEquals(Arrays.asList("a", "b", "c"), column(w.entryTable, 0));
        // Row 0 alone: a relation uses it, so the dialog only informs, and nothing is removed.
        selectRows(w.entryTable, 0);
        answerError("OK");
        new RemoveEntryAction(w).run();
        // Rows 1 and 2: b is used, and answering Yes to Continue goes on, so only the unused c is
        // removed.
        selectRows(w.entryTable, 1, 2);
        answerError("Yes");
        new RemoveEntryAction(w).run();
        assertEquals(Arrays.asList("The entry \"a\" is used in a relation.",
            "The entry \"b\" is used in a relation.\nContinue?"), dialogs);
        assertEquals(Arrays.asList("a", "b"), column(w.entryTable, 0));
        assertEquals(Arrays.asList("a", "b", "one", "two"), TestSupport.rows("SELECT entrytext FROM entry ORDER BY 1"));
    }

    @Test
    public void removingRelationsWithEntriesDeletesOnlyEntriesLeftWithoutRelation() throws Exception {
        // uno is the first entry of both relations.
        EntryRelation one = relate("uno", "one");
        relate("uno", "eins");
        open();
        selectBoth();
        w.relationTable.setSelection(new StructuredSelection(one));
        // MODE_ALL deletes the relation and its entries, but uno stays because the eins relation
        // still uses it; one is deleted.
        new RemoveRelationAction(w, RemoveRelationAction.MODE_ALL).run();
        assertEquals(Arrays.asList("eins"), column(w.relationTable, 1));
        assertEquals(Arrays.asList("eins", "uno"), TestSupport.rows("SELECT entrytext FROM entry ORDER BY 1"));
        assertEquals(Arrays.asList("uno-eins"), relations());
    }

    @Test
    public void cardColumnSortsMissingCardsFirstThenByPositionAndSubPosition() throws Exception {
        // The second texts only label the expected card state.
        relate("a", "-");
        card(relate("b", "10:0"), 10, 0);
        card(relate("c", "9:3"), 9, 3);
        card(relate("d", "9:1"), 9, 1);
        open();
        selectBoth();
        // Trace: no card comes first, then 9:1 before 9:3 by sub-position, then 10:0 after them
        // because positions compare as numbers, not as text.
        w.relationTable.getTable().getColumn(2).notifyListeners(SWT.Selection, new Event());
        assertEquals(Arrays.asList("-", "yes (9:1)", "yes (9:3)", "yes (10:0)"), column(w.relationTable, 2));
    }

    // ---- helpers ----

    private void open() {
        // Creates the display on this thread if none exists yet, before the window builds its
        // widgets.
        Display.getDefault();
        w = new GroupWindow(null, TestSupport.workspace(db));
        w.setBlockOnOpen(false);
        w.open();
        TestSupport.runEvents();
    }

    /**
     * Selection is by element, so the data objects of the rows at these visible indexes are
     * selected.
     */
    private static void selectRows(TableViewer viewer, int... rows) {
        Object[] data = new Object[rows.length];
        for (int i = 0; i < rows.length; i++) data[i] = viewer.getTable().getItem(rows[i]).getData();
        viewer.setSelection(new StructuredSelection(data));
    }

    /**
     * Setting the selection through the viewer fires its listeners, which switch the table stack;
     * events run so that switch is done.
     */
    private void select(Object... groups) {
        w.groupTree.setSelection(new StructuredSelection(groups));
        TestSupport.runEvents();
    }

    private void selectBoth() {
        select(g1, g2);
        assertSame(w.relationTable.getTable(), top());
    }

    /** A relation between a new or found entry of group 1 and one of group 2. */
    private EntryRelation relate(String text1, String text2) {
        // Reusing a found first entry lets several relations share it. The second entry is always
        // newly created.
        Entry e1 = db.findEntry(g1, text1);
        if (e1 == null) e1 = db.createEntry(g1.getId(), text1);
        Calendar time = Calendar.getInstance();
        // Calendar.set leaves the milliseconds of the current time in place; only the fields down
        // to seconds are fixed.
        time.set(2021, Calendar.MARCH, 4, 5, 6, 7);
        return db.createRelation(e1, db.createEntry(g2.getId(), text2), 1, time.getTime());
    }

    private void card(EntryRelation relation, int position, int subPosition) {
        db.createCard(db.getCurrentUserId(), relation.getId(), position, subPosition);
    }

    /**
     * Relations as sorted text pairs, so checks do not depend on ids or insertion order.
     */
    private static List<String> relations() throws Exception {
        return TestSupport.rows("SELECT CONCAT(a.entrytext, '-', b.entrytext) FROM entry_relation r"
            + " JOIN entry a ON a.id = r.entry1_id JOIN entry b ON b.id = r.entry2_id ORDER BY 1");
    }

    private List<String> cards() throws Exception {
        // Every card row, for any user.
        return TestSupport.rows("SELECT CONCAT(entry_relation_id, ' ', position, ':', sub_position) FROM xcard");
    }

    /** Edits the selected row's cell as a double click on it does, then presses Enter. */
    private static void editCell(TableViewer viewer, int column, String value) {
        Text text = editor(viewer, column);
        text.setText(value);
        // DefaultSelection on the text is what Enter sends, and it commits the value.
        text.notifyListeners(SWT.DefaultSelection, new Event());
        TestSupport.runEvents();
    }

    /** Starts editing the cell of the selected row as a double click does; its visible editor. */
    private static Text editor(TableViewer viewer, int column) {
        new CellDoubleClickListener(viewer).editCell(column);
        // Only a visible Text child of the table counts as the active editor.
        for (Control c : viewer.getTable().getChildren()) {
            if (c instanceof Text && c.isVisible()) return (Text)c;
        }
        throw new AssertionError("no cell editor");
    }

    private IAction insertAction(String character) {
        for (IContributionItem menu : w.getMenuBarManager().getItems()) {
            if (menu instanceof InsertTextMenu) {
                for (IContributionItem item : ((InsertTextMenu)menu).getItems()) {
                    // Each item of the insert menu is treated as an action item. The first action
                    // whose text starts with 'Insert ' followed by the character wins.
                    IAction action = ((ActionContributionItem)item).getAction();
                    if (action.getText().startsWith("Insert " + character)) return action;
                }
            }
        }
        throw new AssertionError("no insert action for " + character);
    }

    private void answerError(String button) {
        // When a shell titled Error opens, its label texts are recorded and it is closed with the
        // named button.
        TestSupport.whenShellOpens("Error", shell -> {
            dialogs.add(labels(shell));
            TestSupport.press(shell, button);
        });
    }

    /**
     * Label texts of the whole subtree, collected depth first and joined with no separator.
     */
    private static String labels(Composite parent) {
        String result = "";
        for (Control c : parent.getChildren()) {
            if (c instanceof Label) result += ((Label)c).getText();
            else if (c instanceof Composite) result += labels((Composite)c);
        }
        return result;
    }

    private Control top() {
        // The control shown by the stack layout of the entry table's parent; the relation table is
        // a candidate too, as the asserts comparing it with top() show.
        return ((StackLayout)w.entryTable.getTable().getParent().getLayout()).topControl;
    }

    private String status() {
        // The first CLabel in the window, found with no text filter, is taken as the status line.
        return TestSupport.find(w.getShell(), CLabel.class, null).getText();
    }

    private TreeItem item(String label) {
        TreeItem found = item(w.groupTree.getTree().getItems(), label);
        assertTrue("no tree item " + label, found != null);
        return found;
    }

    private static TreeItem item(TreeItem[] items, String label) {
        for (TreeItem i : items) {
            // Matches by prefix, so a marked item whose label has a suffix is still found by its
            // group name; 'group 1' would also match an item named 'group 10'.
            if (i.getText().startsWith(label)) return i;
            TreeItem found = item(i.getItems(), label);
            if (found != null) return found;
        }
        return null;
    }

    private static List<String> column(TableViewer viewer, int column) {
        // Events run first so any pending refresh of the table is visible in the texts read.
        TestSupport.runEvents();
        List<String> result = new ArrayList<>();
        for (TableItem i : viewer.getTable().getItems()) result.add(i.getText(column));
        return result;
    }
}
