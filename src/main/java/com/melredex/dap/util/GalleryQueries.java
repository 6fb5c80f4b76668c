/*
 * Reads image rows from the external MediaStore, sorted by DATE_ADDED with the newest first.
 * getAlbums groups the rows into Folder entries for an album picker, and getImagePaths lists file
 * paths, optionally limited to one bucket name. Both queries run on the calling thread and close
 * their cursor in a finally block, and a null cursor yields an empty list.
 */
package com.melredex.dap.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.melredex.dap.R;
import com.melredex.dap.ui.causes.Folder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Synchronous MediaStore queries for the device's photos, newest first.
 */
public class GalleryQueries {

    private static final String ORDER_NEWEST_FIRST = MediaStore.Images.Media.DATE_ADDED + " DESC";

    /**
     * The spinner's albums: first an entry for all photos (the gallery loads it with a null album),
     * then one per MediaStore bucket; each album's cover is its newest photo.
     */
    public static List<Folder> getAlbums(Context context) {
        List<Folder> folders = new ArrayList<>();
        // LinkedHashMap keeps insertion order, so the buckets follow their newest photo, newest
        // first. Because of the sort, the first row seen for a bucket is its cover.
        Map<String, Folder> albums = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, ORDER_NEWEST_FIRST);
        if (cursor != null) {
            try {
                int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String albumName = cursor.getString(nameColumn);
                    // The DATA column holds the file path; each Folder gets the photo's parent
                    // directory and its file name.
                    File file = new File(cursor.getString(dataColumn));
                    // The first row overall is the newest photo, so it becomes the cover of the
                    // all-photos entry. A device with no photos gets no entry at all. For example,
                    // rows a/1.jpg (Camera), b/2.jpg (Shots) and a/3.jpg (Camera) give All photos
                    // with 1.jpg, Camera with 1.jpg and Shots with 2.jpg.
                    if (folders.isEmpty()) {
                        folders.add(new Folder(context.getString(R.string.gallery_all_photos),
                                file.getParent(), file.getName()));
                    }
                    // Rows without a bucket name still count towards all photos but form no album.
                    // Buckets are keyed by display name only, so directories that share a name
                    // become one entry.
                    if (albumName != null && !albums.containsKey(albumName)) {
                        albums.put(albumName, new Folder(albumName, file.getParent(), file.getName()));
                    }
                }
            } finally {
                cursor.close();
            }
        }

        folders.addAll(albums.values());
        return folders;
    }

    /**
     * Paths of the photos in the album with that name, or of every photo for a null album.
     */
    public static List<String> getImagePaths(Context context, String album) {
        List<String> paths = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        // The bucket name goes in as a bound argument and matches by exact equality; a null album
        // selects every image.
        String selection = album == null ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
        String[] selectionArgs = album == null ? null : new String[]{album};

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, ORDER_NEWEST_FIRST);
        if (cursor != null) {
            try {
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    paths.add(cursor.getString(dataColumn));
                }
            } finally {
                cursor.close();
            }
        }
        return paths;
    }
}
