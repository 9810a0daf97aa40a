/*
 * Shows a question dialog with Yes, No and Cancel buttons, with Yes as the default. The pressed
 * button index maps to SWT.YES or SWT.NO. Any other return code, including closing the window
 * without a button, becomes SWT.CANCEL.
 */
package unnamed;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class YesNoCancelDialog extends MessageDialog {

  public YesNoCancelDialog(Shell parentShell, String dialogTitle,
      Image dialogTitleImage, String dialogMessage, int dialogImageType,
      String[] dialogButtonLabels, int defaultIndex) {
    super(parentShell, dialogTitle, dialogTitleImage, dialogMessage,
        dialogImageType, dialogButtonLabels, defaultIndex);
  }

  public static int showYesNoCancel(Shell parentShell, String dialogTitle,
      String dialogMessage) {
    YesNoCancelDialog dlg = new YesNoCancelDialog(parentShell, dialogTitle, null, dialogMessage, QUESTION, new String[]{"Yes", "No", "Cancel"}, 0);
    switch (dlg.open()) {
      case 0: return SWT.YES;
      case 1: return SWT.NO;
      default: return SWT.CANCEL;
    }
  }
}
