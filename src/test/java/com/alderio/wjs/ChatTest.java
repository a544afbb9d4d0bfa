/*
 * Tests the chat part of the app: the chat tab opens the login or the chat home depending on
 * whether a chat session exists, the login and registration forms check their fields, and the home
 * lists the contacts. AccountTest's open, type, next, error and register drive the screens. A
 * login ends by finishing the login screen and starting the chat MainActivity, which next returns.
 * Registration also signs in to the app and stores contacts in chat_contacts.db, which one test
 * reads directly.
 */
package com.alderio.wjs;

import static com.alderio.wjs.AccountTest.error;
import static com.alderio.wjs.AccountTest.next;
import static com.alderio.wjs.AccountTest.open;
import static com.alderio.wjs.AccountTest.register;
import static com.alderio.wjs.AccountTest.text;
import static com.alderio.wjs.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.constants.AppInfo;
import com.alderio.wjs.constants.AppState;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.ChatLoginActivity;
import com.easemob.chatuidemo.activity.ChatRegisterActivity;
import com.easemob.chatuidemo.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatTest extends AppTest {

	@Before
	public void noChatSession() {
		// the stand-in SDK keeps its session for the whole JVM
		DemoApplication.getInstance().logout(null);
	}

	/** The chat tab of a new start's menu; returns the screen it started. */
	private static String chatTab() {
		// Fully qualified because the imported MainActivity is the chat home, not the app's.
		com.alderio.wjs.activity.MainActivity main = open(com.alderio.wjs.activity.MainActivity.class, null);
		main.findViewById(R.id.tab_chat).performClick();
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	private static MainActivity chatLogIn(String user, String password) {
		ChatLoginActivity login = open(ChatLoginActivity.class, null);
		type(login, R.id.login_username, user);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.btn_goLogin).performClick();
		// A successful login finishes the login screen; next then yields the chat home it started.
		assertTrue(login.isFinishing());
		return next(login, MainActivity.class);
	}

	/** The home's contacts, by nickname. */
	private static List<String> contacts(MainActivity home) {
		ListAdapter adapter = ((ListView) home.findViewById(R.id.list)).getAdapter();
		List<String> nicks = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			nicks.add(adapter.getItem(i).toString());
		}
		// Sorted so that the adapter's order does not matter; compared with SEEDED, which must
		// stay sorted too.
		nicks.sort(null);
		return nicks;
	}

	private static final List<String> SEEDED = Arrays.asList("机器人", "申请与通知", "群聊"); // sorted

	@Test
	public void chatTabOpensTheHomeOnlyWithASession() {
		assertEquals(ChatLoginActivity.class.getName(), chatTab());
		chatLogIn("chatter1", "secret1");
		assertEquals(MainActivity.class.getName(), chatTab());
	}

	@Test
	public void chatLogInRefusesEmptyFieldsThenOpensTheHome() {
		ChatLoginActivity login = open(ChatLoginActivity.class, null);
		login.findViewById(R.id.btn_goLogin).performClick();
		assertEquals("用户名不能为空", error(login, R.id.login_username));
		type(login, R.id.login_username, "chatter2");
		login.findViewById(R.id.btn_goLogin).performClick();
		assertEquals("密码不能为空", error(login, R.id.login_password));
		// Neither empty-field attempt starts a screen or opens a chat session.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(DemoHXSDKHelper.getInstance().isLogined());

		MainActivity home = chatLogIn("chatter2", "secret2");
		assertTrue(DemoHXSDKHelper.getInstance().isLogined());
		assertEquals("聊天", text(home, R.id.textView1));
		assertEquals(SEEDED, contacts(home));
		home.findViewById(R.id.back).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void chatRegistrationLogsInAndOpensTheHomeWithItsContacts() {
		ChatLoginActivity login = open(ChatLoginActivity.class, null);
		login.findViewById(R.id.tv_register).performClick();
		ChatRegisterActivity form = next(login, ChatRegisterActivity.class);
		form.findViewById(R.id.btn_goRegister).performClick();
		assertEquals("昵称不能为空", error(form, R.id.rest_name));

		register(form, "chatter3@mail.example.com", "聊友", "secret3");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		assertTrue(AppState.getIsLogin(form));
		assertEquals("chatter3@mail.example.com", AppInfo.getUsername(form));
		assertTrue(DemoHXSDKHelper.getInstance().isLogined());
		Intent chatHome = shadowOf(form).getNextStartedActivity();
		// Registration also starts other screens, so started intents are popped in order until the
		// chat home's.
		while (!MainActivity.class.getName().equals(chatHome.getComponent().getClassName())) {
			chatHome = shadowOf(form).getNextStartedActivity(); // it also opens the app's start
		}
		assertEquals(SEEDED, contacts(open(MainActivity.class, chatHome)));

		// Reads the contacts the registration stored, read-only, straight from the app's database
		// file.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(form.getDatabasePath("chat_contacts.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor rows = db.rawQuery("SELECT nick FROM users ORDER BY nick", null);
		List<String> stored = new ArrayList<>();
		while (rows.moveToNext()) {
			stored.add(rows.getString(0));
		}
		rows.close();
		db.close();
		stored.sort(null);
		assertEquals(SEEDED, stored);

		// Registering the same address again is refused with a toast.
		register(open(ChatRegisterActivity.class, null), "chatter3@mail.example.com", "又一个", "secret3");
		assertEquals("该用户已经注册请登录……", ShadowToast.getTextOfLatestToast());
	}
}
