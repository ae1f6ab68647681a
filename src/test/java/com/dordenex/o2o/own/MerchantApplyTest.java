/*
 * Drives the service person application form in Robolectric. Each test opens the form from the
 * mine tab through applyForm, types and taps through it, then checks toasts, started activities
 * and the server records read through record. fillForm and addPhotoCell are shared steps. Two
 * tests hold the ApiFactory instance's monitor while leaving the screen, so code synchronized on
 * it stays blocked until the form is gone, then drain the main looper so the late answer runs
 * against the closed screen.
 */
package com.dordenex.o2o.own;

import static com.dordenex.o2o.own.OwnPageTest.busy;
import static com.dordenex.o2o.own.OwnPageTest.leave;
import static com.dordenex.o2o.own.OwnPageTest.mineTab;
import static com.dordenex.o2o.own.OwnProfileTest.bucket;
import static com.dordenex.o2o.own.OwnProfileTest.jpeg;
import static com.dordenex.o2o.own.OwnProfileTest.popupItem;
import static com.dordenex.o2o.own.OwnProfileTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.api.factory.ApiFactory;
import com.dordenex.o2o.core.utils.BitmapHelper;
import com.dordenex.o2o.image.PhontGridViewActivity;
import com.dordenex.o2o.image.PhotoAlbumActivity;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.own.apply.MerchantApplyFragment;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Job O8: apply to be a service person, and the checks of its form.
 */
public class MerchantApplyTest extends AppHarness {

	/** O8: a full application reaches the server, which then answers "pending". */
	@Test
	public void applicationBecomesPending() throws Exception {
		MainActivity main = mineTab("13800000801");
		// The avatar is read before any upload so the check near the end can show the two ID
		// photos did not replace it.
		String avatar = record("users", "login", "13800000801").getString("avatar");
		OwnActivity own = applyForm(main).get();
		fillForm(own);
		click(own, R.id.tv_apply_confirm);
		toast("上传成功");
		// A successful upload finishes the form and starts the home screen with tab "4" selected.
		assertTrue(own.isFinishing());
		Intent home = shadowOf(own).getNextStartedActivity();
		assertEquals("4", home.getStringExtra("selected_tab"));

		JSONObject service = record("services", "uid", record("users", "login", "13800000801").getString("uid"));
		// Status "0" is what a new application is stored with; the label checked at the end shows
		// it as pending.
		assertEquals("0", service.getString("status"));
		assertEquals("周师傅", service.getString("name"));
		assertEquals("110101199001011234", service.getString("ID"));
		assertEquals("1-3年", service.getString("working_seniority"));
		// fillForm ticks grid positions 0 and 2, and they arrive as tag ids "1" and "3".
		assertEquals("[\"1\",\"3\"]", service.getJSONArray("tag_ids").toString());
		assertEquals(2, service.getJSONArray("ID_photos").length());
		// The ID photos are not the user's avatar.
		assertEquals(avatar, record("users", "login", "13800000801").getString("avatar"));

		// The main screen, still alive beneath the finished form, is tapped again, and waitFor
		// polls until its label carries the pending marker.
		tap(main, R.id.tv_apply);
		waitFor(() -> "申请成为服务人员(待审核)".equals(text(main, R.id.tv_apply)));
	}

	/** The form's checks, in order; the album keeps to two photos. */
	@Test
	public void formChecks() throws Exception {
		// Three pictures are written so the album offers one more than the form accepts; the
		// colour values are 0x202020, 0x404040 and 0x606060 for i = 1, 2, 3.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/O8");
		for (int i = 1; i <= 3; i++) {
			jpeg(new File(dir, "ID_" + i + ".jpg"), 0x202020 * i);
		}
		OwnActivity own = applyForm(mineTab("13800000802")).get();
		refused(own, R.id.tv_apply_confirm, "请填写姓名");
		type(own, R.id.et_name, "吴师傅");
		// Seventeen digits, one short of the eighteen-digit number typed next, so the length check
		// refuses it.
		type(own, R.id.et_id, "11010119900101123");
		refused(own, R.id.tv_apply_confirm, "请正确填写身份证号码");
		type(own, R.id.et_id, "110101199001011235");
		refused(own, R.id.tv_apply_confirm, "请上传身份证正反面照片");

		addPhotoCell(own);
		popupItem(R.id.item_popupwindows_photo);
		PhotoAlbumActivity album = start(shadowOf(own).getNextStartedActivity());
		((GridView) album.findViewById(R.id.gridview)).performItemClick(null, bucket(album, "O8(3)"), 0);
		PhontGridViewActivity grid = start(shadowOf(album).getNextStartedActivity());
		GridView photos = (GridView) grid.findViewById(R.id.gridview);
		// Tapping all three cells tries to pick a third photo past the limit of two.
		for (int i = 0; i < 3; i++) {
			photos.getAdapter().getView(i, null, photos).performClick();
		}
		// The toast only appears once the main looper runs its queued messages.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("每次最多发送2张图片", ShadowToast.getTextOfLatestToast());
		click(grid, R.id.bt);
		refused(own, R.id.tv_apply_confirm, "请填写个人简介");
		type(own, R.id.et_info, "家电维修");
		refused(own, R.id.tv_apply_confirm, "请选择个人标签");
		click(own, R.id.tv_merchant_tags);
		waitFor(() -> own.findViewById(R.id.tv_confirm_select_tag) != null);
		refused(own, R.id.tv_confirm_select_tag, "至少选择一个标签");
		// No refused step sent an application, so the server holds no service record for this
		// user.
		assertEquals(null, record("services", "uid", record("users", "login", "13800000802").getString("uid")));
	}

	/** O8: the tag list that comes after the user has left the form is dropped. */
	@Test
	public void tagsAfterLeavingAreDropped() throws Exception {
		ActivityController<OwnActivity> form = applyForm(mineTab("13800000839"));
		// Holding the monitor keeps code synchronized on it waiting, so the tag request started by
		// the click cannot finish before leave closes the form.
		synchronized (ApiFactory.getInstance()) {
			click(form.get(), R.id.tv_merchant_tags);
			waitFor(() -> busy(MerchantApplyFragment.class) == 1);
			leave(form);
		}
		// Once the monitor is released the request completes; idling the main looper then delivers
		// its answer, and any exception there fails the test.
		waitFor(() -> busy(MerchantApplyFragment.class) == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** O8: the server's answer that comes after the user has left the form is dropped; the application stays. */
	@Test
	public void answerAfterLeavingIsDropped() throws Exception {
		ActivityController<OwnActivity> form = applyForm(mineTab("13800000854"));
		fillForm(form.get());
		synchronized (ApiFactory.getInstance()) {
			click(form.get(), R.id.tv_apply_confirm);
			waitFor(() -> busy(MerchantApplyFragment.class) == 1);
			leave(form);
		}
		// The wait is on every AsyncTask here, so the upload's background work has ended before
		// the record is read.
		waitFor(() -> busy(AsyncTask.class) == 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", record("services", "uid", record("users", "login", "13800000854").getString("uid")).getString("status"));
	}

	/** From the mine tab: the apply entry, for one who has not applied, opens the form. */
	private static ActivityController<OwnActivity> applyForm(MainActivity main) throws Exception {
		Intent form = clickForActivity(main, R.id.tv_apply);
		assertEquals(2, form.getIntExtra("review_status", -1));
		// setup() runs create, start and resume, so the form's views exist on return; callers keep
		// the controller when they must later leave the screen.
		return Robolectric.buildActivity(OwnActivity.class, form).setup();
	}

	/** Fills in the whole form: name, ID, two ID photos, two tags, seniority, and agrees. */
	private static void fillForm(OwnActivity own) throws Exception {
		type(own, R.id.et_name, "周师傅");
		type(own, R.id.et_id, "110101199001011234");
		type(own, R.id.et_info, "十年保洁经验");
		// Each pass adds one camera photo of its own colour, giving the two ID photos the form
		// requires.
		for (int color : new int[] { 0xeeeeee, 0x999999 }) {
			addPhotoCell(own);
			popupItem(R.id.item_popupwindows_camera);
			takePhoto(own, color);
		}

		click(own, R.id.tv_merchant_tags);
		waitFor(() -> own.findViewById(R.id.gv_tag) != null);
		GridView tags = (GridView) own.findViewById(R.id.gv_tag);
		tags.performItemClick(null, 0, 0);
		tags.performItemClick(null, 2, 2);
		click(own, R.id.tv_confirm_select_tag);
		assertEquals("周师傅", text(own, R.id.et_name));
		click(own, R.id.tv_worked_years);
		((ListView) own.findViewById(R.id.working_seniorty)).performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1-3年", text(own, R.id.tv_worked_years));
		click(own, R.id.image_agree);
	}

	/** Taps the photo grid's "add" cell, after the photos already in it. */
	private static void addPhotoCell(OwnActivity own) {
		GridView cells = (GridView) own.findViewById(R.id.gv_no_scroll);
		// The add cell follows the photos already chosen, so its position is the count in
		// BitmapHelper.bmp: 0 for the first photo, 1 for the second.
		cells.performItemClick(null, BitmapHelper.bmp.size(), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
