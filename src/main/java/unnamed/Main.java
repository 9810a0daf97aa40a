package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;

/**
 * The "main" class for the executable.
 * This class forwards to the "Start" class and
 * logs a start failure to "errors.log".
 */
public class Main {
  /**
   * Loads Start reflectively so that any start failure, even a missing class, is appended to
   * errors.log in the working directory before being rethrown. Exceptions thrown inside Start.main
   * arrive wrapped in InvocationTargetException, so that wrapper's class name is what gets logged.
   */
  public static void main(String[] args) throws Exception {
    try {
      Class c = Class.forName("unnamed.Start");
      Method method = c.getDeclaredMethod("main", new Class[] {args.getClass()});
      method.invoke(null, new Object[] {args});
    } catch (Exception e) {
      try {
    	File file = new File("./errors.log");
    	FileOutputStream fout = new FileOutputStream(file, true);
    	PrintWriter out = new PrintWriter(fout);
    	out.println("could not start VelleRo: " + e.getClass().getName() + ": " + e.getMessage());
    	out.flush();
    	fout.close();
      } catch (Exception x) {
        
      }
      throw e;  
    }
  }
}
