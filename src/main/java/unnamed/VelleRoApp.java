/*
 * Starts the application in its constructor. It parses arguments and picks the data directory,
 * then extracts native libraries from an archive and loads and saves settings. It then opens a
 * splash screen and connects the learning database, creating a sample file or prompting for
 * settings on failure. It makes sure a default user exists and blocks in the main window until
 * that closes. The workspace collects directories, proxy, preferences and database. The splash
 * shell parents startup dialogs, and the finally block disposes the splash and display and
 * disconnects the database.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public class VelleRoApp {
	/**
	 * Parent shell for startup dialogs; a timer sets it to null about half a second after the main
	 * window starts, and finally disposes it if still open.
	 */
	private SplashScreen splash = null;
  
  private Workspace workspace = new Workspace();
  
  /**
   * Copies each of the four db.* settings found in the config into the database, keeping the
   * database's current value where a key is absent. It then writes all four values back, so the
   * config holds a complete set for the next save.
   */
  private void loadDatabaseSettings(ConfigStore config, LearningDatabase database)
  {
    database.setDriverClass(config.getPropertyOrDefault("db.driver", database.getDriverClass()));
    database.setAccessUrl(config.getPropertyOrDefault("db.url", database.getAccessUrl())); 
    database.setFallbackDriverClass(config.getPropertyOrDefault("db.driver2", database.getFallbackDriverClass()));
    database.setFallbackUrl(config.getPropertyOrDefault("db.url2", database.getFallbackUrl()));
    
    config.setProperty("db.driver", database.getDriverClass());
    config.setProperty("db.url", database.getAccessUrl());
    config.setProperty("db.driver2", database.getFallbackDriverClass());
    config.setProperty("db.url2", database.getFallbackUrl());
  }
  
  /**
   * Display input box to allow changing driver/url
   * @return true if the user confirmed the dialog 
   */
  private boolean promptDatabaseSettings(ConfigStore config, LearningDatabase database) {
    // Only driver and URL are editable here; the fallback pair stays as configured. Confirmed
    // values go to the config and through loadDatabaseSettings into the database, without saving
    // the file.
    MultiInputDialog input = new MultiInputDialog(splash.getShell(), 
    "Database properties",
    "Error while initializing database. You might want to change settings:",
    new String[]{
      "driver", "url"
    },
    new String[]{
      database.getDriverClass(), database.getAccessUrl()
    },
    null);
    if (input.open() == Dialog.OK) {
      config.setProperty("db.driver", input.getValue(0));
      config.setProperty("db.url", input.getValue(1));
      loadDatabaseSettings(config, database); // apply new settings
      return true;
    }
    return false;
  }
  
  public VelleRoApp(String[] args) {
    /*
     *  parse args
     */
    File appDir = null;
    File launchDir = null;
    boolean launchedFromJnlp = false;
    int i = 0;
    String arg, argValue;
    // Any argument starting with -- takes the next argument as its value, or an empty one at the
    // end. With args {"--x", "-jnlp"}, -jnlp becomes the value of --x and the JNLP flag stays off.
    // Only --proxy is acted on.
    while (i < args.length) {
      arg = args[i++];
      if (arg.equals("-jnlp")) launchedFromJnlp = true;
      else if (arg.startsWith("--")) {
        argValue = i < args.length ? args[i++] : "";
        if (arg.equals("--proxy")) workspace.setProxy(argValue);
      }
    }
    
    /*
     * I.  initialize local/persistent data storage
     */
    try {
    	// Under JNLP data lives in the home folder's velleRo directory; otherwise everything is
    	// relative to the working directory.
    	if (launchedFromJnlp) {
    		String homePath = System.getProperty("user.home");
    		if (homePath != null) {
    			appDir = new File(homePath, "velleRo");
    			appDir.mkdirs();
    		}
    	}
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
    
    // Only a JNLP launch with a known home directory gets a separate log file. Otherwise data goes
    // to the working directory, and the root directory stays null.
    if (appDir != null) {
      launchDir = appDir;
      Log.setLogFile((new File(appDir, "errors.log")).getAbsolutePath());
    } else {
      launchDir = new File(".");
    }
    
    workspace.setRootDir(appDir);
    workspace.setDataDir(launchDir);
    
    /*
     * II.  extract native libraries
     */
    // extract the files of the archive named in nativelib.lst
    try {
      // Only the first line of the list is read, as an archive path relative to launchDir; without
      // the list resource no extraction happens.
      Reader listFile = ResourceLoader.openReader("", "nativelib.lst");
      if (listFile != null) {
        String line = new BufferedReader(listFile).readLine();
        listFile.close();
        File libFile = new File(launchDir, line);
        
        ZipFile zip = new ZipFile(libFile);
        Enumeration<ZipEntry> e = (Enumeration<ZipEntry>)zip.entries();
        while (e.hasMoreElements()) {
          ZipEntry entry = e.nextElement();
          String name = entry.getName();
          // Directories, manifests, signature files (.sf, .dsa) and .lst files are not extracted;
          // the suffix checks ignore case.
          if (entry.isDirectory()) continue;
          if (name.toLowerCase().endsWith(".mf")) continue;
          if (name.toLowerCase().endsWith(".lst")) continue;
          if (name.toLowerCase().endsWith(".dsa")) continue;
          if (name.toLowerCase().endsWith(".sf")) continue;
        
          File dstFile = new File(launchDir, name);
          // Entries whose canonical path falls outside launchDir, such as a name starting with
          // ../, are skipped.
          if (!isInsideDir(launchDir, dstFile)) {
            Log.debug("skipping "+name);
            continue;
          }
          // Files already present are left as they are, so each library is extracted only once.
          if (!dstFile.exists()) {
            Log.info("extracting "+name+" ...");
            InputStream in = zip.getInputStream(entry);
            workspace.logInstalledFile(name);
            dstFile.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(dstFile);
            byte[] buf = new byte[4096];
            int n = 0;
            while ((n = in.read(buf)) > 0) {
              out.write(buf, 0, n);
            }
            out.close();
            in.close();
            dstFile.setLastModified(entry.getTime());
          } else {
            Log.debug("skipping "+name);
          }
        }
        zip.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    
    /*
     * read configuration
     */
    workspace.getInstallLog().loadEntries();
    
    /*
     * III.  create and initialize GUI
     */
    Image splashImage = null;
    Display display = new Display();
    Log.info("velleRo starting...");
    LearningDatabase database = null;
    try {
      System.getProperties();
      
      // A missing image resource makes loadImage throw, which the RuntimeException handler below
      // reports.
      MainWindow.setDefaultImage(loadImage(display, "velleRo.gif"));
      splash = new SplashScreen("velleRo", loadImage(display, "velleRo_splash.gif"));
      splash.setTitleImage(MainWindow.getDefaultImage());
      splash.open();
      splash.getShell().setText("velleRo");
    
      // The config file lives in launchDir, so JNLP launches keep it in the home velleRo folder.
      ConfigStore config = new ConfigStore((new File(launchDir, "vellero.properties")).getAbsolutePath());
      database = new LearningDatabase();
      workspace.setPreferences(config);
      workspace.setLearningDatabase(database);
      // Under JNLP the ./db/ part of the default URL becomes the absolute db folder inside appDir,
      // e.g. ./db/vellero.mdb becomes <home>/velleRo/db/vellero.mdb.
      if (appDir != null) 
        database.setAccessUrl(
            StringUtil.replaceAll(database.getAccessUrl(), "./db/", (new File(appDir, "db")).getAbsolutePath()+File.separatorChar)
          );
    
      loadDatabaseSettings(config, database);
      try {
        // A missing file is expected on first start. Other read errors are logged, and startup
        // continues with whatever the load left in the table.
        config.load();
      } catch (FileNotFoundException e) {
        // no config file: ignore
      } catch (IOException e) {
      	Log.error("config load", e);
      }
      
      // give settings precedence over program defaults ...
      loadDatabaseSettings(config, database);
      
      try {
        // Writes the file when none was read or when the merged db.* values differ from it, so the
        // first start creates a config holding the database defaults.
        config.saveIfChanged();
      } catch (FileNotFoundException e) {
      	Log.error("config save", e);
      } catch (IOException e) {
      	Log.error("config save", e);
      }
      
      ColumnSorter.setSortImages(loadImage(display, "sort_ascending.gif"),
                                 loadImage(display, "sort_descending.gif"));
    
      // logging is only switched on when database initialization fails
      Log.getHandler().setEnabled(false);
        
      // Retried until initialization succeeds. A failed attempt either copies the sample database
      // and retries at once, or asks the user for settings. Cancelling returns from the
      // constructor, and the finally block still cleans up.
      while (!database.initializeDatabase()) {
        Log.getHandler().setEnabled(true);
        // if there is no database at specified location, try to create from included sample database
        String dbPath = (new File(launchDir, "db/vellero.mdb")).getAbsolutePath();
        // Only when the URL points at launchDir/db/vellero.mdb: a missing file is created from
        // the bundled sample and retried without prompting; an existing file that failed to open
        // is deleted.
        if (StringUtil.replaceAll(database.getAccessUrl(), "./db/", (new File(launchDir, "db")).getAbsolutePath()+File.separatorChar).indexOf(dbPath) >= 0) {
          File dbFile = new File(dbPath);
          try {
            if (!dbFile.exists()) {
              // create Access database from resource
              InputStream in = ResourceLoader.openStream("db/", "vellero_dist.mdb");
              // A missing resource is logged by the catch below; the delete then finds no file,
              // and the user is prompted.
              if (in == null) throw new Exception("database resource not found");
              dbFile.getParentFile().mkdirs();
              OutputStream fout = new FileOutputStream(dbFile);
              byte[] buff = new byte[4096];
              int n;
              while ((n = in.read(buff)) > 0) {
                fout.write(buff, 0, n);
              }
              in.close();
              fout.close();
              continue;
            }
          } catch (Exception e) {
            Log.error("creating sample database", e);
          }
          // existing database could not be opened, so delete it
          dbFile.delete();
        }
        if (!promptDatabaseSettings(config, database)) return;
      }
      
      String username = "me";
      if (!database.selectUser(username)) {
        Log.info("adding user...");
        // create a sample group tree and the default user
        Group rootGroup = database.createGroup(null, "my Groups");
        database.createGroup(rootGroup, "group 1");
        database.createGroup(rootGroup, "group 2");
        
        // If the root group could not be created no user is added, so the next selectUser fails
        // and a fatal error is shown.
        if (rootGroup != null) database.createUser(username, rootGroup.getId());
             
        if (!database.selectUser(username)) {
          Log.error("could not login!");
          MessageDialog.openError(splash.getShell(), "Fatal Error", "Could not login, database corrupt?");
          return;
        }
      }
      
      MainWindow win = new MainWindow(workspace, database, config);
      
      // The timer runs inside the event loop that win.open drives, so the splash stays up about
      // half a second after the main window appears.
      display.timerExec(500, new Runnable() {
        public void run() {
          splash.dispose(); splash = null;
        }
      });
    
      win.setBlockOnOpen(true);
      win.open();
      
    } catch (RuntimeException e) {
    	// log here all RuntimeExceptions.
    	Log.error("application error", e);
      // Once the timer has disposed the splash, the error dialog has no parent shell.
      MessageDialog.openError(splash != null ? splash.getShell() : null, 
          "Fatal Error", 
          "Exception: "+e.getMessage()
      );
    } finally {
      if (splash != null) splash.dispose();
      if (database != null) database.setConnected(false);
      Display.getCurrent().dispose();
    }
  }
  
  /**
   * Appending the separator keeps a sibling with a longer name from matching: base /data/app/
   * accepts /data/app/lib/x.so but not /data/app2/x.so.
   */
  private static boolean isInsideDir(File dir, File file) throws IOException {
    String base = dir.getCanonicalPath();
    if (!base.endsWith(File.separator)) base = base + File.separator;
    return file.getCanonicalPath().startsWith(base);
  }
  
  /**
   * Decodes the named resource into a new SWT Image on the given display; a missing resource
   * throws RuntimeException instead of returning null.
   */
  public static Image loadImage(Display display, String filename) {
    InputStream in = ResourceLoader.openStream(filename);
    if (in != null) {
      ImageData data = new ImageData(in);
      try { in.close(); } catch (IOException e) { }
      return new Image(display, data);
    }
    throw new RuntimeException("image not found: "+filename);
  }
}
