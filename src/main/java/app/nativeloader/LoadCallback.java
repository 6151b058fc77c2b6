package app.nativeloader;

import android.content.Context;

/**
 * Finds a native library for a load.
 */
public interface LoadCallback {

    ApkLibraryFinder.LibraryEntry findLibraryEntry(Context context, String[] abis, String mappedLibName,
                                                   LookupLogger logger);
}
