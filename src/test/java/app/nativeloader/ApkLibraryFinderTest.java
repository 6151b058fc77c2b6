/*
 * Tests ApkLibraryFinder.findLibraryEntry against real zip files written to a temporary folder. A
 * Context reports these files as the base APK and split APKs. The tests check that the order of
 * the ABI list decides which entry is returned, and which APK it comes from, and that the result
 * is null when no listed ABI holds the library.
 */
package app.nativeloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ApkLibraryFinderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The finder reads APK paths only through getApplicationInfo, so overriding it is enough to
     * point the finder at these files.
     */
    private Context contextWith(String base, String... splits) {
        ApplicationInfo info = new ApplicationInfo();
        info.sourceDir = base;
        info.splitSourceDirs = splits;
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                return info;
            }
        };
    }

    /**
     * Each entry's content is just its own name, because only the entry names matter to the
     * finder.
     */
    private String apk(String name, String... entries) throws IOException {
        File file = folder.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(entry.getBytes());
                zip.closeEntry();
            }
        }
        return file.getPath();
    }

    @Test
    public void findsTheLibraryInASplitApkUnderTheFirstMatchingAbi() throws IOException {
        // The library is only in the split; x86_64 is written before arm64-v8a, so the zip's order
        // is not what picks the result.
        Context context = contextWith(apk("base.apk", "classes.dex"), apk("config.abi.apk",
                "lib/x86_64/libfoo.so", "lib/arm64-v8a/libfoo.so"));
        ApkLibraryFinder finder = new ApkLibraryFinder();

        // With arm64-v8a listed first, its entry wins. Swapping the list order on the next call
        // returns the x86_64 entry.
        ApkLibraryFinder.LibraryEntry arm = finder.findLibraryEntry(context,
                new String[] {"arm64-v8a", "x86_64"}, "libfoo.so", null);
        assertEquals("lib/arm64-v8a/libfoo.so", arm.zipEntry.getName());
        // The returned ZipFile is opened on the split path; the test closes it after use.
        assertEquals(context.getApplicationInfo().splitSourceDirs[0], arm.zipFile.getName());
        arm.zipFile.close();

        ApkLibraryFinder.LibraryEntry x86 = finder.findLibraryEntry(context,
                new String[] {"x86_64", "arm64-v8a"}, "libfoo.so", null);
        assertEquals("lib/x86_64/libfoo.so", x86.zipEntry.getName());
        x86.zipFile.close();
    }

    @Test
    public void returnsNullWhenNoApkHoldsTheLibrary() throws IOException {
        // The base APK holds libfoo only for armeabi-v7a, which is not requested, and the split
        // holds only libbar, so nothing matches.
        Context context = contextWith(apk("base.apk", "lib/armeabi-v7a/libfoo.so"),
                apk("split.apk", "lib/x86/libbar.so"));

        assertNull(new ApkLibraryFinder().findLibraryEntry(context, new String[] {"x86", "arm64-v8a"},
                "libfoo.so", null));
    }
}
