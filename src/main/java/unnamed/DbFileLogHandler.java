/*
 * Appends each log record that passes the handler's level to a file, opening the file anew for
 * every record. The text comes from the formatter if one is set, else from the record's toString.
 * It is split at CR and LF so each non-empty line ends with the platform separator. close and
 * flush have nothing to do because no stream stays open.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Log handler that appends records to a file.
 */
public class DbFileLogHandler extends Handler {
  private String filePath;
  
  public DbFileLogHandler(String filePath) {
    super();
    this.filePath = filePath;
  }

  /* (non-Javadoc)
   * @see java.util.logging.Handler#close()
   */
  public void close() throws SecurityException {
    // nothing to do
  }

  /* (non-Javadoc)
   * @see java.util.logging.Handler#flush()
   */
  public void flush() {
    // nothing to do
  }

  /* (non-Javadoc)
   * @see java.util.logging.Handler#publish(java.util.logging.LogRecord)
   */
  public void publish(LogRecord r) {
    Level level = this.getLevel();
    // A null level lets every record through; otherwise WARNING (900) as handler level accepts
    // SEVERE (1000) but not INFO (800).
    if (level == null || level.intValue() <= r.getLevel().intValue()) {
      Formatter f = getFormatter();
      String text;
      if (f != null) text = f.format(r); else text = r.toString(); 
      try {
        File file = new File(filePath);
        FileOutputStream fos = new FileOutputStream(file, true);
        PrintWriter pw = new PrintWriter(fos);
        StringTokenizer st = new StringTokenizer(text, "\r\n");
        while (st.hasMoreElements()) pw.println(st.nextToken());
        pw.flush();
        pw.close();
      } catch (FileNotFoundException e) {
        // nothing to do here
      }
    }
  }
}
