package app.nativeloader;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Finds a native library inside the installed APK files.
 */
public class ApkLibraryFinder implements LibraryFinder{

    /**
     * Find a library inside APK files.
     *
     * @param context The application context.
     * @param abis The ABI folders to search, in this order.
     * @param mappedLibName The library file name we're looking for.
     * @param logger The lookup logger.
     * @return A library entry, if one was found, or null if not.
     */
    public final LibraryEntry findLibraryEntry(Context context, String[] abis, String mappedLibName,
                                          LookupLogger logger){
        // Search the original APK first, then the split ones in this order.
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Base APK first, then splits in their listed order; with two splits this is {sourceDir,
        // split0, split1}.
        String[] apks;
        if (applicationInfo.splitSourceDirs != null && applicationInfo.splitSourceDirs.length != 0) {
            apks = new String[applicationInfo.splitSourceDirs.length + 1];
            apks[0] = applicationInfo.sourceDir;
            System.arraycopy(applicationInfo.splitSourceDirs, 0, apks, 1,
                    applicationInfo.splitSourceDirs.length);
        } else {
            apks = new String[] {applicationInfo.sourceDir};
        }

        // Now find the library in the APKs.
        ZipFile zipFile = null;
        for (String apk : apks) {
            // Opening is tried up to five times; the first success leaves the loop with zipFile
            // open.
            for (int numTries = 0; numTries < 5; numTries++) {
                try {
                    zipFile = new ZipFile(new File(apk), ZipFile.OPEN_READ);
                    break;
                } catch (IOException e) {
                    // Try again.
                }
            }

            if (zipFile == null) {
                continue;
            }

            for (int numTries = 0; numTries < 5; numTries++) {
                for (String abi : abis) {
                    // With abi "arm64-v8a" and "libfoo.so" this gives "lib/arm64-v8a/libfoo.so".
                    // ABIs earlier in abis take precedence.
                    String entryName = "lib" + File.separatorChar + abi + File.separatorChar +
                            mappedLibName;
                    ZipEntry zipEntry = zipFile.getEntry(entryName);
                    if (zipEntry != null) {
                        // The ZipFile is returned still open; the caller owns it and must close
                        // it.
                        return new LibraryEntry(zipFile, zipEntry);
                    }
                }
            }

            try {
                zipFile.close();
            } catch(IOException e) {
                // ignore.
            }
            zipFile = null;
        }
        // Reached only when no APK held the library under any of the given ABIs.
        return null;
    }

    /**
     * Pairs an open archive with the matching entry so the caller can read the library from it.
     */
    public static class LibraryEntry {
        public ZipFile zipFile;
        public ZipEntry zipEntry;

        public LibraryEntry(ZipFile zipFile, ZipEntry zipEntry) {
            this.zipFile = zipFile;
            this.zipEntry = zipEntry;
        }
    }
}
