package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * This class manages an install log: a list of paths which is kept in
 * memory and appended to a log file while logging is enabled.
 * 
 */
public class InstallLog {

    /** The file name of the install log in the current file system. */
    private String logPath = ".install.log";
    private Vector entries = null;
    /** Whether logging of entries is performed. */
    private boolean logging = true;
    /** Whether at next flush the log contents are rewritten. */
    private boolean needsRewrite = false;

    /**
     * Creates a new install logger, that will write its entries to
     * the file specified by <code>logPath</code>.
     * <p><u>Example:</u> To create a logger with the default behaviour (".install.log"):
     * <pre>
     * InstallLog installationLog = new InstallLog();
     * </pre></p>
     *
     * @param logPath
     *            the path to the log file that will be maintained by the
     *            object.
     */
    public InstallLog(String logPath) {
        this.logPath = logPath;
    }

    /**
     * Creates a new install logger with the default behavior - the path
     * used to create the logger will be the file ".install.log" in the
     * current environment.
     */
    public InstallLog() {
        this(".install.log");
    }

    public String normalizePath(String path) {
        // Both slash kinds become the platform separator, so "a/b\c" becomes "a\b\c" on Windows.
        return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }

    /**
     * The file is read once and cached. A missing file yields an empty list, and empty lines are
     * skipped. On a read error the cache stays null and null is returned, so the next call tries
     * again.
     */
    public Vector loadEntries() {
        if (entries != null)
            return entries;
        Vector result = new Vector();
        try {
            File file = new File(logPath);
            if (file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.length() > 0) {
                            result.add(normalizePath(line));
                        }
                    }
                } finally {
                    reader.close();
                }
            }
            entries = result;
        } catch (Exception e) {
            Log.logError("application error", e);
        }
        return entries;
    }

    /**
     * Adds a log entry which will be written to the log file.
     * 
     * @param entry
     *            the new entry. The value specified here will be checked for
     *            duplicate content compared to the log's contents, and when an
     *            identical log entry already is present, this method will not
     *            add the line again.
     * @see #flush()
     */
    public void append(String entry) {
        try {
            Vector entries = loadEntries();
            // Null means the log could not be read, and the entry is dropped.
            if (entries == null) {
                return;
            }
            // Appends and flushes lock the same cached list, so they are serialized for one log.
            synchronized (entries) {
                // check for duplicate entries...
                String normalizedEntry = normalizePath(entry);
                // Duplicates are compared after normalization, so "a/b" and "a\b" count as the
                // same entry.
                if (entries.contains(normalizedEntry)) {
                    return;
                }
                // The entry stays in memory even when logging is disabled or the write below
                // fails; while disabled, the next flush rewrites the file with it.
                entries.add(normalizedEntry);
                if (!logging) {
                    needsRewrite = true;
                } else {
                    if (needsRewrite) {
                        flush();
                    } else {
                        File file = new File(logPath);
                        // The file is opened in append mode, so earlier lines stay and only the
                        // new entry is written.
                        FileOutputStream fileStream = new FileOutputStream(file, true);
                        PrintWriter writer = new PrintWriter(fileStream);
                        writer.println(normalizedEntry);
                        writer.flush();
                        fileStream.close();
                        needsRewrite = false;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            Log.logError("application error", e);
        } catch (IOException e) {
            Log.logError("application error", e);
        }
    }

    /**
     * Does nothing unless needsRewrite is set. Then the file is rewritten with every cached entry.
     */
    public void flush() {
        if (!needsRewrite) {
            return;
        }
        try {
            Vector entries = loadEntries();
            if (entries == null) {
                return;
            }
            synchronized (entries) {
                File file = new File(logPath);
                FileOutputStream fileStream = new FileOutputStream(file);
                PrintWriter writer = new PrintWriter(fileStream);
                for (int idx = 0 ; idx < entries.size() ; idx++) {
                    writer.println(entries.get(idx));
                }
                writer.flush();
                fileStream.close();
                needsRewrite = false;
            }
        } catch (FileNotFoundException e) {
            Log.logError("application error", e);
        } catch (IOException e) {
            Log.logError("application error", e);
        }
    }

    public boolean isEnabled() {
        return logging;
    }

    /**
     * Entries appended while logging is disabled stay in memory and set needsRewrite, so enabling
     * calls flush, which writes them.
     */
    public void setEnabled(boolean enabled) {
        this.logging = enabled;
        // flush contents if logging is enabled...
        if (logging) {
            flush();
        }
    }

}
