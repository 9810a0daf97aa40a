package unnamed;

import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * The program's main window. Its menus reach every part; the relation editor and the card drill
 * are its two tabs, and they work on the two groups picked in Manage Groups.
 */
public class MainWindow extends ApplicationWindow {
  private final Workspace workspace;
  private final LearningDatabase database;
  private final ConfigStore config;
  private final ImportAction importAction;
  private TabFolder tabs;
  private RelationDialog relationEditor;
  private CardRelationDialog learning;
  private GroupWindow groupWindow;

  public MainWindow(Workspace workspace, LearningDatabase database, ConfigStore config) {
    super(null);
    this.workspace = workspace;
    this.database = database;
    this.config = config;
    importAction = new ImportAction(workspace);
    addMenuBar();
    addStatusLine();
  }

  public Control createContents(Composite parent) {
    getShell().setText("velleRo");
    importAction.setShell(getShell());
    tabs = new TabFolder(parent, SWT.NONE);
    relationEditor = new RelationDialog(getShell(), database);
    learning = new CardRelationDialog(getShell(), database);
    addTab("Relations", relationEditor.createContents(tabs));
    addTab("Learning", learning.createContents(tabs));
    return tabs;
  }

  private void addTab(String text, Control control) {
    TabItem item = new TabItem(tabs, SWT.NONE);
    item.setText(text);
    item.setControl(control);
  }

  public MenuManager createMenuManager() {
    MenuManager bar = new MenuManager("");
    MenuManager file = new MenuManager("&File");
    file.add(importAction);
    file.add(new Separator());
    file.add(action("E&xit", this::close));
    bar.add(file);
    MenuManager view = new MenuManager("&View");
    view.add(action("Manage &Groups...", this::openGroupWindow));
    view.add(action("&Relation Editor", () -> tabs.setSelection(0)));
    view.add(action("&Learning", () -> tabs.setSelection(1)));
    bar.add(view);
    MenuManager help = new MenuManager("&Help");
    help.add(action("Check for &Updates", 
        () -> new UpdateTask(workspace, new StatusUpdater(this, this)).start()));
    help.add(action("&About", () -> new AboutWindow(getShell()).open()));
    bar.add(help);
    return bar;
  }

  private Action action(String text, Runnable runnable) {
    return new Action(text) {
      public void run() {
        runnable.run();
      }
    };
  }

  /**
   * Opens Manage Groups beside this window, or brings it to the front when it is open already.
   */
  public void openGroupWindow() {
    if (groupWindow != null && groupWindow.getShell() != null) {
      groupWindow.getShell().setActive();
      return;
    }
    groupWindow = new GroupWindow(getShell(), workspace);
    groupWindow.setSelectionListener(event -> showSelectedGroups());
    groupWindow.open();
  }

  /**
   * Hands the groups picked in Manage Groups to the relation editor and the card drill.
   */
  public void showSelectedGroups() {
    Group[] groups = groupWindow.getSelectedGroups().clone();
    relationEditor.setSelectedGroups(groups);
    learning.setGroups(groups);
  }

  /**
   * Saves what changed in the configuration while the program ran.
   */
  public boolean close() {
    try {
      config.saveIfChanged();
    } catch (IOException e) {
      Log.error("config save", e);
    }
    return super.close();
  }
}
