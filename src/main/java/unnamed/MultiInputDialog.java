/*
 * A dialog that asks for several strings at once, with one labeled text row per prompt, an
 * optional message above and a separator below. The initial values are copied at construction.
 * okPressed copies the texts back before closing, so getValue returns the edits after OK and the
 * initial values otherwise.
 */
package unnamed;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MultiInputDialog extends Dialog {
	private String message;
	private String title;
	private Label[] labels;
	private Text[] texts;
	private String[] prompts;
	private String[] values;

	public MultiInputDialog(Shell parentShell, String dialogTitle, String dialogMessage, String[] keys, String[] initialValues, IInputValidator validator) {
		super(parentShell);
		title = dialogTitle;
		message = dialogMessage;
		prompts = keys;
		// The copy keeps edits out of the caller's array. createDialogArea reads values by prompt
		// index, so there must be at least one initial value per key.
		values = new String[initialValues.length];
                System.arraycopy(initialValues, 0, values, 0, initialValues.length);
	}

	public Control createDialogArea(Composite parent) {
		getShell().setText(title);
		Composite rs = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 4;
		layout.marginHeight = 4;
		layout.horizontalSpacing = 4;
		layout.verticalSpacing = 4;
		layout.numColumns = 2;
		rs.setLayout(layout);

		int n = prompts.length;
		labels = new Label[n];
		texts = new Text[n];
                
                // The message spans both columns above the rows. With a null message no label is
                // added.
                if (message != null) {                    
                    Label label = new Label(rs, SWT.NONE);
                    label.setText(message);
                    GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
                    gd.horizontalSpan = 2;
                    label.setLayoutData(gd);
		}		
		
		for(int i = 0; i < n; i++) {

			labels[i] = new Label(rs, SWT.READ_ONLY);
			texts[i] = new Text(rs, SWT.BORDER | SWT.SINGLE);
			labels[i].setText(prompts[i]);
			texts[i].setText(values[i]);
			// Selecting the preset text lets typing replace it outright.
			texts[i].selectAll();
			labels[i].setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER));
			texts[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
			((GridData) texts[i].getLayoutData()).widthHint = 300;
		}
		Label label = new Label(rs, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
		gd.horizontalSpan = 2;
		label.setLayoutData(gd);
		return rs;
	}

	/**
	 * Indexed like the prompts passed to the constructor.
	 */
	public String getValue(int n) {
		return values[n];
	}

	/**
	 * The texts are read before super.okPressed, because that call closes the dialog and disposes
	 * its widgets.
	 */
	public void okPressed() {
		for (int i = 0; i < values.length; i++) {
			values[i] = texts[i].getText();
		}
		super.okPressed();
	}
}
