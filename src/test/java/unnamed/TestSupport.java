package unnamed;

import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Test helpers: a fresh MariaDB database (system property vellero.test.url) set up as the
 * program's first start does, and answers for the modal dialogs the program opens.
 */
final class TestSupport {
    static final String DRIVER = "com.mysql.cj.jdbc.Driver";

    static String url() {
        return System.getProperty("vellero.test.url",
            "jdbc:mysql://localhost:3399/vellero_test?user=root&password=&nullDatabaseMeansCurrent=true");
    }

    /** Drops and creates the test database again. */
    static void resetDatabase() throws Exception {
        try (Connection c = DriverManager.getConnection(url()); Statement s = c.createStatement()) {
            String name = c.getCatalog();
            s.execute("DROP DATABASE `" + name + "`");
            s.execute("CREATE DATABASE `" + name + "`");
        }
    }

    /** The first column of every row the query gives. */
    static List<String> rows(String sql) throws Exception {
        List<String> result = new ArrayList<>();
        try (Connection c = DriverManager.getConnection(url());
             ResultSet rs = c.createStatement().executeQuery(sql)) {
            while (rs.next()) result.add(rs.getString(1));
        }
        return result;
    }

    static LearningDatabase newDatabase() {
        LearningDatabase db = new LearningDatabase();
        db.setDriverClass(DRIVER);
        db.setAccessUrl(url());
        return db;
    }

    /** An empty schema with the user "me" whose root "my Groups" holds "group 1" and "group 2". */
    static LearningDatabase openDatabase() throws Exception {
        resetDatabase();
        LearningDatabase db = newDatabase();
        assertTrue(db.initializeDatabase());
        Group root = db.createGroup(null, "my Groups");
        db.createGroup(root, "group 1");
        db.createGroup(root, "group 2");
        db.createUser("me", root.getId());
        assertTrue(db.selectUser("me"));
        return db;
    }

    static Group child(LearningDatabase db, int index) {
        return db.getCurrentGroup().getChildren()[index];
    }

    static Workspace workspace(LearningDatabase db) {
        Workspace workspace = new Workspace();
        workspace.setLearningDatabase(db);
        workspace.setPreferences(new ConfigStore("vellero.properties"));
        return workspace;
    }

    /** Runs the answer on the first visible shell with that title, once it opens. */
    static void whenShellOpens(final String title, final Consumer<Shell> answer) {
        final Display display = Display.getDefault();
        display.timerExec(50, new Runnable() {
            public void run() {
                for (Shell shell : display.getShells()) {
                    if (!shell.isDisposed() && shell.isVisible() && title.equals(shell.getText())) {
                        answer.accept(shell);
                        return;
                    }
                }
                display.timerExec(50, this);
            }
        });
    }

    static void press(Composite parent, String label) {
        Button button = find(parent, Button.class, label);
        if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
            button.setSelection(!button.getSelection());
        }
        button.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
    }

    /** Answers the dialog with that title by pressing the button, once it opens. */
    static void answer(String title, final String label) {
        whenShellOpens(title, shell -> press(shell, label));
    }

    /** Types the text into the dialog's first text field and presses OK, once it opens. */
    static void answerInput(String title, final String text) {
        whenShellOpens(title, shell -> {
            find(shell, Text.class, null).setText(text);
            press(shell, "OK");
        });
    }

    /** The first control of that type, with that text when the label is not null. */
    static <T extends Control> T find(Composite parent, Class<T> type, String label) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child) && (label == null || label.equals(textOf(child)))) {
                return type.cast(child);
            }
            if (child instanceof Composite) {
                T found = find((Composite)child, type, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every control of that type, depth first. */
    static <T extends Control> List<T> all(Composite parent, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) result.add(type.cast(child));
            if (child instanceof Composite) result.addAll(all((Composite)child, type));
        }
        return result;
    }

    private static String textOf(Control control) {
        if (control instanceof Button) return ((Button)control).getText().replace("&", "");
        if (control instanceof Text) return ((Text)control).getText();
        if (control instanceof Label) return ((Label)control).getText();
        return null;
    }

    static void runEvents() {
        Display display = Display.getDefault();
        while (display.readAndDispatch()) {
        }
    }
}
