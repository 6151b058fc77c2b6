package app.nativeloader;

/**
 * Finds a native library for a load.
 */
public interface LibraryFinder {
}
