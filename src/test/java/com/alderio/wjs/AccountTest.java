/*
 * Robolectric tests that walk the account screens end to end: registering, logging in, editing the
 * nickname and password, uploading an avatar, logging out, and the chat registration screens. The
 * static helpers open an activity through its lifecycle and idle the main looper, follow the
 * intent a screen started, fill fields and click. They then wait with idleUntil for the resulting
 * toast or screen. Most tests first register their own number, and some set the server's reply for
 * a path with answer to drive failures.
 */
package com.alderio.wjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.activity.LoginActivity;
import com.alderio.wjs.activity.MainActivity;
import com.alderio.wjs.activity.PersonCenterActivity;
import com.alderio.wjs.activity.RegisterActivity;
import com.alderio.wjs.activity.UpdateActivity;
import com.alderio.wjs.activity.UpdatePasswordActivity;
import com.alderio.wjs.constants.AppInfo;
import com.alderio.wjs.constants.AppState;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.ChatLoginActivity;
import com.easemob.chatuidemo.activity.ChatRegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

public class AccountTest extends AppTest {

	/**
	 * setup runs the activity's create, start and resume steps; idling afterwards runs the work it
	 * posted to the main thread. intent may be null.
	 */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The next screen that activity started, opened. */
	static <T extends Activity> T next(Activity activity, Class<T> type) {
		// Pops the intent, so each call consumes one started screen. Opening the screen with that
		// intent keeps its extras.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Null when the field shows no error.
	 */
	static CharSequence error(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getError();
	}

	/** Clicks a button that sends a request; waits for the reply's toast or next screen. */
	static void send(Activity activity, int button) {
		// Reset first, so a toast from an earlier step cannot end the wait at once. peek leaves
		// the intent in place for a later next.
		ShadowToast.reset();
		activity.findViewById(button).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
	}

	/** Fills the registration form and sends it; its worker ends with a toast either way. */
	static void register(Activity activity, String user, String nick, String password) {
		type(activity, R.id.rest_username, user);
		type(activity, R.id.rest_name, nick);
		type(activity, R.id.rest_password, password);
		type(activity, R.id.rest_password1, password);
		// Clicks the terms box so the form gets past the terms check.
		activity.findViewById(R.id.cb_ok).performClick();
		ShadowToast.reset();
		activity.findViewById(R.id.btn_goRegister).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	/** A new user, registered (and so logged in) through RegisterActivity. */
	static void registered(String user, String nick, String password) {
		RegisterActivity activity = open(RegisterActivity.class, null);
		register(activity, user, nick, password);
		assertTrue(AppState.getIsLogin(activity));
		// Pops every intent the registration started, so a later check on started screens sees
		// only newer ones.
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// the screens registration opened
		}
	}

	static LoginActivity logIn(String user, String password) {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.login_username, user);
		type(login, R.id.login_password, password);
		send(login, R.id.btn_goLogin);
		return login;
	}

	static PersonCenterActivity personCentre() {
		MainActivity main = open(MainActivity.class, null);
		// With a user logged in, the menu button closes the home screen and opens the personal
		// centre; when logged out, it opens LoginActivity instead.
		main.findViewById(R.id.menu_user).performClick();
		assertTrue(main.isFinishing());
		return next(main, PersonCenterActivity.class);
	}

	@Test
	public void registerThenLogInShowsTheNicknameInTheMenu() {
		MainActivity main = open(MainActivity.class, null);
		main.findViewById(R.id.menu_user).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		login.findViewById(R.id.tv_register).performClick();
		RegisterActivity registerScreen = next(login, RegisterActivity.class);
		register(registerScreen, "13900000001", "小明", "secret1");
		// Registration ends by logging in automatically and opening the personal centre.
		assertEquals("自动登录成功……", ShadowToast.getTextOfLatestToast());
		assertEquals(PersonCenterActivity.class.getName(),
				shadowOf(registerScreen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppState.getIsLogin(registerScreen));
		assertEquals("13900000001", AppInfo.getUsername(registerScreen));

		// Clears only the local login flag, so both logIn attempts start logged out while the
		// account stays on the server.
		AppState.setIsLogin(registerScreen, false);
		// A wrong password keeps the user on the login screen and logged out.
		login = logIn("13900000001", "wrong12");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(AppState.getIsLogin(login));
		login = logIn("13900000001", "secret1");
		// The right password closes the login screen, stores the login and the password, and opens
		// the home screen.
		assertTrue(login.isFinishing());
		assertTrue(AppState.getIsLogin(login));
		assertEquals("secret1", AppInfo.getPassword(login));
		MainActivity home = next(login, MainActivity.class);
		// The nickname may appear after the screen opens, so the test waits for it.
		idleUntil(() -> text(home, R.id.menu_username).equals("小明"));
	}

	@Test
	public void aTakenNameAndEachFormsBadInputAreRefused() {
		registered("13900000002", "甲", "secret2");
		RegisterActivity again = open(RegisterActivity.class, null);
		// The same number with another nick and password is refused as already registered.
		register(again, "13900000002", "乙", "secret9");
		assertEquals("该用户已经注册请登录……", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(again).getNextStartedActivity());

		// A fresh form shows one error per click, in this order: user name format, password
		// length, confirmation, then terms.
		RegisterActivity form = open(RegisterActivity.class, null);
		// abc is neither a phone number nor an email address.
		type(form, R.id.rest_username, "abc");
		form.findViewById(R.id.btn_goRegister).performClick();
		assertEquals("用户名只能是手机号或者邮箱", error(form, R.id.rest_username));
		type(form, R.id.rest_username, "someone@mail.example.com");
		// Five characters, one short of the six required.
		type(form, R.id.rest_password, "12345");
		form.findViewById(R.id.btn_goRegister).performClick();
		assertEquals("至少6位", error(form, R.id.rest_password));
		type(form, R.id.rest_password, "123456");
		type(form, R.id.rest_password1, "123457");
		form.findViewById(R.id.btn_goRegister).performClick();
		assertEquals("两次密码不一致", error(form, R.id.rest_password1));
		type(form, R.id.rest_password1, "123456");
		form.findViewById(R.id.btn_goRegister).performClick();
		// The terms box stays unticked here, since this form is filled by hand rather than through
		// register.
		assertEquals("请仔细阅读使用条款", ShadowToast.getTextOfLatestToast());

		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.btn_goLogin).performClick();
		assertEquals("用户名不能为空", error(login, R.id.login_username));

		UpdateActivity update = open(UpdateActivity.class, null);
		update.findViewById(R.id.btn_goupdate).performClick();
		assertEquals("昵称不能为空", error(update, R.id.nickname));

		// The old password is checked against AppInfo's stored one, secret2 from registered, so
		// secret9 is refused on the field.
		UpdatePasswordActivity password = open(UpdatePasswordActivity.class, null);
		type(password, R.id.password, "secret9");
		type(password, R.id.new_password, "newpass2");
		type(password, R.id.new_password1, "newpass2");
		password.findViewById(R.id.btn_goupdate).performClick();
		assertEquals("原始密码错误", error(password, R.id.password));
		type(password, R.id.password, "secret2");
		// The confirmation newpass3 differs from newpass2, and the stored password stays secret2.
		type(password, R.id.new_password1, "newpass3");
		password.findViewById(R.id.btn_goupdate).performClick();
		assertEquals("两次密码不一致", error(password, R.id.new_password1));
		assertEquals("secret2", AppInfo.getPassword(password));
		// None of the refused forms opened a screen or closed.
		for (Activity activity : new Activity[] { form, login, update, password }) {
			assertNull(shadowOf(activity).getNextStartedActivity());
			assertFalse(activity.isFinishing());
		}
	}

	/**
	 * Both registration screens, run through the same checks by the next two tests.
	 */
	private static final List<Class<? extends Activity>> REGISTER_SCREENS = Arrays.asList(RegisterActivity.class,
			ChatRegisterActivity.class);

	@Test
	public void anUnreadableRegistrationReplySaysRegistrationFailed() throws IOException {
		// An HTML page and an empty JSON object must each read as a failed registration on both
		// screens, leaving the user logged out.
		for (String reply : new String[] { "<html>服务器错误</html>", "{}" }) {
			answer("/api/Wjs_Login_Register.ashx", reply);
			for (Class<? extends Activity> type : REGISTER_SCREENS) {
				Activity form = open(type, null);
				register(form, "13900000011", "壬", "secret11");
				assertEquals("注册失败……", ShadowToast.getTextOfLatestToast());
				assertNull(shadowOf(form).getNextStartedActivity());
				assertFalse(AppState.getIsLogin(form));
			}
		}
	}

	@Test
	public void eachRegistrationsWorkerThreadEnds() {
		for (Class<? extends Activity> type : REGISTER_SCREENS) {
			String user = "1390000001" + REGISTER_SCREENS.indexOf(type) + "@mail.example.com";
			register(open(type, null), user, "癸", "secret12"); // registered
			register(open(type, null), user, "癸", "secret12"); // already registered
		}
		// Waits until no thread has a stack frame from a class whose name ends in $AccessNetwork,
		// so each worker has returned after both replies.
		idleUntil(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(frame -> frame.getClassName().endsWith("$AccessNetwork")));
	}

	@Test
	public void personalCentreShowsTheProfileAndOpensItsScreens() {
		registered("13900000003", "阿花", "secret3");
		MainActivity main = open(MainActivity.class, null);
		// The home menu must show the nickname before the centre is opened.
		idleUntil(() -> text(main, R.id.menu_username).equals("阿花"));
		PersonCenterActivity centre = personCentre();
		assertEquals("个人中心", text(centre, R.id.textView1));
		assertEquals("13900000003", text(centre, R.id.phone));
		idleUntil(() -> text(centre, R.id.user_name).equals("阿花"));
		// Each row pairs a view to click with the screen it must start. back comes last;
		// afterwards the centre must be finishing.
		Object[][] rows = { { R.id.edit, UpdateActivity.class }, { R.id.update, UpdateActivity.class },
				{ R.id.editpassword, UpdatePasswordActivity.class }, { R.id.back, MainActivity.class } };
		for (Object[] row : rows) {
			centre.findViewById((Integer) row[0]).performClick();
			assertEquals(((Class<?>) row[1]).getName(),
					shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		}
		assertTrue(centre.isFinishing());
	}

	@Test
	public void onlyTheBackKeyLeavesThePersonalCentre() {
		registered("13900000008", "己", "secret8");
		PersonCenterActivity centre = personCentre();
		// A volume key is ignored; only back opens MainActivity and closes the centre.
		centre.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertNull(shadowOf(centre).getNextStartedActivity());
		assertFalse(centre.isFinishing());
		centre.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertOpened(centre, MainActivity.class);
		assertTrue(centre.isFinishing());
	}

	@Test
	public void aNewNicknameIsStoredAndShown() {
		registered("13900000004", "旧名", "secret4");
		PersonCenterActivity centre = personCentre();
		centre.findViewById(R.id.edit).performClick();
		UpdateActivity update = next(centre, UpdateActivity.class);
		type(update, R.id.nickname, "新名");
		send(update, R.id.btn_goupdate);
		// After the success toast, the update screen opens the personal centre, which shows the
		// new name.
		assertEquals("个人信息修改成功!", ShadowToast.getTextOfLatestToast());
		PersonCenterActivity shown = next(update, PersonCenterActivity.class);
		idleUntil(() -> text(shown, R.id.user_name).equals("新名"));
	}

	@Test
	public void aNewPasswordReplacesTheOldOneOnTheServer() {
		registered("13900000005", "丙", "secret5");
		PersonCenterActivity centre = personCentre();
		centre.findViewById(R.id.editpassword).performClick();
		UpdatePasswordActivity password = next(centre, UpdatePasswordActivity.class);
		type(password, R.id.password, "secret5");
		type(password, R.id.new_password, "newpass5");
		type(password, R.id.new_password1, "newpass5");
		send(password, R.id.btn_goupdate);
		assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
		// The stored password follows the change, and the screen closes.
		assertEquals("newpass5", AppInfo.getPassword(password));
		assertTrue(password.isFinishing());

		// After the change, the old password is refused and the new one opens MainActivity.
		assertNull(shadowOf(logIn("13900000005", "secret5")).getNextStartedActivity());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertOpened(logIn("13900000005", "newpass5"), MainActivity.class);
	}

	@Test
	public void aRefusedOrBadReplyClosesTheDialogAndSaysSo() throws IOException {
		registered("13900000010", "辛", "secret10");
		Object[][] screens = { { UpdateActivity.class, "/api/Wjs_UpdateUserInfo.ashx", "个人信息修改失败!" },
				{ UpdatePasswordActivity.class, "/api/Wjs_SetUserPassWord.ashx", "密码修改失败!" } };
		for (Object[] screen : screens) {
			// For each screen: a refusal envelope with code 1 and an empty JSON object both give
			// the screen's own failure toast, while an HTML page gives the network message.
			String[][] replies = { { StubServer.envelope("1", "用户不存在", null), (String) screen[2] },
					{ "{}", (String) screen[2] }, { "<html>服务器错误</html>", "加载失败请检查网络" } };
			for (String[] reply : replies) {
				answer((String) screen[1], reply[0]);
				// The unchecked cast is needed because the class comes from an Object array.
				@SuppressWarnings("unchecked")
				Activity activity = open((Class<? extends Activity>) screen[0], null);
				if (activity instanceof UpdateActivity) {
					type(activity, R.id.nickname, "新名");
				} else {
					type(activity, R.id.password, "secret10");
					type(activity, R.id.new_password, "newpass10");
					type(activity, R.id.new_password1, "newpass10");
				}
				send(activity, R.id.btn_goupdate);
				assertEquals(reply[1], ShadowToast.getTextOfLatestToast());
				// In every case the progress dialog is dismissed, the screen stays open, and the
				// stored password is still secret10.
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
				assertFalse(activity.isFinishing());
				assertEquals("secret10", AppInfo.getPassword(activity));
			}
		}
	}

	private static void assertOpened(Activity activity, Class<?> type) {
		assertEquals(type.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUploadedAvatarShowsInTheMenu() throws IOException {
		registered("13900000006", "丁", "secret6");
		PersonCenterActivity centre = personCentre();
		centre.findViewById(R.id.user_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 拍照上传
		Intent camera = shadowOf(centre).getNextStartedActivityForResult().intent;
		// The camera result passed below carries no data, so the shot is first written to
		// faceImage.jpg in external storage as a 37×37 green PNG.
		File photo = new File(Environment.getExternalStorageDirectory(), "faceImage.jpg");
		photo.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(37, 37, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(centre).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(centre).getNextStartedActivityForResult().intent;
		// The camera result leads to a crop request rather than an upload.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// the round avatar is cut from the uploaded picture (37×37), not the default one (64×64)
		assertCropUploadedAndShown(centre, crop, picture);
	}

	/** The crop's picture comes back: it is uploaded, and the menu's avatar is cut from it. */
	private static void assertCropUploadedAndShown(PersonCenterActivity centre, Intent crop, Bitmap picture) {
		ShadowToast.reset();
		// The crop's result carries the cropped bitmap in the data extra.
		shadowOf(centre).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		MainActivity main = open(MainActivity.class, null);
		ImageView avatar = (ImageView) main.findViewById(R.id.menu_user);
		// The menu avatar may load after the screen opens; matching widths show it came from the
		// uploaded picture.
		idleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == picture.getWidth());
	}

	@Test
	public void aGalleryAvatarIsUploadedOnceItIsCropped() throws IOException {
		registered("13900000009", "庚", "secret9");
		PersonCenterActivity centre = personCentre();
		centre.findViewById(R.id.user_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 本地图片
		Intent gallery = shadowOf(centre).getNextStartedActivityForResult().intent;
		// A 50×50 picture in the cache, reached through the gallery's row for the picked URI.
		File original = new File(centre.getCacheDir(), "original.png");
		Bitmap picture = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(original)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri picked = Uri.parse("content://gallery.example/images/1");
		shadowOf(centre.getContentResolver()).setCursor(picked, new BaseCursor() { // the gallery's row of the picture
			@Override
			public int getColumnIndexOrThrow(String column) {
				// Every column maps to index 0, whose string is the file's path.
				return 0;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return original.getPath();
			}
		});
		shadowOf(centre).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(centre).getNextStartedActivityForResult().intent;
		assertEquals(picked, crop.getData());
		assertEquals("a square crop comes back square", crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0));
		// Idling runs any queued work. If there is still no progress dialog, the upload is waiting
		// for the crop's result.
		ShadowLooper.idleMainLooper();
		assertFalse("nothing is uploaded before the crop", ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// the uploaded picture is the crop (37×37), not the picked one (50×50)
		assertCropUploadedAndShown(centre, crop, Bitmap.createBitmap(37, 37, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void aRefusedUploadSaysSoAndDropsTheCrop() throws IOException {
		registered("13900000014", "子", "secret14");
		PersonCenterActivity centre = personCentre();
		// The upload path answers with a refusal envelope, code 1.
		answer("/api/uploadFile.ashx", StubServer.envelope("1", "没有文件", null));
		centre.findViewById(R.id.user_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 拍照上传
		// The camera result comes first, then the crop's 37×37 result, which is uploaded and
		// refused.
		shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		ShadowToast.reset();
		shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(37, 37, Bitmap.Config.ARGB_8888)));
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
		ImageView avatar = (ImageView) centre.findViewById(R.id.user_img);
		// The centre's avatar is still the default menu_user drawable, so the refused crop was not
		// shown.
		assertEquals(R.drawable.menu_user, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void logOutEndsBothSessionsAndTheMenuOffersLogIn() {
		registered("13900000007", "戊", "secret7");
		// Registering also started a chat session.
		assertTrue(DemoHXSDKHelper.getInstance().isLogined());
		PersonCenterActivity centre = personCentre();
		centre.findViewById(R.id.quit).performClick();
		// Quitting ends both the app login and the chat session.
		assertFalse(AppState.getIsLogin(centre));
		assertFalse(DemoHXSDKHelper.getInstance().isLogined());
		MainActivity main = next(centre, MainActivity.class);
		// Once logged out, the home menu reads 登录; the chat tab then leads to chat login, and the
		// user menu to LoginActivity.
		assertEquals("登录", text(main, R.id.menu_username));
		main.findViewById(R.id.tab_chat).performClick();
		assertOpened(main, ChatLoginActivity.class);
		main.findViewById(R.id.menu_user).performClick();
		assertOpened(main, LoginActivity.class);
	}
}
