package com.dordenex.o2o.own;

import static com.dordenex.o2o.own.OwnPageTest.mineTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.image.PhontGridViewActivity;
import com.dordenex.o2o.image.PhotoAlbumActivity;
import com.dordenex.o2o.main.MainActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs O6 (profile: avatar and name) and O10 (photo album).
 */
public class OwnProfileTest extends AppHarness {

	/** O6: a camera photo becomes the avatar on the server; a new name shows and is saved. */
	@Test
	public void avatarFromCameraAndRename() throws Exception {
		MainActivity main = mineTab("13800000601");
		OwnActivity own = start(clickForActivity(main, R.id.ll_own_info));
		waitFor(() -> "用户0601".equals(text(own, R.id.tv_name)));

		click(own, R.id.ll_own_pic);
		popupItem(R.id.item_popupwindows_camera);
		byte[] photo = takePhoto(own, 0x3366cc);
		waitFor(() -> record("users", "login", "13800000601").getString("avatar").endsWith(".jpg"));
		String avatar = record("users", "login", "13800000601").getString("avatar");
		assertArrayEquals(photo, server().state.files.get(avatar.substring("files/".length())));

		click(own, R.id.ll_name);
		type(own, R.id.ed_user_name, "");
		refused(own, R.id.tv_right, "用户名不能为空");
		type(own, R.id.ed_user_name, "陈先生");
		click(own, R.id.tv_right);
		waitFor(() -> "陈先生".equals(record("users", "login", "13800000601").getString("uname")));
		// The profile comes back with the new name.
		waitFor(() -> "陈先生".equals(text(own, R.id.tv_name)));
	}

	/** O10: the album lists the photos on the card; one picked becomes the avatar, and so does a second. */
	@Test
	public void avatarFromAlbum() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/O10");
		byte[] first = jpeg(new File(dir, "IMG_001.jpg"), 0xcc3333);
		byte[] second = jpeg(new File(dir, "IMG_002.jpg"), 0x33cc33);
		MainActivity main = mineTab("13800001001");
		OwnActivity own = start(clickForActivity(main, R.id.ll_own_info));
		click(own, R.id.ll_own_pic);
		popupItem(R.id.item_popupwindows_photo);
		PhotoAlbumActivity album = start(shadowOf(own).getNextStartedActivity());
		((GridView) album.findViewById(R.id.gridview)).performItemClick(null, bucket(album, "O10(2)"), 0);
		PhontGridViewActivity grid = start(shadowOf(album).getNextStartedActivity());
		GridView photos = (GridView) grid.findViewById(R.id.gridview);
		assertEquals(2, photos.getAdapter().getCount());
		int firstAt = ((com.dordenex.o2o.image.PhotoItem) photos.getAdapter().getItem(0)).imagePath.endsWith("IMG_001.jpg") ? 0 : 1;
		photos.getAdapter().getView(firstAt, null, photos).performClick();
		photos.getAdapter().getView(1 - firstAt, null, photos).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(1)", text(grid, R.id.bt));
		click(grid, R.id.bt);
		assertTrue(grid.isFinishing());
		waitFor(() -> record("users", "login", "13800001001").getString("avatar").endsWith(".jpg"));
		final String avatar = record("users", "login", "13800001001").getString("avatar");
		assertArrayEquals(first, server().state.files.get(avatar.substring("files/".length())));

		click(own, R.id.ll_own_pic);
		popupItem(R.id.item_popupwindows_photo);
		album = start(shadowOf(own).getNextStartedActivity());
		((GridView) album.findViewById(R.id.gridview)).performItemClick(null, bucket(album, "O10(2)"), 0);
		grid = start(shadowOf(album).getNextStartedActivity());
		photos = (GridView) grid.findViewById(R.id.gridview);
		photos.getAdapter().getView(1 - firstAt, null, photos).performClick();
		assertEquals("完成(1)", text(grid, R.id.bt));
		click(grid, R.id.bt);
		waitFor(() -> !avatar.equals(record("users", "login", "13800001001").getString("avatar")));
		String next = record("users", "login", "13800001001").getString("avatar");
		assertArrayEquals(second, server().state.files.get(next.substring("files/".length())));
	}

	/** The place in the album grid of the album that reads name(count). */
	static int bucket(Activity album, String label) {
		GridView buckets = (GridView) album.findViewById(R.id.gridview);
		for (int i = 0; i < buckets.getAdapter().getCount(); i++) {
			View row = buckets.getAdapter().getView(i, null, buckets);
			if (label.equals(((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError("no album " + label);
	}
}
