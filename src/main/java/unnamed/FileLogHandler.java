package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * writes log messages to a file.
 * the file has to be a local, writeable file, otherwise it does not work.
 */
public class FileLogHandler extends Handler {
	
	private String path;
	private boolean enabled = true;
	
	public FileLogHandler(String path) {
		this.path = path;
	}
	
	public void close() throws SecurityException {
		// nothing to do here.		
	}
	
	public void flush() {
		// nothing to do here.
	}
	
	/**
	 * The file is opened in append mode and closed again for every record, which is why close()
	 * and flush() hold nothing.
	 */
	public void publish(LogRecord record) {
		Level handlerLevel = getLevel();
		if (!enabled) 
			return;		
		// Records below the handler level are skipped; with no level set, every record is written.
		if (handlerLevel!=null && handlerLevel.intValue()>record.getLevel().intValue()) 
			return;		
		Formatter formatter = getFormatter();
		String message = null;
		if (formatter!=null) {
			message = formatter.format(record);
		} else 
			message = record.toString();
		
		try {
			File f = new File(path);
			FileOutputStream fos = new FileOutputStream(f, true);
			PrintWriter writer = new PrintWriter(fos);
			// Each \r or \n splits the message and empty tokens are dropped, so blank lines vanish
			// and \r\n gives one line break.
			StringTokenizer st = new StringTokenizer(message,"\r\n");
			while (st.hasMoreElements()) {
				String line = st.nextToken();
				writer.println(line);	
			}
			 
			// PrintWriter buffers, so it is flushed before the underlying stream closes.
			writer.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			// can't do anything about this.
		} catch (IOException e) {
			// can't do anything about this either.
		}		
	}	
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;		
	}
	
}
