package unnamed;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs the import wizard for an exported file.
 */
public class ImportDialog extends WizardDialog {

	public ImportDialog(Shell parentShell, ExportModel model, LearningDatabase database) {
		super(parentShell, new TransferWizard(model, database));
	}
}
