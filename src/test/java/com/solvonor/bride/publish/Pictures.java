/*
 * Makes test pictures as single-colour PNG files in the app's files directory and reads them back
 * by path. It also makes media store queries list chosen paths: inMediaStore registers the Media
 * provider under the media store authority and inserts each path. Tests call inMediaStore before
 * opening a screen that reads the store; Media keeps the paths in insertion order and returns all
 * of them for any query.
 */
package com.solvonor.bride.publish;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Test pictures: small PNG files in the app's files dir, and a media store holding them. */
final class Pictures {

	private Pictures() {
	}

	/** Writes a w x h PNG of one colour and gives back its path. */
	static String png(String name, int w, int h, int color) throws Exception {
		// ARGB_8888 with eraseColor gives every pixel exactly the colour asked for; PNG is
		// lossless, so a read-back pixel equals it.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		// A later call with the same name overwrites the earlier file.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getAbsolutePath();
	}

	static Bitmap read(String path) {
		// decodeFile gives null when the file is not a decodable image.
		return BitmapFactory.decodeFile(path);
	}

	/** Makes the device's media store hold these pictures (through its ContentResolver). */
	static void inMediaStore(String... paths) {
		// Each call registers the provider before inserting, so the inserts go to the registered
		// Media instance.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		for (String path : paths) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
	}

	/** The media store's images table. */
	public static class Media extends ContentProvider {
		/**
		 * Kept in insertion order; query lists them in that order and ignores projection,
		 * selection and sort order.
		 */
		private final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			for (String path : paths) {
				cursor.addRow(new Object[]{path});
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			paths.add(values.getAsString(MediaStore.Images.Media.DATA));
			// The returned Uri ends in the running count, e.g. the second insert gives the content
			// Uri plus "/2".
			return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
		}

		@Override
		public String getType(Uri uri) {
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
}
