/*
 * Chat login screen. A button press runs checkContent, which trims both fields into username and
 * password and flags the first empty one; only when both are filled does login send them to the
 * chat manager. On success, the credentials go to DemoApplication, groups and conversations are
 * loaded, and three fixed contacts are stored in memory and in UserDao's table; then MainActivity
 * replaces this screen. On error, a toast shows the message. The register link swaps this screen
 * for ChatRegisterActivity.
 */
package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.WJS.CultureWorld.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天登录页面
 */
public class ChatLoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText login_username, login_password;
	private Context mContext;
	/**
	 * Written by checkContent and read by login's callback, so they hold the values of the last
	 * passing check.
	 */
	String username;
	String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initview();
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		mContext = this;
		((TextView) findViewById(R.id.textView1)).setText("聊天登录");
		login_username = (EditText) findViewById(R.id.login_username);
		login_password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_goLogin).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_register:
			startActivity(new Intent(mContext, ChatRegisterActivity.class));
			finish();
			break;
		case R.id.btn_goLogin:
			if (checkContent()) {
				login();
			}
			break;
		}
	}

	/**
	 * 登录聊天服务器，成功后进入聊天主页
	 */
	private void login() {
		EMChatManager.getInstance().login(username, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				DemoApplication.getInstance().setUserName(username);
				DemoApplication.getInstance().setPassword(password);
				// 加载所有本地群和会话，初始化联系人
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				// This must come before MainActivity starts, because that screen reads the contact
				// map once in its onCreate.
				initializeContacts();
				startActivity(new Intent(mContext, MainActivity.class));
				finish();
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * 初始化默认联系人（申请与通知、群聊、Robot），存入内存和数据库
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		// Parallel arrays: names[i] is both the map key and the row key, and nicks[i] is the
		// string resource for its nickname.
		String[] names = { "item_new_friends", "item_groups", "item_robots" };
		int[] nicks = { R.string.Application_and_notify, R.string.group_chat, R.string.robot_chat };
		for (int i = 0; i < names.length; i++) {
			User user = new User();
			user.setUsername(names[i]);
			user.setNick(getString(nicks[i]));
			user.setHeader("");
			userlist.put(names[i], user);
		}
		DemoApplication.getInstance().setContactList(userlist);
		// saveContactList empties the table first, so the stored contacts become exactly these
		// three.
		new UserDao(mContext).saveContactList(new ArrayList<User>(userlist.values()));
	}

	/**
	 * 检查内容
	 */
	private boolean checkContent() {
		boolean flag = false;
		username = login_username.getText().toString().trim();
		password = login_password.getText().toString().trim();
		// Values are trimmed, so blanks count as empty. The password is checked only once the user
		// name is filled.
		if (TextUtils.isEmpty(username)) {
			login_username.setError("用户名不能为空");
			login_username.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			login_password.setError("密码不能为空");
			login_password.requestFocus();
		} else {
			flag = true;
		}
		return flag;
	}
}
