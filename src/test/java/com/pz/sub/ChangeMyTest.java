/*
 * Tests the profile editor ChangeMy against the stub servers: the avatar from the gallery or
 * through camera and crop, sex from a bottom popup, and the signature and nickname through their
 * own edit screens. open builds ChangeMy and waits until the name field shows the expected name,
 * which means the profile reply has arrived. popup taps a button in the newest popup window, which
 * is how a choice in SelectPicPopupWindow or SelectSexPopupWindow reaches ChangeMy's listener.
 * Picker, camera and crop results are given with receiveResult, with the picture carried as a
 * "data" bitmap extra.
 */
package com.pz.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.pz.AppTestCase;
import com.pz.api.PlayerApi;
import com.pz.application.ZhiBoApplication;
import com.pz.net.MultipartRequest;
import com.pz.olook.R;
import com.pz.stubs.Servers;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class ChangeMyTest extends AppTestCase {

	/** Uploads a photo as the avatar, as ChangeMy does. */
	static void upload(String me) throws Exception {
		File f = File.createTempFile("avatar", ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A blank 180x180 bitmap compressed as JPEG gives a real image file to upload.
			Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// The one-element array lets the listener lambda pass the reply out; it is delivered while
		// waitUntil idles the main looper.
		String[] r = { null };
		ZhiBoApplication.getQueue().add(new MultipartRequest(PlayerApi.get_post_image_url(), null, s -> r[0] = s, "files", f, Map.of("user_id", me)));
		waitUntil("upload", () -> r[0] != null);
	}

	static ActivityController<ChangeMy> open(String name) {
		ActivityController<ChangeMy> c = build(ChangeMy.class);
		// texts ends each TextView's text with '|', so a match on name plus '|' means the profile
		// reply has filled in the name.
		waitUntil("profile", () -> (name + "|").equals(texts(c.get().findViewById(R.id.change_my_name))));
		return c;
	}

	static void popup(int button) {
		// Takes the most recently shown popup, which is the one the preceding click opened.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	static Intent photo(Bitmap b) {
		return new Intent().putExtra("data", b);
	}

	@Test
	public void editAvatarSexAndSign() throws Exception {
		String me = signIn("小明");
		ActivityController<ChangeMy> c = open("小明");
		ChangeMy my = c.get();
		my.findViewById(R.id.change_image).performClick();
		popup(R.id.btn_pick_photo);
		Bitmap pic = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		// Answers the gallery intent ChangeMy just started. ChangeMy must show the returned bitmap
		// at once and then save it as the avatar.
		shadowOf(my).receiveResult(shadowOf(my).getNextStartedActivity(), Activity.RESULT_OK, photo(pic));
		assertEquals(pic, ((BitmapDrawable) ((ImageView) my.findViewById(R.id.change_my_image)).getDrawable()).getBitmap());
		// Waits until the server-side user record holds an http image address, that is, until the
		// upload has gone through and its address has been saved to the profile.
		waitUntil("avatar saved", () -> Servers.state.users.get(me).image.startsWith("http"));

		my.findViewById(R.id.change_sex).performClick();
		popup(R.id.btn_pick_nv);
		waitUntil("sex", () -> "女|".equals(texts(my.findViewById(R.id.change_my_sex))));
		assertEquals("1", Servers.state.users.get(me).sex);

		my.findViewById(R.id.change_sign).performClick();
		Intent sign = shadowOf(my).getNextStartedActivity();
		// Robolectric does not launch the next activity itself, so ChangeSignActivity is started
		// by hand from the captured intent.
		ChangeSignActivity edit = start(ChangeSignActivity.class, sign);
		((EditText) edit.findViewById(R.id.changesign_edit)).setText("爱唱歌");
		edit.findViewById(R.id.activity_title_right_text).performClick();
		waitUntil("sign saved", edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The pause and resume lets ChangeMy load the profile again. The loop below taps until the
		// sign intent carries the new text, because that reload answers asynchronously.
		c.pause().resume();
		waitUntil("sign shown", () -> {
			my.findViewById(R.id.change_sign).performClick();
			return "爱唱歌".equals(shadowOf(my).getNextStartedActivity().getStringExtra("sign"));
		});
	}

	@Test
	public void cameraPhotoIsCroppedThenUploadedAndCancelUploadsNothing() throws Exception {
		String me = signIn("小明");
		ChangeMy my = open("小明").get();
		ImageView image = my.findViewById(R.id.change_my_image);
		my.findViewById(R.id.change_image).performClick();
		popup(R.id.btn_pick_photo);
		// A cancelled gallery pick must leave the loading placeholder in the avatar view.
		shadowOf(my).receiveResult(shadowOf(my).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(R.drawable.loading, shadowOf(image.getDrawable()).getCreatedFromResId());
		my.findViewById(R.id.change_image).performClick();
		popup(R.id.btn_take_photo);
		shadowOf(my).receiveResult(shadowOf(my).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		// A cancelled camera shot must start nothing, in particular no crop.
		assertEquals(null, shadowOf(my).getNextStartedActivity());
		my.findViewById(R.id.change_image).performClick();
		popup(R.id.btn_take_photo);
		Intent camera = shadowOf(my).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries no data, so ChangeMy has to crop the file it asked the camera
		// to write: the crop input must be the same uri that went out as EXTRA_OUTPUT.
		shadowOf(my).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(my).getNextStartedActivity();
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
		Bitmap pic = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		shadowOf(my).receiveResult(crop, Activity.RESULT_OK, photo(pic));
		assertEquals(pic, ((BitmapDrawable) image.getDrawable()).getBitmap());
		waitUntil("avatar saved", () -> Servers.state.users.get(me).image.startsWith("http"));
	}

	@Test
	public void emptyNameIsRefusedThenNameIsSavedAndShown() throws Exception {
		signIn("小明");
		ChangeMy my = open("小明").get();
		my.findViewById(R.id.change_name).performClick();
		Intent next = shadowOf(my).getNextStartedActivity();
		// Opening the name editor finishes ChangeMy, so after a save the editor has to start a new
		// ChangeMy; the last line checks that.
		assertTrue(my.isFinishing());
		ChangeNameActivity edit = start(ChangeNameActivity.class, next);
		EditText text = edit.findViewById(R.id.changename_edit);
		assertEquals("小明", text.getText().toString());
		text.setText("");
		edit.findViewById(R.id.activity_title_right_text).performClick();
		waitUntil("refused", () -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal toast the editor must stay open with the empty text.
		assertTrue(!edit.isFinishing());
		text.setText("大明");
		edit.findViewById(R.id.activity_title_right_text).performClick();
		waitUntil("saved", edit::isFinishing);
		// The ChangeMy built here has to load the new name from the server; the intent the editor
		// started is checked on the next line.
		open("大明");
		assertEquals(ChangeMy.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}
}
