/*
 * Robolectric tests drive the profile screen of OwnActivity, reached from the mine tab. They cover
 * changing the avatar from a camera photo or from an album grid, and renaming the user. They also
 * check that answers arriving after a screen is gone are dropped. Results are checked against the
 * server's user record, looked up by login, and against the stored file bytes. The late-answer
 * tests follow one pattern: hold the ApiFactory instance's monitor from the request until the
 * screen is left, then wait for the busy count to fall back to zero and drain the main looper.
 */
package com.dordenex.o2o.own;

import static com.dordenex.o2o.own.OwnPageTest.busy;
import static com.dordenex.o2o.own.OwnPageTest.leave;
import static com.dordenex.o2o.own.OwnPageTest.mineTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.api.factory.ApiFactory;
import com.dordenex.o2o.image.PhontGridViewActivity;
import com.dordenex.o2o.image.PhotoAlbumActivity;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.own.user.UserEditFragment;
import com.dordenex.o2o.own.user.UserInfoFragment;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs O6 (profile: avatar and name) and O10 (photo album).
 */
public class OwnProfileTest extends AppHarness {

	/** O6: a camera photo becomes the avatar on the server; a new name shows and is saved. */
	@Test
	public void avatarFromCameraAndRename() throws Exception {
		MainActivity main = mineTab("13800000601");
		// Tapping the info row yields the intent for OwnActivity, which start() then launches as
		// the profile screen.
		OwnActivity own = start(clickForActivity(main, R.id.ll_own_info));
		waitFor(() -> "用户0601".equals(text(own, R.id.tv_name)));

		click(own, R.id.ll_own_pic);
		popupItem(R.id.item_popupwindows_camera);
		// The returned bytes are the exact photo handed to the app, so they can be compared byte
		// for byte with the upload below.
		byte[] photo = takePhoto(own, 0x3366cc);
		waitFor(() -> record("users", "login", "13800000601").getString("avatar").endsWith(".jpg"));
		String avatar = record("users", "login", "13800000601").getString("avatar");
		// The record stores the avatar as "files/<name>" while the files map is keyed by the bare
		// name, so the prefix is cut: "files/a.jpg" gives "a.jpg".
		assertArrayEquals(photo, server().state.files.get(avatar.substring("files/".length())));

		click(own, R.id.ll_name);
		// An emptied name field must be refused with the toast checked on the next line before a
		// valid name is typed.
		type(own, R.id.ed_user_name, "");
		refused(own, R.id.tv_right, "用户名不能为空");
		type(own, R.id.ed_user_name, "陈先生");
		click(own, R.id.tv_right);
		waitFor(() -> "陈先生".equals(record("users", "login", "13800000601").getString("uname")));
		// The profile comes back with the new name.
		waitFor(() -> "陈先生".equals(text(own, R.id.tv_name)));
	}

	/**
	 * O6: the profile shows the server's user; reopened by Android after the app's process was
	 * gone (no session, no user kept), it opens without one.
	 */
	@Test
	public void profileShowsServerUser() throws Exception {
		// current_fragment 3 opens the profile directly with no login in this test, as when
		// Android recreates the screen after the process died.
		Intent profile = new Intent(RuntimeEnvironment.getApplication(), OwnActivity.class).putExtra("current_fragment", 3);
		start(profile);
		waitFor(() -> busy(UserInfoFragment.class) == 0);
		// Draining the main looper makes the finished request's answer run, so a failure handling
		// the missing user would surface here.
		shadowOf(Looper.getMainLooper()).idle();

		MainActivity main = mineTab("13800000620");
		// Renamed elsewhere since this login.
		record("users", "login", "13800000620").put("uname", "孙先生");
		OwnActivity own = start(clickForActivity(main, R.id.ll_own_info));
		waitFor(() -> "孙先生".equals(text(own, R.id.tv_name)));
	}

	/** O6: the profile reopened without a session and left at once: the late answer is dropped. */
	@Test
	public void profileAnswerAfterLeavingIsDropped() throws Exception {
		Intent profile = new Intent(RuntimeEnvironment.getApplication(), OwnActivity.class).putExtra("current_fragment", 3);
		synchronized (ApiFactory.getInstance()) {
			ActivityController<OwnActivity> screen = Robolectric.buildActivity(OwnActivity.class, profile).setup();
			waitFor(() -> busy(UserInfoFragment.class) == 1);
			leave(screen);
		}
		waitFor(() -> busy(UserInfoFragment.class) == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** O6: Back from the new name before the server's answer: the profile shows, the answer is dropped. */
	@Test
	public void renameAnswerAfterBackIsDropped() throws Exception {
		MainActivity main = mineTab("13800000619");
		OwnActivity own = start(clickForActivity(main, R.id.ll_own_info));
		click(own, R.id.ll_name);
		type(own, R.id.ed_user_name, "钱先生");
		synchronized (ApiFactory.getInstance()) {
			click(own, R.id.tv_right);
			waitFor(() -> busy(UserEditFragment.class) == 1);
			// Back is pressed while the rename request is still counted busy, before its answer
			// can be handled.
			own.onBackPressed();
		}
		waitFor(() -> busy(UserEditFragment.class) == 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The rename still reached the server; the visible picture row shows the profile fragment
		// is back on screen.
		assertEquals("钱先生", record("users", "login", "13800000619").getString("uname"));
		assertTrue(own.findViewById(R.id.ll_own_pic).isShown());
	}

	/** O10: the album lists the photos on the card; one picked becomes the avatar, and so does a second. */
	@Test
	public void avatarFromAlbum() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/O10");
		// Two photos in one DCIM folder make an album labelled "O10(2)", its folder name with its
		// photo count.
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
		// The grid's order is not assumed; firstAt is the position of IMG_001. If item 0 is
		// IMG_002, firstAt is 1 and the other photo is at 0.
		int firstAt = ((com.dordenex.o2o.image.PhotoItem) photos.getAdapter().getItem(0)).imagePath.endsWith("IMG_001.jpg") ? 0 : 1;
		photos.getAdapter().getView(firstAt, null, photos).performClick();
		// A second pick is refused because only one photo may be chosen, as the toast and the
		// "完成(1)" count confirm.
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
		// On the second round only the other photo is picked, so the avatar must change to its
		// bytes.
		photos.getAdapter().getView(1 - firstAt, null, photos).performClick();
		assertEquals("完成(1)", text(grid, R.id.bt));
		click(grid, R.id.bt);
		// The wait ends only once the record's avatar differs from the first upload's path.
		waitFor(() -> !avatar.equals(record("users", "login", "13800001001").getString("avatar")));
		String next = record("users", "login", "13800001001").getString("avatar");
		assertArrayEquals(second, server().state.files.get(next.substring("files/".length())));
	}

	/** O10: a picked photo that is gone from the card when the profile comes back is skipped. */
	@Test
	public void goneAlbumPhotoIsSkipped() throws Exception {
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/O42/IMG_042.jpg");
		jpeg(photo, 0x3333cc);
		MainActivity main = mineTab("13800001042");
		ActivityController<OwnActivity> profile = Robolectric.buildActivity(OwnActivity.class,
				clickForActivity(main, R.id.ll_own_info)).setup();
		OwnActivity own = profile.get();
		click(own, R.id.ll_own_pic);
		popupItem(R.id.item_popupwindows_photo);
		PhotoAlbumActivity album = start(shadowOf(own).getNextStartedActivity());
		((GridView) album.findViewById(R.id.gridview)).performItemClick(null, bucket(album, "O42(1)"), 0);
		PhontGridViewActivity grid = start(shadowOf(album).getNextStartedActivity());
		GridView photos = (GridView) grid.findViewById(R.id.gridview);
		photos.getAdapter().getView(0, null, photos).performClick();
		// The file is deleted after it was picked but before Done, so the profile receives a path
		// that no longer exists.
		assertTrue(photo.delete());
		click(grid, R.id.bt);
		// Cycling the profile through pause, stop, restart and resume brings it back to the
		// foreground, where the picked photo is handled; the test only waits for the user request
		// to settle.
		profile.pause().stop().restart().resume();
		waitFor(() -> busy(UserInfoFragment.class) == 0);
	}

	/** The place in the album grid of the album that reads name(count). */
	static int bucket(Activity album, String label) {
		// Each row is built afresh with a null convertView, and its second child holds the label
		// text.
		GridView buckets = (GridView) album.findViewById(R.id.gridview);
		for (int i = 0; i < buckets.getAdapter().getCount(); i++) {
			View row = buckets.getAdapter().getView(i, null, buckets);
			if (label.equals(((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString())) {
				return i;
			}
		}
		// Reaching the end with no matching label fails the calling test.
		throw new AssertionError("no album " + label);
	}
}
