package com.dordenex.o2o.own;

import static com.dordenex.o2o.own.OwnPageTest.clickForActivity;
import static com.dordenex.o2o.own.OwnPageTest.mineTab;
import static com.dordenex.o2o.own.OwnPageTest.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.utils.BitmapHelper;
import com.dordenex.o2o.image.PhontGridViewActivity;
import com.dordenex.o2o.image.PhotoAlbumActivity;
import com.dordenex.o2o.main.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs O6 (profile: avatar and name) and O10 (photo album).
 */
public class OwnProfileTest extends AppHarness {

	@Before
	public void freshPictures() {
		// As in a new app process: no picture picked yet, and a card in the phone.
		BitmapHelper.drr.clear();
		BitmapHelper.bmp.clear();
		BitmapHelper.max = 0;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CardMediaStore.install();
	}

	/** O6: a camera photo becomes the avatar on the server; a new name shows and is saved. */
	@Test
	public void avatarFromCameraAndRename() throws Exception {
		MainActivity main = mineTab("13800000601");
		OwnActivity own = Robolectric.buildActivity(OwnActivity.class, clickForActivity(main, R.id.ll_own_info))
				.setup().get();
		final TextView name = (TextView) own.findViewById(R.id.tv_name);
		waitFor(() -> "用户0601".equals(name.getText().toString()));

		click(own, R.id.ll_own_pic);
		popupItem(R.id.item_popupwindows_camera);
		byte[] photo = takePhoto(own, 0x3366cc);
		waitFor(() -> user("13800000601").getString("avatar").endsWith(".jpg"));
		String avatar = user("13800000601").getString("avatar");
		assertArrayEquals(photo, server().state.files.get(avatar.substring("files/".length())));

		click(own, R.id.ll_name);
		type(own, R.id.ed_user_name, "");
		click(own, R.id.tv_right);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(own, R.id.ed_user_name, "陈先生");
		click(own, R.id.tv_right);
		waitFor(() -> "陈先生".equals(user("13800000601").getString("uname")));
		// The profile comes back; the replies of its requests arrive meanwhile.
		Thread.sleep(500);
		waitFor(() -> "陈先生".equals(((TextView) own.findViewById(R.id.tv_name)).getText().toString()));
	}

	/** O10: the album lists the photos on the card; one picked becomes the avatar. */
	@Test
	public void avatarFromAlbum() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/O10");
		byte[] first = jpeg(new File(dir, "IMG_001.jpg"), 0xcc3333);
		jpeg(new File(dir, "IMG_002.jpg"), 0x33cc33);
		MainActivity main = mineTab("13800001001");
		OwnActivity own = Robolectric.buildActivity(OwnActivity.class, clickForActivity(main, R.id.ll_own_info))
				.setup().get();
		click(own, R.id.ll_own_pic);
		popupItem(R.id.item_popupwindows_photo);
		Intent albums = shadowOf(own).getNextStartedActivity();
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, albums).setup().get();
		((GridView) album.findViewById(R.id.gridview)).performItemClick(null, bucket(album, "O10(2)"), 0);
		PhontGridViewActivity grid = Robolectric.buildActivity(PhontGridViewActivity.class,
				shadowOf(album).getNextStartedActivity()).setup().get();
		GridView photos = (GridView) grid.findViewById(R.id.gridview);
		assertEquals(2, photos.getAdapter().getCount());
		int firstAt = ((com.dordenex.o2o.image.PhotoItem) photos.getAdapter().getItem(0)).imagePath.endsWith("IMG_001.jpg") ? 0 : 1;
		photos.getAdapter().getView(firstAt, null, photos).performClick();
		photos.getAdapter().getView(1 - firstAt, null, photos).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(1)", ((TextView) grid.findViewById(R.id.bt)).getText().toString());
		click(grid, R.id.bt);
		assertTrue(grid.isFinishing());
		waitFor(() -> user("13800001001").getString("avatar").endsWith(".jpg"));
		String avatar = user("13800001001").getString("avatar");
		assertArrayEquals(first, server().state.files.get(avatar.substring("files/".length())));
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

	/** Taps an item of the photo popup that is showing. */
	static void popupItem(int id) {
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(id).performClick());
	}

	/** Answers the camera the activity asked for: a photo in the file it named. */
	static byte[] takePhoto(Activity activity, int rgb) throws Exception {
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		jpeg(CardMediaStore.file((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), rgb);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		// The app turns the photo upright and saves it again in the same file.
		return Files.readAllBytes(new File(AppContants.IMAGE_PATH).toPath());
	}

	/** Writes a small one-colour JPEG and returns its bytes. */
	static byte[] jpeg(File file, int rgb) throws Exception {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		file.getParentFile().mkdirs();
		ImageIO.write(image, "jpg", file);
		return Files.readAllBytes(file.toPath());
	}
}
