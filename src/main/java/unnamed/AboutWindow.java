package unnamed;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * This is the program's about window.
 * 
 */
public class AboutWindow extends ApplicationWindow {

    public AboutWindow(Shell shell) {
        super(shell);
        // Dialog trim gives a title bar and close box, and application modality blocks input to
        // the application's other windows while this one is open.
        setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    }

    public Control createContents(Composite parent) {
        getShell().setText("About");
        Composite contentArea = new Composite(parent, SWT.NONE);
        RowLayout layout = new RowLayout(SWT.HORIZONTAL);
        // With justify off, the image and the text keep their own sizes and are packed from the
        // left.
        layout.justify = false;
        contentArea.setLayout(layout);
        
        Label lblPicture = new Label(contentArea, SWT.NONE);
        lblPicture.setImage(MainWindow.getDefaultImage());

        Label lblLabel = new Label(contentArea, SWT.WRAP);
        lblLabel.setText("velleRo V0.83 beta\n(C) 2004, Alex Sample");

        return contentArea;
    }

}
