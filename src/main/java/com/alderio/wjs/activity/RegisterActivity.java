/*
 * Registers a new account. checkContent validates the form, then onClick builds a Type 201 JSON
 * body and posts it on a new thread through AccessNetwork. The worker stores the parsed reply in
 * shared fields. If errorCode is "0", it saves the credentials, sets the login flag, opens
 * PersonCenterActivity, finishes and logs into chat with the returned pk_id. Otherwise it shows a
 * failure toast.
 */
package com.alderio.wjs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.constants.AppInfo;
import com.alderio.wjs.constants.AppState;
import com.alderio.wjs.constants.Confirmation;
import com.alderio.wjs.untils.HttpUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * 类说明：注册
 *
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	private LinearLayout back;
	private Button btn_Register;
	private Context mContext;
	private EditText rest_username, rest_name, rest_password, rest_password1;
	/**
	 * Filled on the UI thread by checkContent and onClick, then read by the worker thread when it
	 * saves credentials.
	 */
	String username, name, password, password1;
	private CheckBox cb_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initview();

	}

	private void initview() {
		mContext = this;
		back = (LinearLayout) findViewById(R.id.back);
		btn_Register = (Button) findViewById(R.id.btn_goRegister);
		rest_username = (EditText) findViewById(R.id.rest_username);
		rest_name = (EditText) findViewById(R.id.rest_name);
		rest_password = (EditText) findViewById(R.id.rest_password);
		rest_password1 = (EditText) findViewById(R.id.rest_password1);
		cb_ok = (CheckBox) findViewById(R.id.cb_ok);
		back.setOnClickListener(this);
		btn_Register.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_goRegister:
			// Fields are read only after every check passes. rest_name is not validated, so an
			// empty nickname can be sent.
			if (checkContent()) {
				username = rest_username.getText().toString().trim();
				name = rest_name.getText().toString().trim();
				password = rest_password.getText().toString().trim();
				password1 = rest_password1.getText().toString().trim();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("UserCode", username);
					jsonObject.put("Nickname", name);
					jsonObject.put("UserPwd", password);
					jsonObject.put("UserType", "101");
					jsonObject.put("Type", "201");
					jsonObject.put("LinkId", "000000");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Created on the UI thread; the worker sends its 0x123 reply message to this
				// handler.
				Handler h = new Handler();

				Thread t = new Thread(new AccessNetwork("POST",
						"http://203.0.113.10:1001/api/Wjs_Login_Register.ashx", jsonObject.toString(), h));

				t.start();
			}
			break;
		}
	}

	// 注册接口返回的数据
	JSONObject jsonObject, result;
	String errorCode, userJosn;
	String errorMessage, pk_id;

	class AccessNetwork implements Runnable {
		private String op;
		private String url;
		private String params;
		private final Handler h;

		public AccessNetwork(String op, String url, String params, Handler h) {
			this.op = op;
			this.url = url;
			this.params = params;
			this.h = h;
		}

		public void run() {
			Message m = new Message();
			// Prepares a Looper on this worker thread so Toast.makeText can be called here.
			Looper.prepare();
			m.what = 0x123;
			if (this.op.equals("POST")) {
				m.obj = HttpUtils.sendPost(this.url, this.params);
			}
			userJosn = m.obj.toString();
			System.out.println(userJosn);
			parseReply();
			this.h.sendMessage(m);
			// For example, a reply of {"errorCode":"0","ReplyContent":"{\"pk_id\":...}"} leads to
			// an automatic login. The chat login uses pk_id as the account name, while the saved
			// app credentials use the phone or email entered.
			if ("0".equals(errorCode)) {
				AppInfo.setUsername(mContext, username);
				AppInfo.setPassword(mContext, password);
				AppState.setIsLogin(mContext, true);
				Intent intent = new Intent(mContext, PersonCenterActivity.class);
				startActivity(intent);
				finish();
				EMChatManager.getInstance().login(pk_id, "YOUR_CHAT_PASSWORD",
						new EMCallBack() {// 回调

							@Override
							public void onSuccess() {
								DemoApplication.getInstance()
										.setUserName(username);
								DemoApplication.getInstance()
										.setPassword(password);

							}

							@Override
							public void onProgress(int arg0, String arg1) {

							}

							@Override
							public void onError(int arg0, String arg1) {

							}
						});
				Toast.makeText(mContext, "自动登录成功……", Toast.LENGTH_LONG).show();
			} else {
				// A null errorCode means the reply could not be read and gives the
				// registration-failed toast. Any other code is treated as an account that already
				// exists.
				Toast.makeText(mContext, errorCode == null ? "注册失败……" : "该用户已经注册请登录……", Toast.LENGTH_LONG)
						.show();
			}
			Looper.myLooper().quit(); // 提示已发出，结束本线程的Looper
			Looper.loop();
		}

		/**
		 * errorCode and errorMessage are read first; pk_id is read from the nested ReplyContent
		 * JSON only when errorCode is "0". A parse or cast failure sets errorCode to null, which
		 * run treats as a failed registration.
		 */
		private Object parseReply() {
			try {
				JSONTokener jsonParser = new JSONTokener(userJosn);
				jsonObject = (JSONObject) jsonParser.nextValue();
				errorCode = jsonObject.getString("errorCode");
				errorMessage = jsonObject.getString("errorMessage");
				if (errorCode.equals("0")) {
					JSONTokener jsonParser1 = new JSONTokener(
							jsonObject.getString("ReplyContent"));
					result = (JSONObject) jsonParser1.nextValue();
					pk_id = result.getString("pk_id");
				}
			} catch (JSONException | ClassCastException e) {
				e.printStackTrace();
				errorCode = null; // 回复无法读取，注册失败
			}
			return h;
		}
	}

	/*
	 * 检查用户输入的注册信息
	 */
	private boolean checkContent() {
		// Checks run in order, and only the first failing field gets an error and focus. For
		// example, the password "abc12" (5 chars) stops at the length check. The mismatch branch
		// is reached only with a password of 6 or more characters, so there it just compares
		// password with password1.
		boolean flag = false;
		username = rest_username.getText().toString().trim();
		password = rest_password.getText().toString().trim();
		password1 = rest_password1.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			rest_username.setError("用户名不能为空");
			rest_username.requestFocus();
		} else if (!Confirmation.isEmail(username)
				&& !Confirmation.isPhone(username)) {
			rest_username.setError("用户名只能是手机号或者邮箱");
			rest_username.requestFocus();

		} else if (TextUtils.isEmpty(password)) {
			rest_password.setError("密码不能为空");
			rest_password.requestFocus();
		} else if (password.length() < 6) {
			rest_password.setError("至少6位");
			rest_password.requestFocus();
		} else if (TextUtils.isEmpty(password)
				|| (password.length() >= 6 && !TextUtils.equals(password,
						password1))) {
			rest_password1.setError("两次密码不一致");
			rest_password1.requestFocus();
		} else if (!cb_ok.isChecked()) {
			cb_ok.setError("");
			cb_ok.requestFocus();
			Toast.makeText(mContext, "请仔细阅读使用条款", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}
}
