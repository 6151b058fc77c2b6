/*
 * Serves one image row through a content provider and drives a profile screen's photo picker from
 * tap to result. choose writes the PNG bytes to a cache file, registers this provider under the
 * authority "test.gallery", and registers the same bytes as the stream behind the picked Uri. It
 * then taps the photo, takes the chooser's second row, and answers the pick with that Uri. query
 * reads the static file path, so choose has to run before any query reaches the provider; the
 * write methods change nothing.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

/**
 * The gallery the profile screens pick a photo from: one 4x2 PNG, answered as the picker's result,
 * with the file path the screens read from the DATA column.
 */
public class GalleryPhoto extends ContentProvider {
    /**
     * Decoded once when the class loads; the same bytes go to the cache file and to the picked
     * Uri's stream, so both ways of reading the photo see one image.
     */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAIAAADwyuo0AAAAEElEQVR4nGM4oaEBRwzIHAB22gjB9Lr9UAAAAABJRU5ErkJggg==");
    /**
     * Static so the provider instance Robolectric builds can read the path choose set; it is null
     * until choose runs, and query would then throw a NullPointerException.
     */
    static File file;

    /** Taps the photo, chooses the gallery in the chooser and answers the picker with the photo. */
    public static void choose(Activity host, View photo) throws IOException {
        file = new File(host.getCacheDir(), "beach.png");
        Files.write(file.toPath(), PNG);
        Robolectric.setupContentProvider(GalleryPhoto.class, "test.gallery");
        Uri picked = Uri.parse("content://test.gallery/images/1");
        // Opening the picked Uri as a stream yields these bytes instead of going through the
        // provider.
        shadowOf(host.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PNG));

        photo.performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the chooser's list is the one the class comment calls the gallery; row 0 is not
        // used here.
        chooser.getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(host).getNextStartedActivity(); // the same picker, also listed as started
        // The result is matched to the picker intent and delivered as RESULT_OK with the picked
        // Uri as its data.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Ignores the uri, projection, selection and order: every query returns one row whose only
        // column, DATA, holds the cache file's absolute path.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{file.getAbsolutePath()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not supported: insert returns null, and delete and update report zero rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
