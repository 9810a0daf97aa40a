/*
 * Tests the card drill through a real SWT shell and tests selectNextCard directly. Each test opens
 * a database through TestSupport with two child groups and builds cards at a chosen position and
 * sub position with card. stored reads values back through a separate LearningDatabase, so the
 * assertions check what was saved rather than the Card objects held in memory.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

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

/** The card drill as the main window places it, and the rules of LearningDatabase.selectNextCard. */
public class CardDrillTest {
    private LearningDatabase db;
    private Group g1, g2;
    /**
     * Only the UI test creates a shell; tearDown disposes of it when one was made.
     */
    private Shell shell;

    @Before
    public void setUp() throws Exception {
        db = TestSupport.openDatabase();
        g1 = TestSupport.child(db, 0);
        g2 = TestSupport.child(db, 1);
    }

    @After
    public void tearDown() {
        if (shell != null) shell.dispose();
    }

    @Test
    public void drillShowsTheLowestCardAndStoresEachAnswer() throws Exception {
        Card dog = card(g1, g2, "dog", "Hund", 0, 0);
        Card cat = card(g1, g2, "cat", "Katze", 1, 0);
        shell = new Shell(Display.getDefault());
        CardRelationDialog drill = new CardRelationDialog(shell, db);
        drill.createContents(shell);
        shell.open();
        drill.setGroups(new Group[] { g1, g2 });
        // The Text children of the first composite, in layout order: texts[0] shows the front of
        // the card and texts[1] shows the back.
        Text[] texts = Arrays.stream(((Composite)shell.getChildren()[0]).getChildren())
            .filter(Text.class::isInstance).toArray(Text[]::new);

        TestSupport.press(shell, "Next");
        assertEquals("dog", texts[0].getText());
        // The back stays empty until the mouse enters the field and is emptied again when the
        // mouse leaves.
        assertEquals("", texts[1].getText());
        texts[1].notifyListeners(SWT.MouseEnter, new Event());
        assertEquals("Hund", texts[1].getText());
        texts[1].notifyListeners(SWT.MouseExit, new Event());
        assertEquals("", texts[1].getText());

        // dog moves to box 1 behind cat; cat is the only other card there
        TestSupport.press(shell, "Next (next box)");
        assertEquals("cat", texts[0].getText());
        assertEquals("Katze", texts[1].getToolTipText());
        // dog goes to box 1 with sub position 1, one behind cat at sub position 0.
        assertArrayEquals(new int[] { 1, 1 }, stored(dog));

        TestSupport.press(shell, "Next (leave in box)");
        assertEquals("dog", texts[0].getText());
        // cat stays in box 1 and gets sub position 2, behind dog's 1.
        assertArrayEquals(new int[] { 1, 2 }, stored(cat));

        TestSupport.press(shell, "Next (remove)");
        assertNull(stored(dog));
        assertEquals("cat", texts[0].getText());
        TestSupport.press(shell, "Next (remove)");
        assertNull(stored(cat));
        // Once both cards are removed, the front, the back and the tooltip are all empty, and the
        // plain Next button shows again.
        assertEquals("", texts[0].getText() + texts[1].getText() + texts[1].getToolTipText());
        assertTrue(TestSupport.find(shell, Button.class, "Next").isVisible());

        // swapped groups put the group 2 entry in front
        card(g1, g2, "cow", "Kuh", 0, 0);
        drill.setGroups(new Group[] { g2, g1 });
        TestSupport.press(shell, "Next");
        // With the groups given in reverse order, the g2 entry shows on the front and the g1 entry
        // only in the tooltip.
        assertEquals("Kuh", texts[0].getText());
        assertEquals("cow", texts[1].getToolTipText());

        drill.setGroups(new Group[] { g1, null });
        final StringBuilder error = new StringBuilder();
        // The callback is registered before the press opens the dialog; it gathers the dialog's
        // label texts and closes it with OK.
        TestSupport.whenShellOpens("Error", s -> {
            appendLabels(s, error);
            TestSupport.press(s, "OK");
        });
        TestSupport.press(shell, "Next");
        assertEquals("Both groups need to be defined.", error.toString());
    }

    @Test
    public void cardsAtTheLowestPositionOfTheTwoGroupsComeFirst() throws Exception {
        Group g3 = db.createGroup(db.getCurrentGroup(), "group 3");
        card(g1, g3, "sun", "Sonne", 0, 0);
        Card low1 = card(g1, g2, "dog", "Hund", 1, 0);
        Card low2 = card(g2, g1, "Katze", "cat", 1, 3);
        card(g1, g2, "cow", "Kuh", 2, 0);
        // Repeated because a tie may be broken differently on each call. sun sits at position 0
        // but pairs g1 with g3, so it never counts; cow at position 2 never comes first; low2
        // counts although it runs from g2 to g1.
        for (int i = 0; i < 20; i++) {
            Card next = db.selectNextCard(null, g1, g2, -2, false);
            assertTrue(next == low1 || next == low2);
        }
        db.deleteCard(low1);
        for (int i = 0; i < 10; i++) {
            // Once low1 is deleted, low2 is the only card left at the lowest position and is
            // returned every time, also with the groups swapped.
            assertSame(low2, db.selectNextCard(null, g2, g1, -2, false));
        }
    }

    @Test
    public void nextBoxRaisesThePositionAndOffersAnotherCardOfTheOldBox() throws Exception {
        Card a = card(g1, g2, "dog", "Hund", 0, 2);
        Card b = card(g1, g2, "cat", "Katze", 0, 0);
        Card c = card(g1, g2, "cow", "Kuh", 1, 0);
        // a, at box 0 with sub position 2, moves to box 1 with sub position 0, the same values c
        // already has; b, the other card of box 0, is offered next.
        assertSame(b, db.selectNextCard(a, g1, g2, -2, true));
        assertArrayEquals(new int[] { 1, 0 }, stored(a));
        assertArrayEquals(new int[] { 1, 0 }, stored(c));
    }

    @Test
    public void leaveInBoxKeepsThePositionAndPutsTheCardBehindTheOthers() throws Exception {
        Card a = card(g1, g2, "dog", "Hund", 0, 0);
        Card b = card(g1, g2, "cat", "Katze", 0, 3);
        Card c = card(g1, g2, "cow", "Kuh", 0, 1);
        card(g1, g2, "pig", "Schwein", 1, 7);
        Card next = db.selectNextCard(a, g1, g2, -2, false);
        assertTrue(next == b || next == c);
        // a goes one past the highest sub position in box 0 (b's 3), so it gets 4; pig's 7 in box
        // 1 does not count.
        assertArrayEquals(new int[] { 0, 4 }, stored(a));
        assertArrayEquals(new int[] { 0, 3 }, stored(b));
        // Calling again with a already last keeps it at 4 rather than raising it.
        Card again = db.selectNextCard(a, g1, g2, -2, false);
        assertTrue(again == b || again == c);
        assertArrayEquals(new int[] { 0, 4 }, stored(a));
    }

    private static void appendLabels(Composite parent, StringBuilder out) {
        for (Control c : parent.getChildren()) {
            if (c instanceof Label) out.append(((Label)c).getText());
            if (c instanceof Composite) appendLabels((Composite)c, out);
        }
    }

    /** A relation between new entries with a card of the current user at that position. */
    private Card card(Group a, Group b, String textA, String textB, int position, int sub) {
        // Both entries are new, and the relation has type id 1.
        EntryRelation r = db.createRelationNow(db.createEntry(a.getId(), textA),
            db.createEntry(b.getId(), textB), 1);
        return db.createCard(db.getCurrentUserId(), r.getId(), position, sub);
    }

    /** Position and sub position of the card as a new LearningDatabase reads them, null if gone. */
    private static int[] stored(Card card) {
        // A separate database instance with user "me" selected, so the values come from storage.
        LearningDatabase fresh = TestSupport.newDatabase();
        assertTrue(fresh.selectUser("me"));
        for (Object o : fresh.loadCardsForUser(fresh.getCurrentUserId())) {
            Card c = (Card)o;
            if (c.getId() == card.getId()) return new int[] { c.getPosition(), c.getSubPosition() };
        }
        return null;
    }
}
