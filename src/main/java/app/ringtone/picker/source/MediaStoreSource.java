/*
 * Reads ringtone data from the Android media store's external files table. getCategories finds the
 * folders holding audio by grouping audio rows by parent, then looks up each folder's own row to
 * get its title and pairs it with the audio count. getRingtonesInFolder lists the audio files
 * directly under one folder id, sorted by title key, as valid ringtones without artist or album.
 * Both methods return an empty list when the resolver gives no cursor, and they skip any row whose
 * columns cannot be read after printing its stack trace.
 */
package app.ringtone.picker.source;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import xyz.meltavan.ultimateringtonepicker.UltimateRingtonePicker$RingtoneCategoryType;
import app.ringtone.picker.Category;
import app.ringtone.picker.Ringtone;

public final class MediaStoreSource implements RingtoneSource {
    public final Context context;

    public MediaStoreSource(Context context) {
        this.context = context;
    }

    @Override
    public List<Ringtone> getRingtonesInFolder(long id) {
        List<Ringtone> ringtones = new ArrayList<>();
        ContentResolver contentResolver = this.context.getContentResolver();
        Uri query_external = MediaStore.Files.getContentUri("external");
        String[] query_columns = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.TITLE
        };

        // audio files directly inside the given folder
        String query_selection = "parent = " + id + " AND\n" +
                "(\n" +
                "    mime_type LIKE 'audio%' OR\n" +
                "    mime_type LIKE 'application/ogg'\n" +
                ")";

        // TITLE_KEY sorts by a normalized key that the media store derives from the title, rather
        // than by the raw title.
        String query_sort = MediaStore.Audio.Media.TITLE_KEY;

        try (Cursor cursor = contentResolver.query(query_external, query_columns, query_selection, null, query_sort)) {
            if (cursor != null) {
                // Rewinding to -1 lets the first moveToNext land on row 0.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    try {
                        // The id comes from the files table, but the URI is built under the audio
                        // media collection; both use the same _id column name, so the lookup by
                        // column name works.
                        Uri uri = ContentUris.withAppendedId(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));

                        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
                        // Bitmask 28 nulls artist and album and forces valid to true, so the false
                        // passed here has no effect.
                        ringtones.add(new Ringtone(uri, title, null, null, false, 28));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }

        return ringtones;
    }

    @Override
    public List<Category> getCategories() {
        List<Category> folders = new ArrayList<>();
        ContentResolver contentResolver = this.context.getContentResolver();
        Uri uri2 = MediaStore.Files.getContentUri("external");
        //Get all folders that contain audio files


        String[] projection = new String[]{
                MediaStore.Files.FileColumns.PARENT,
                "COUNT(" + MediaStore.MediaColumns.DATA + ") AS dataCount",
        };

        // The parentheses close the selection early so that a GROUP BY clause can follow it
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " = "
                + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO + "\n)" + " GROUP BY (" + MediaStore.Files.FileColumns.PARENT;
        String sortOrder = MediaStore.Audio.Media.TITLE;  // SQL Identifier specifying the file column by which to sort the resulting folders set

        long parentId;
        int dataCount;

        // Each result row is one parent folder plus dataCount, the number of its audio rows that
        // have a non-null DATA path.
        try (Cursor cursor = contentResolver.query(uri2, projection, selection, null, sortOrder)) {
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    try {
                        parentId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.PARENT));
                        dataCount = cursor.getInt(cursor.getColumnIndexOrThrow("dataCount"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }

                    // The folder is itself a row of the files table, so the parent value addresses
                    // that row directly.
                    Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), parentId);

                    try (Cursor cursor2 = this.context.getContentResolver().query(uri,
                            new String[]{MediaStore.Audio.Media.TITLE}, null, null, null)) {
                        if (cursor2 == null) {
                            continue;
                        }
                        cursor2.moveToPosition(-1);
                        // Each readable row with a non-null title adds one Folder category, using
                        // the parent id as its id and the grouped count as its song count. A
                        // folder whose row is missing or untitled adds nothing.
                        while (cursor2.moveToNext()) {
                            try {
                                String title = cursor2.getString(cursor2.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                                if (title == null) {
                                    continue;
                                } else {
                                    Category category = new Category(UltimateRingtonePicker$RingtoneCategoryType.Folder, parentId, title, dataCount);
                                    folders.add(category);
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        return folders;
    }
}
