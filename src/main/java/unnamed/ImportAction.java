/*
 * Menu action that asks for a file, parses it with ExportReader and opens an ImportDialog on the
 * workspace's learning database. The shell set through setShell is the parent of every dialog run
 * opens. The chosen path is stored under "export.recentfile" in the workspace preferences and
 * offered as the default name next time.
 */
package unnamed;

import java.io.File;
import java.io.FileReader;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class ImportAction extends Action {
  private Shell shell;
  
  private Workspace context;
  
  public ImportAction(Workspace context) {
    this.context = context;
    setText("&Import...");
  }  

  public void run() {
    String filename = "";
    try {
      ConfigStore store = context.getPreferences();
      FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
      
      filename = store.getProperty("export.recentfile");
      
      dialog.setFilterExtensions(new String[] {"*.xml", "*.*"});
      dialog.setFilterNames(new String[] {"XML-Files", "All Files"});
      if (filename != null) {
        dialog.setFileName(filename);  
      }
      // open returns null when the user cancels, which ends the run quietly.
      filename = dialog.open();
      if (filename == null) {
        return;
      }
      store.setProperty("export.recentfile", filename);
      File file = new File(filename);
      FileReader fin = new FileReader(file);
      // The finally block closes the reader even when parsing or the dialog throws.
      try {
        ExportModel exported = ExportReader.parse(fin);
        // The export is named after the file name without its directory.
        exported.setName(file.getName());
        new ImportDialog(getShell(), exported, context.getLearningDatabase()).open();
      } finally {
        fin.close();
      }
    } catch (Exception e) {
      Log.error("exception", e);
      MessageDialog.openError(getShell(), "Import Error", "Error while importing file " + filename + "\n" + "(" + e.getMessage() + ")"); 
    }
  }
  
  public Shell getShell() {
    return shell;
  }
  
  public void setShell(Shell shell) {
    this.shell = shell;
  }
}
