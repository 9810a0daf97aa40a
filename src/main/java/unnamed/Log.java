/*
 * Static logging front end over one lazily built anonymous java.util.logging Logger. getLogger
 * creates it on first use, at INFO level with a LogFormatter console handler, and every logging
 * method goes through it. setLogFile adds a SEVERE-only file handler and keeps it in handler,
 * which getHandler returns. The warn and error variants with a cause append the cause's class and
 * message through withCause, and the log-prefixed methods only forward.
 */
package unnamed;

import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The program's log: messages go to the console, and errors also go to the file set with
 * setLogFile, while its handler is enabled.
 */
public class Log {

    private static Logger logger = null;
    /**
     * Writes nowhere until setLogFile attaches a handler for a file.
     */
    private static FileLogHandler handler = new FileLogHandler(null);

    public static synchronized Logger getLogger() {
        if (logger == null) {
            logger = Logger.getAnonymousLogger();
            // Without this, records would also reach the parent loggers' handlers and could print
            // twice on the console.
            logger.setUseParentHandlers(false);
            logger.setLevel(Level.INFO);
            Handler console = new ConsoleHandler();
            console.setFormatter(new LogFormatter());
            logger.addHandler(console);
        }
        return logger;
    }

    public static synchronized void setLogFile(String path) {
        FileLogHandler fileHandler = new FileLogHandler(path);
        fileHandler.setFormatter(new LogFormatter());
        fileHandler.setLevel(Level.SEVERE);
        // Each call adds one more handler; handlers from earlier calls stay attached to the
        // logger.
        getLogger().addHandler(fileHandler);
        handler = fileHandler;
    }

    public static FileLogHandler getHandler() {
        return handler;
    }

    /**
     * For example, "load" with an IOException "denied" gives "load (java.io.IOException: denied)".
     */
    private static String withCause(String message, Throwable cause) {
        if (cause == null) {
            return message;
        }
        return message + " (" + cause.getClass().getName() + ": " + cause.getMessage() + ")";
    }

    public static void info(String message) {
        getLogger().info(message);
    }

    /**
     * FINE is below the INFO level set in getLogger, so these messages produce no output unless
     * the level is lowered.
     */
    public static void debug(String message) {
        getLogger().fine(message);
    }

    public static void warn(String message, Throwable cause) {
        getLogger().warning(withCause(message, cause));
    }

    public static void error(String message) {
        getLogger().severe(message);
    }

    public static void error(String message, Throwable cause) {
        getLogger().severe(withCause(message, cause));
    }

    public static void logInfo(String message) {
        info(message);
    }

    public static void logDebug(String message) {
        debug(message);
    }

    public static void logError(String message) {
        error(message);
    }

    public static void logError(String message, Throwable cause) {
        error(message, cause);
    }

    public static void logWarning(String message, Throwable cause) {
        warn(message, cause);
    }

    public static void logException(String message, Throwable cause) {
        error(message, cause);
    }
}
