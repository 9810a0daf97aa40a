/*
 * Application window for managing groups, with a group tree on the left and a stacked area on the
 * right that shows either an entry table or a relation table. The constructor takes the database
 * and preferences from the workspace and requests a menu bar and status line. createMenuManager
 * builds the menu, and createContents builds the widgets, context menus, sorters and listeners.
 * Package-visible fields such as database, the viewers, groupActions and selectedGroups are shared
 * with the action and listener classes, which read and change them directly.
 */
package unnamed;

import java.awt.event.ActionListener;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;

public class GroupWindow extends ApplicationWindow {
  private Workspace workspace;
  LearningDatabase database;
  ConfigStore preferences;

  TreeViewer groupTree;
  TableViewer entryTable;
  TableViewer relationTable;
  /**
   * The table that GroupSelectionListener last brought to the top; updateStatus counts its
   * selected rows and shows an empty status while it is null.
   */
  TableViewer selectedTable;

  /**
   * Two slots filled by SelectAsGroupAction with index 0 and 1. The tree labels show the slot
   * number, and SelectCurrentGroupsAction selects these groups in the tree.
   */
  Group[] selectedGroups = new Group[2];
  /**
   * AWT listener told of slot changes with the command SELECTIONCHANGED by SelectAsGroupAction and
   * ModelChangeListener; both check it for null first.
   */
  ActionListener selectionListener;

  /**
   * Index 1 must stay the rename action, used on double-click, and the last entry must stay
   * UpdateCardsAction, which is enabled only for two groups; null entries become separators.
   */
  IAction[] groupActions;
  private IAction[] entryActions;
  private IAction[] relationActions;
  /**
   * Assigned in createMenuManager and run at the end of createContents, so the menu has to be
   * built before the contents.
   */
  private IAction selectGroupsAction;

  
  /**
   * addMenuBar and addStatusLine only request these parts; JFace creates them when the shell is
   * built.
   */
  public GroupWindow(Shell parentShell, Workspace workspace) {
    super(parentShell);
    this.workspace = workspace;
    database = workspace.getLearningDatabase();
    preferences = workspace.getPreferences();

    addMenuBar();
    addStatusLine();
  }

  public Control createContents(Composite parent) {
    getShell().setText("Manage Groups");
    database.loadCardsForUser(database.getCurrentUserId());

		
    SashForm sash = new SashForm(parent, SWT.HORIZONTAL);

    groupTree = new TreeViewer(sash);
    groupTree.setContentProvider(new GroupTreeContentProvider());
    groupTree.setLabelProvider(new GroupNumberLabelProvider(this));

    GroupSorter gs = new GroupSorter();
    gs.setSortColumn(groupTree, 0, true);
    groupTree.setSorter(gs);

    // A root group with id -1 is the tree input and is not shown itself; its children, the
    // database's root groups, become the top-level nodes.
    Group input = new Group(-1, "root");
    input.setChildren(database.getRootGroups());
    groupTree.setInput(input);

    Tree tree = groupTree.getTree();
    groupActions = new IAction[] {
			new AddGroupAction(this),
			new RenameGroupAction(this),
			new RemoveGroupAction(this),
			null,
			new SelectAsGroupAction(this, 0),
			new SelectAsGroupAction(this, 1),
			null,
			new UpdateCardsAction(this)
    };
    MenuManager groupMenu = createMenu(groupActions);
		
    tree.setMenu(groupMenu.createContextMenu(tree));
    groupTree.addDoubleClickListener(new GroupDoubleClickListener(this));

		
    Composite tableArea = new Composite(sash, SWT.NONE);
    StackLayout stack = new StackLayout();
    tableArea.setLayout(stack);
			
    // The entry table has one editable text column, whose property is "0", and opens the editor
    // through CellDoubleClickListener.
    entryTable = new TableViewer(tableArea, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
    entryTable.setContentProvider(new EntryContentProvider(database));
    entryTable.setLabelProvider(new TableLabelProvider());

    TableColumn col1 = new TableColumn(entryTable.getTable(), SWT.LEFT);
    col1.setText("Text");
    col1.setWidth(320);

    entryTable.getTable().setLinesVisible(true);
    entryTable.getTable().setHeaderVisible(true);

    entryTable.setCellModifier(new EntryCellModifier(database));
    entryTable.setCellEditors(new CellEditor[] { new TextCellEditor(entryTable.getTable()) });
    entryTable.setColumnProperties(new String[] { "0" });
    entryTable.getTable().addMouseListener(new CellDoubleClickListener(entryTable));

		
    // Of the four relation columns, only the first two have text editors; GroupSelectionListener
    // later renames them after the two groups. The card and creation time columns have null
    // editors.
    relationTable = new TableViewer(tableArea, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
    relationTable.setContentProvider(new RelationContentProvider(database));
    relationTable.setLabelProvider(new RelationLabelProvider(database));

    TableColumn col1_1 = new TableColumn(relationTable.getTable(), SWT.LEFT);
    col1_1.setText("Colum1");
    col1_1.setWidth(120);

    TableColumn col2 = new TableColumn(relationTable.getTable(), SWT.LEFT);
    col2.setText("Colum2");
    col2.setWidth(120);

    TableColumn col3 = new TableColumn(relationTable.getTable(), SWT.LEFT);
    col3.setText("Card");
    col3.setWidth(80);

    TableColumn col4 = new TableColumn(relationTable.getTable(), SWT.LEFT);
    col4.setText("Creation Time");
    col4.setWidth(150);

    relationTable.getTable().setLinesVisible(true);
    relationTable.getTable().setHeaderVisible(true);

    // Each header click goes through a ColumnSortListener: clicking the column already sorted on
    // flips the direction, and clicking another column sorts ascending by it.
    ColumnSorter relationSorter = new RelationSorter(database);
    relationTable.setSorter(relationSorter);
    col1_1.addListener(SWT.Selection, createSortListener(relationTable, relationSorter, 0));
    col2.addListener(SWT.Selection, createSortListener(relationTable, relationSorter, 1));
    col3.addListener(SWT.Selection, createSortListener(relationTable, relationSorter, 2));
    col4.addListener(SWT.Selection, createSortListener(relationTable, relationSorter, 3));
    
    ColumnSorter entrySorter = new EntrySorter();
    entryTable.setSorter(entrySorter);
    col1.addListener(SWT.Selection, createSortListener(entryTable, entrySorter, 0));

    relationTable.setCellModifier(new RelationCellModifier(database));
    relationTable.setCellEditors(new CellEditor[] {
							       new TextCellEditor(relationTable.getTable()),
							       new TextCellEditor(relationTable.getTable()),
							       null,
							       null
    });
    relationTable.setColumnProperties(new String[] { "0", "1", "2", "3" });
    relationTable.getTable().addMouseListener(new CellDoubleClickListener(relationTable));

    
    // The entry table is shown first; GroupSelectionListener swaps the tables later.
    stack.topControl = entryTable.getTable();

    entryActions = new IAction[] {
      new SelectAllAction(this, entryTable), 
      null,
      new RemoveEntryAction(this) }; 

    MenuManager entryMenu = createMenu(entryActions);
    entryTable.getTable().setMenu(entryMenu.createContextMenu(entryTable.getTable()));

    // Kept in a local so it can receive the window's shell once the array is built.
    RelationEditorAction relationEditorAction;
    relationActions = new IAction[] {
      new SelectAllAction(this, relationTable), 
      null,
      new RemoveRelationAction(this, RemoveRelationAction.MODE_ALL),
      new RemoveRelationAction(this, RemoveRelationAction.MODE_RELATION),
      null,
      new AddCardAction(this),
      new RemoveCardAction(this),
      new ResetCardAction(this),
      null, 
      new ExportRelationsAction(this), 
      relationEditorAction = new RelationEditorAction(workspace) 
    }; 
    relationEditorAction.setShell(getShell()); 
    
    MenuManager relationMenu = createMenu(relationActions);
    relationTable.getTable().setMenu(relationMenu.createContextMenu(relationTable.getTable()));
    
    
    // Selection in the group tree decides which table is shown, while selection in either table
    // only updates the status line.
    groupTree.addSelectionChangedListener(new GroupSelectionListener(this, col1_1, col2, relationTable, entryTable, stack, tableArea));

    SelectionStatusListener actionListener = new SelectionStatusListener(this);
    entryTable.addSelectionChangedListener(actionListener);
    relationTable.addSelectionChangedListener(actionListener);
    
    
    sash.setWeights(new int[] { 34, 66 });

    database.addPropertyChangeListener(new ModelChangeListener(this));

    // Both tables start sorted ascending by their first column.
    entrySorter.setSortColumn(entryTable, 0, true);
    relationSorter.setSortColumn(relationTable, 0, true);

    groupTree.expandAll();

    parent.setSize(526, 400);
    // Selects the groups held in selectedGroups in the tree, using the action created in
    // createMenuManager.
    selectGroupsAction.run();
    return sash;
  }

  /**
   * The Select menu's SelectAllAction has no table of its own, so it acts only on the table that
   * has focus.
   */
  public MenuManager createMenuManager() { 
    MenuManager mgr = new MenuManager("");
		
    MenuManager selectMenu = new MenuManager("&Select");
    selectMenu.add(new SelectAllAction(this));
    selectMenu.add(new Separator());
    selectGroupsAction = new SelectCurrentGroupsAction(this); 
    selectMenu.add(selectGroupsAction); 
    mgr.add(selectMenu);
    
    mgr.add(new InsertTextMenu("&Insert", preferences));

    return mgr;
  }

  public Listener createSortListener(Viewer viewer, ColumnSorter sorter, int column) {
    return new ColumnSortListener(this, sorter, column, viewer);
  }

  /**
   * Null entries become separators, so one array both orders the actions and groups them.
   */
  public MenuManager createMenu(IAction[] actions) {
    MenuManager menuManager = new MenuManager();
			
    for (int a = 0; a < actions.length; a++) {
      if (actions[a] == null) {
	menuManager.add(new Separator());
      } else {
	menuManager.add(actions[a]);
      }
    }
    return menuManager;
  }

  /**
   * Returns the first selected tree element, or null when nothing is selected; with several groups
   * selected, only the first counts.
   */
  public Group getSelectedGroup() {
    ISelection sel = groupTree.getSelection();
    return (Group)((IStructuredSelection)sel).getFirstElement();
  }

  /**
   * For example, 1 selected entry gives "1 entry selected", 3 relations give "3 relations
   * selected", and 0 entries give "0 entries selected".
   */
  public void updateStatus() {
    if (selectedTable == null) {
      setStatus("");
      return;
    }
    int sels = selectedTable.getTable().getSelectionCount();

    if (selectedTable == entryTable) {
      setStatus(sels + " entr" + (sels != 1 ? "ies" : "y") + " selected");
    } else if (selectedTable == relationTable) {
      setStatus(sels + " relation" + (sels != 1 ? "s" : "") + " selected");
    } else {
      setStatus("");
    }
  }

  public void setSelectionListener(ActionListener l) {
    this.selectionListener = l;
  }
  
  public Group[] getSelectedGroups() {
    return selectedGroups;
  }

  /**
   * Refreshing makes the "(group n)" labels follow the new slots; it is skipped before
   * createContents has built the tree.
   */
  public void setSelectedGroups(Group[] selectedGroups) {
    this.selectedGroups = selectedGroups;
    if (groupTree != null) groupTree.refresh(); 
  }
  
}
