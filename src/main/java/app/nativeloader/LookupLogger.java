package app.nativeloader;

/**
 * Receives the messages of a library lookup.
 */
public interface LookupLogger {
}
