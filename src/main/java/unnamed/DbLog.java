/*
 * Lazily builds one shared anonymous logger and offers static helpers that log error, info and
 * debug messages through it; DbLogFormatter formats every record.
 */
package unnamed;

import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DbLog {

    private static Logger logger = null;

    public static Logger getLogger() {
        if (logger == null) {
            logger = Logger.getAnonymousLogger();
            // Turning off parent handlers stops records from also going to the root logger's
            // handlers, which would print them a second time.
            logger.setUseParentHandlers(false);
            logger.setLevel(Level.INFO);
            DbLogFormatter formatter = new DbLogFormatter();
            Handler fileHandler = new DbFileLogHandler("./errors.log");
            fileHandler.setFormatter(formatter);
            // Only SEVERE records reach the file handler, so INFO records go to the console alone,
            // and the logger's INFO level drops the FINE records from logDebug.
            fileHandler.setLevel(Level.SEVERE);
            logger.addHandler(fileHandler);
            Handler consoleHandler = new ConsoleHandler();
            consoleHandler.setFormatter(formatter);
            logger.addHandler(consoleHandler);
        }
        return logger;
    }

    public static void logError(String message) {
        getLogger().severe(message);
    }

    public static void logErrorWithCause(String message, Throwable cause) {
        // With a cause, its class name and message are appended, so "load" with an IOException
        // saying "disk full" logs "load (java.io.IOException: disk full)".
        if (cause != null)
            message += " (" + cause.getClass().getName() + ": " + cause.getMessage() + ")";
        getLogger().severe(message);
    }

    public static void logInfo(String message) {
        getLogger().info(message);
    }

    public static void logDebug(String message) {
        getLogger().fine(message);
    }

}
