package unnamed;

public class NullLogSink implements StringConsumer {

    /**
     * Every accepted message goes to logMessage, so subclasses only need to override that.
     */
    public void accept(String message) {
        logMessage(message);
    }

    // does nothing here; subclasses may override it
    public void logMessage(String message) {
    }

}
