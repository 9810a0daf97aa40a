/*
 * Shows two labelled inputs, one per selected group, and turns each pair of texts into two
 * entries, a relation and a card. Return with non-blank text moves focus from the first input to
 * the second, then to the add button. On add, the handler checks both groups and texts and looks
 * up existing entries by text. It stops if the pair is already related, asks whether to reuse each
 * existing entry, creates any missing ones, then creates the relation and its card and clears the
 * inputs.
 */
package unnamed;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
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

/**
 * dialog for creating a relation between two entries and corresponding
 * cards.
 */
public class RelationDialog extends Window {
	
	private LearningDatabase model;
	/**
	 * Slots 0 and 1 belong to the first and second input. Either may be null, and then adding
	 * shows an error.
	 */
	private Group[] selectedGroups = new Group[2];
	private Label labels[] = new Label[2];
	private Text inputs[] = new Text[2];
	private Composite panel;
	
	public RelationDialog(Shell shell, LearningDatabase model) {
		super(shell);
		this.model = model;		
	}
	
	public Control createContents(Composite parent) {
		
		panel = new Composite(parent, SWT.NONE);
		
		// Defaults to the first two children of the current group. With fewer children the missing
		// slots stay null.
		Group[] kid = model.getCurrentGroup().getChildren();
		for (int i=0; i<2; i++) {
			selectedGroups[i] = i < kid.length ? kid[i] : null;
		}
		
		GridLayout l = new GridLayout();
		l.marginWidth = 4;
		l.marginHeight = 4;
		l.horizontalSpacing = 4;
		l.verticalSpacing = 4;
		l.numColumns = 2;
		panel.setLayout(l);
		
		for (int i=0; i<2; i++) {
			labels[i] = new Label(panel, SWT.PUSH);
			inputs[i] = new Text(panel, SWT.SINGLE | SWT.BORDER);
			
			labels[i].setText(groupLabel(i));
			labels[i].setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER));
			inputs[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
		}
		
		// hitting return in the first input moves the focus to the second one.
		inputs[0].addKeyListener(new KeyAdapter() {
			
			public void keyPressed(KeyEvent e) {
				// An empty input keeps the focus.
				if (inputs[0].getText().trim().length()>0 && e.keyCode == SWT.CR) {
					inputs[1].forceFocus();
				}
			}			
		});		
		
		Label sep = new Label(this.panel, SWT.HORIZONTAL | SWT.SEPARATOR);		
		GridData gdL = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
		gdL.horizontalSpan = 2;
		sep.setLayoutData(gdL); 		
		
		final Composite buttonBar = new Composite(this.panel, SWT.NONE);
		GridData gdB = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
		gdB.horizontalSpan = 2;
		buttonBar.setLayoutData(gdB);
		buttonBar.setLayout(new RowLayout());

		final Button addButton = new Button(buttonBar, SWT.PUSH);
		inputs[1].addKeyListener(new KeyAdapter() {
			
			public void keyPressed(KeyEvent e) {
				if (inputs[1].getText().trim().length()>0 && e.keyCode==SWT.CR) {
					addButton.forceFocus();
				}
			}			
		});
		addButton.setText("Add Entries + Relation + Card");
		
		addButton.addSelectionListener(new SelectionAdapter() {			
			
			public void widgetSelected(SelectionEvent arg0) {
				// check and collect the data.
				if (selectedGroups[0] == null || selectedGroups[1] == null) {
					MessageDialog.openError(getShell(), "Error", "Both groups need to be defined.");					
				} else {
					// A blank input makes the handler return without any message.
					if (inputs[0].getText().trim().length()==0 || inputs[1].getText().trim().length()==0)
						return;
					
					Log.info("add..");
					String texts[] = new String[2];
					for (int i=0; i<2; i++) {
						texts[i] = inputs[i].getText().trim();
					}
										
					Entry[] entries = new Entry[2];
					for (int i=0; i<2; i++) {
						// Null means the chosen group has no entry with this text yet.
						entries[i] = model.findEntry(selectedGroups[i], texts[i]);						
					}
					// check whether this relation already exists.
					if (entries[0] != null && entries[1] != null && model.findRelation(entries[0], entries[1], -2)!=null) {
						MessageDialog.openInformation(getShell(),
								"Same relation already exists",
								"The same relation already exists: " + texts[0] + " - " + texts[1]);
						return;
					}

					// For each existing entry the user is asked whether to reuse it. Cancel aborts
					// the whole add, No clears the slot so a new entry with the same text is
					// created below, and Yes keeps the existing entry.
					for (int i=0; i<entries.length; i++) {
						if (entries[i] != null) {
							EntryRelation[] relations = model.getRelationsForEntry(entries[i]);
							String message = "Do you want to reuse the existing entry? (" + texts[i] + ")";						
							if (relations != null && relations.length>0) {
								message += "\nused (at least) in relation with:";
								for (int j=0; j<relations.length; j++) {
									// The partner is whichever end is not this entry. For a
									// relation with ids 7 and 12 seen from entry 12, the partner
									// id is 7.
									int id = relations[j].getEntry1Id();
									if (id == entries[i].getId()) {
										id = relations[j].getEntry2Id();
									}
									Entry e = model.getEntry(id);
									// A partner id with no stored entry is listed as n/a.
									if (e == null) {
										message += "\n  n/a";
									} else {
										Group group = model.loadGroup(e.getGroupId());
										message += "\n  " + model.getEntryText(id) + (group!=null ? "  (" + group.getName() + ")" : "");
									}
								}
							}
							int answer = YesNoCancelDialog.showYesNoCancel(
									getShell(), "Same entry already exists", message);
							if (answer==SWT.CANCEL) return;
							if (answer==SWT.NO) entries[i]=null;							
						}						
					}
					
					// Slots are filled in order. If createEntry returns null, the handler returns
					// before any relation is created.
					for (int i=0; i<entries.length; i++) {
						if (entries[i]==null) {
							entries[i] = model.createEntry(selectedGroups[i].getId(), texts[i]);
						}
						if (entries[i]==null) {
							return;
						}
					}						
				
					// A null result skips the card and leaves both inputs as they are.
					EntryRelation relation = model.createRelationNow(entries[0], entries[1], model.getVersion());
					if (relation != null) {
						model.createCardForRelation(relation);
						// successfully added a new relation.
						inputs[0].setText("");
						inputs[1].setText("");
						inputs[0].forceFocus();						
					}
				}
			}			
		});		
		return this.panel;
	}	
	
	/**
	 * Falls back to a 1-based placeholder, so index 1 with no group gives "group 2".
	 */
	public String groupLabel(int index) {
		if (selectedGroups[index] != null) {
			return selectedGroups[index].getName();
		} else {
			return "group " + (index + 1);
		}		
	}
	
	/**
	 * Keeps the caller's array itself, which needs at least two slots, and relabels both inputs.
	 * Labels and panel exist only after createContents, so an earlier call throws
	 * NullPointerException.
	 */
	public void setSelectedGroups(Group[] selectedGroups) {
		this.selectedGroups = selectedGroups;
		for (int i=0; i<2; i++) {
			this.labels[i].setText(groupLabel(i));			
		}
		panel.layout();
	}
	
	public Group[] getSelectedGroups() {
		return selectedGroups;
	}	
	
}
