package com.dordenex.o2o.own;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's media store, which Robolectric does not have: it lists the pictures on the card
 * (the media scanner's index) and turns a file named for the camera into a media uri, as Android
 * does for an app of the app's target SDK.
 */
public class CardMediaStore extends ContentProvider {

	/** Puts the media store on the device of the running test. */
	public static void install() {
		Robolectric.setupContentProvider(CardMediaStore.class, MediaStore.AUTHORITY);
	}

	private static final List<String> scanned = new ArrayList<String>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		if ("scan_file".equals(method)) {
			scanned.add(arg);
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + scanned.size()));
		}
		return out;
	}

	/** The file that a media uri given out by scan_file stands for (where a camera app writes). */
	public static File file(Uri uri) {
		return new File(scanned.get(Integer.parseInt(uri.getLastPathSegment()) - 1));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
			List<File> pictures = new ArrayList<File>();
			find(Environment.getExternalStorageDirectory(), pictures);
			for (int i = 0; i < pictures.size(); i++) {
				File picture = pictures.get(i);
				// _id, _data, bucket_id, bucket_display_name
				cursor.addRow(new Object[] { String.valueOf(i + 1), picture.getAbsolutePath(),
						String.valueOf(picture.getParent().hashCode()), picture.getParentFile().getName() });
			}
		}
		return cursor;
	}

	private static void find(File dir, List<File> pictures) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				find(files[i], pictures);
			} else if (files[i].getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)")) {
				pictures.add(files[i]);
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
