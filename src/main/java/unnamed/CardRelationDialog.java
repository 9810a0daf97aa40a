/*
 * A modal quiz dialog over cards that relate entries of two groups taken from the session's
 * current group. createContents builds two read-only rows, one per group, and a stacked button
 * area: one panel holds only "Next" and shows while no card is current, the other holds the three
 * rating buttons. Every button calls onAction with a code, which asks the session for the next
 * card and writes the entry from the first group into the first row. The second entry's name is
 * shown at once only when showingSecond is set; otherwise it waits in the tooltip and appears
 * while the pointer hovers. setGroups swaps the group pair and resets the card, texts and panel,
 * and must follow createContents because it touches the widgets.
 */
package unnamed;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CardRelationDialog extends Dialog {

    /**
     * Supplies the current group, picks the next card, deletes cards and looks up relations and
     * entries for onAction.
     */
    private LearningDatabase session;
    /**
     * Index 0 is the group shown in the first row and index 1 the other group. groupName and
     * onAction read both slots, so an array passed to setGroups needs at least two elements.
     */
    private Group[] selectedGroups = new Group[2];
    private Label[] groupLabels = new Label[2];
    private Text[] groupTexts = new Text[2];
    private Composite mainArea;
    private Composite stackArea;
    private Composite primaryButtons;
    private Composite secondaryButtons;
    /**
     * Null before the first action, after a removal that finds no next card, and after setGroups.
     * updateButtonPanel uses it to choose which button panel is on top.
     */
    private Card currentCard;
    private Button[] actionButtons;
    /**
     * This instance is replaced in createContents, where a new StackLayout is installed on the
     * stack area and stored here.
     */
    private StackLayout stackLayout = new StackLayout();
    /**
     * When false, the second name is kept only as a tooltip and is shown on hover. When true,
     * onAction writes it straight into the text.
     */
    private boolean showingSecond = false;

    public CardRelationDialog(Shell parentShell, LearningDatabase sdb) {
        super(parentShell);
        session = sdb;
        // Makes open() wait until the dialog closes.
        setBlockOnOpen(true);
    }

    /**
     * Overrides the whole Dialog contents without calling super, so no standard button bar is
     * created. The buttons made here are the only controls.
     */
    public Control createContents(Composite parent) {
        mainArea = new Composite(parent, SWT.NONE);

        Composite rsControl = mainArea;

        // The first two children of the session's current group become the default pair.
        Group rootGroup = session.getCurrentGroup();
        // With fewer than two children the missing slots stay null, and onAction refuses to run.
        Group[] initGroups = rootGroup.getChildren();
        // Children beyond the second are ignored. For example, with three children, slots 0 and 1
        // get children 0 and 1.
        for(int n = 0; n < 2; n++)
           selectedGroups[n] = (n < initGroups.length ? initGroups[n] : null);

        GridLayout rsLayout = new GridLayout();
        rsLayout.marginWidth = 4;
        rsLayout.marginHeight = 4;
        rsLayout.horizontalSpacing = 4;
        rsLayout.verticalSpacing = 4;
        // Each group row is a label plus a text. The separator and the button stack span both
        // columns.
        rsLayout.numColumns = 2;
        rsControl.setLayout(rsLayout);

        for (int i = 0; i < 2; i++) {

            groupLabels[i] = new Label(rsControl, SWT.READ_ONLY);
            groupTexts[i] = new Text(rsControl, SWT.BORDER | SWT.SINGLE);

            // Falls back to "group 1" or "group 2" when a slot is empty.
            groupLabels[i].setText(groupName(i));
            groupLabels[i].setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
                                                      | GridData.VERTICAL_ALIGN_CENTER));
            groupTexts[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL
                                                     | GridData.VERTICAL_ALIGN_CENTER));
            // The user cannot type here; only onAction and the hover listener set the text.
            groupTexts[i].setEditable(false);
        }
        // Hover reveal: on entry, an empty text is filled from the tooltip, which onAction set to
        // the second entry's name. On exit, the text is cleared again unless showingSecond is set.
        groupTexts[1].addMouseTrackListener(new MouseTrackAdapter() {
            public void mouseEnter(MouseEvent event) {
                if (groupTexts[1].getText().length() == 0 && 
                        groupTexts[1].getToolTipText() != null)
                    groupTexts[1].setText(groupTexts[1].getToolTipText());
            }
            public void mouseExit(MouseEvent event) {
                // In showing mode the name belongs in the field, so it is left in place.
                if ((!isShowingSecond()) && 
                        groupTexts[1].getText().length() > 0) { 
                    groupTexts[1].setText("");
                }
            }
        });

        Label label = new Label(mainArea, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
        gd.horizontalSpan = 2;
        label.setLayoutData(gd);

        Composite rs = new Composite(mainArea, SWT.NONE);
        rs.setLayout(stackLayout = new StackLayout());
        stackArea = rs;

        primaryButtons = new Composite(rs, SWT.NONE);
        secondaryButtons = new Composite(rs, SWT.NONE);
        // Starts on the one-button panel. The updateButtonPanel call at the end keeps it there,
        // since no card is current yet.
        stackLayout.topControl = primaryButtons;
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
        gd.horizontalSpan = 2;
        rs.setLayoutData(gd);
        primaryButtons.setLayout(new RowLayout());
        secondaryButtons.setLayout(new RowLayout());
        actionButtons = new Button[4];
        for(int i = 0; i < actionButtons.length; i++) {
            // Button 0 gets code -1, "leave in box" gets 0, "next box" gets 1 and "remove" gets 2.
            // In onAction only 1 sets the flag passed to selectNextCard and only 2 deletes, so
            // codes -1 and 0 are handled alike.
            final int actionCode = i - 1;
            // Only the plain "Next" button goes on the primary panel; the three rating buttons
            // share the secondary one.
            actionButtons[i] = new Button((i == 0 ? primaryButtons :
                                           secondaryButtons), SWT.PUSH);
            actionButtons[i].addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    onAction(actionCode);
                }
            });
        }
        actionButtons[0].setText("Next");
        actionButtons[1].setText("Next (leave in box)");
        actionButtons[1].setToolTipText(
                    "if you did not know it / want to see this card soon again.");
        actionButtons[2].setText("Next (next box)");
        actionButtons[2].setToolTipText("if you did know it / " +
                                        "don't want to see this card soon again.");
        actionButtons[3].setText("Next (remove)");
        actionButtons[3].setToolTipText("if you do not want to see this " +
                                        "card again (need to be added for the relation).");
        updateButtonPanel();

        return mainArea;
    }

    /**
     * Shows the primary panel when currentCard is null and the secondary panel otherwise. The area
     * is laid out again only when the top control actually changes.
     */
    public void updateButtonPanel() {
        Composite panelToShow = (currentCard == null ? primaryButtons :
                                 secondaryButtons);
        if (panelToShow != stackLayout.topControl) {
            stackLayout.topControl = panelToShow;
            // A StackLayout shows a new topControl only after its composite is laid out again.
            stackArea.layout();
        }
    }

    public void onAction(int actionCode) {
       // The deletion runs before the group check below, so a removal takes effect even when the
       // error is then shown.
       if (actionCode == 2 && currentCard != null) {
            session.deleteCard(currentCard);
            // Clearing the card makes selectNextCard receive null rather than the deleted card as
            // the previous one.
            currentCard = null;
        }
        if (selectedGroups[0] == null || selectedGroups[1] == null) {
            MessageDialog.openError(getShell(), "Error",
                                    "Both groups need to be defined.");
            return;
        }
        // The previous card, both groups, -2 and the flag (true only for code 1) go to the
        // session, which returns the card to show next or null.
        currentCard = 
                session.selectNextCard(currentCard, selectedGroups[0],
                                       selectedGroups[1], -2,
                                       actionCode==1);
        // Texts and tooltips are emptied first. If no card comes back, they stay empty and the
        // panel flips back to plain "Next".
        clearTexts();
        updateButtonPanel();
        if (currentCard != null) {
            EntryRelation rs = session.getRelationById(currentCard.getRelationId());
            if (rs != null) {
                Entry entry1 = session.getEntry(rs.getEntry1Id());
                Entry entry2 = session.getEntry(rs.getEntry2Id());
                // With a missing entry the rows stay empty, while the secondary panel stays up
                // because a card is current.
                if (entry1 == null || entry2 == null)
                    return;
                // A relation may store its entries in either order. If entry2 belongs to group 0
                // the two are swapped, so a relation of (A in group 1, B in group 0) shows B in
                // the first row and A in the second.
                boolean invertSelection = (entry2.getGroupId() ==
                                           selectedGroups[0].getId());
                if (invertSelection) {
                    Entry b = entry1;
                    entry1 = entry2;
                    entry2 = b;
                }
                groupTexts[0].setText(entry1.getName());
                if (isShowingSecond())
                    groupTexts[1].setText(entry2.getName());
                // The tooltip is always set, so that hovering can reveal the name in hidden mode.
                groupTexts[1].setToolTipText(entry2.getName());
            }
        }
        return;
    }

    /**
     * Tooltips become "" rather than null, so a later mouseEnter copies an empty string and the
     * field stays blank.
     */
    public void clearTexts() {
        for(int i = 0; i < 2; i++) {
            groupTexts[i].setText("");
            groupTexts[i].setToolTipText("");
        }

    }

    /**
     * For example, n = 1 with an empty slot gives "group 2".
     */
    public String groupName(int n) {
        if (selectedGroups[n] != null)
            return selectedGroups[n].getName();
        else
            return "group "+(n + 1);
    }

    /**
     * Stores the given array itself, relabels both rows and drops the current card, so the next
     * action starts fresh from the new pair.
     */
    public void setGroups(Group[] groups) {
        selectedGroups = groups;
        for(int i = 0; i < 2; i++)
            groupLabels[i].setText(groupName(i));
        currentCard = null;
        clearTexts();
        updateButtonPanel();
        // New group names can change the label widths, so the whole area is laid out again.
        mainArea.layout();
    }

    /**
     * Returns the live array; changing its slots changes the groups used by the next onAction.
     */
    public Group[] getGroups() {
        return selectedGroups;
    }

    public boolean isShowingSecond() {
        return showingSecond;
    }

    /**
     * Only affects later onAction calls and mouse exits; the text shown now is left as it is.
     */
    public void setShowingSecond(boolean newVal) {
        showingSecond = newVal;
    }
    
    /**
     * Returns the live widget array, indexed as selectedGroups is.
     */
    public Text[] getTexts() {
        return groupTexts;
    }
}
