package app.nativeloader;

/**
 * Receives the messages of a library lookup.
 */
public interface LookupLogger {

    void log(String message);
}
