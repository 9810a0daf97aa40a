/*
 * Writes the relations selected in the relation table to an XML file the user picks. The selected
 * rows are collected into a Vector, and the save dialog starts from the last export path kept in
 * the preferences. The chosen path is stored back before an XmlExporter writes an ExportModel
 * holding those relations. I/O and SAX failures are logged and shown in an error dialog.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.xml.sax.SAXException;

public class ExportRelationsAction extends Action {
	private final GroupWindow window;

	public ExportRelationsAction(GroupWindow window) {
		this.window = window;
        setText("&Export...");
	}

    public void run() {
        try {
           
            Vector v = new Vector();
            for (Iterator it = ((IStructuredSelection)window.relationTable.getSelection()).iterator(); it.hasNext(); ) {
                EntryRelation r = (EntryRelation) it.next();
                v.add(r);
            }
            // An empty selection ends here with a notice, before any file dialog opens.
            if (v.size() == 0) {
                MessageDialog.openInformation(window.getShell(), "Export", "no relations selected");
                return;
            }
            
            FileDialog dialog = new FileDialog(window.getShell(), SWT.SAVE);
            String recentFile = window.preferences.getProperty("export.recentfile");
            dialog.setFilterExtensions(new String[] {"*.xml", "*.*"} );
            dialog.setFilterNames(new String[] { "XML-Files", "All Files" });
            if (recentFile != null) dialog.setFileName(recentFile);
            String chosen = dialog.open();
            
            // Null means the dialog was cancelled, and the stored path stays unchanged.
            if (chosen == null) return; 
            // The path is saved before exporting, so it is remembered even if the export then
            // fails.
            window.preferences.setProperty("export.recentfile", chosen);
            
            File file = new File(chosen);
            XmlExporter exp = new XmlExporter(window.database);
            ExportModel model = new ExportModel(); 
            model.setRelations(v);
            exp.exportToFile(file, model);
        } catch (IOException e) {
            Log.error("exception", e);
            MessageDialog.openError(window.getShell(), "Export Error", "Error while exporting (" + e.getMessage() + ")");
        } catch (SAXException e) {
            Log.error("exception", e);
            MessageDialog.openError(window.getShell(), "Export Error", "Error while exporting (" + e.getMessage() + ")");
        }
    }
}
