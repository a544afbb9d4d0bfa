/*
 * Signs a user in. The login button first runs checkContent, which trims both fields into username
 * and password, and then posts them with Type "202" through VolleyUtil. If the reply's errorCode
 * is "0", the name, the password and the logged-in flag are saved to SharedPreferences and
 * MainActivity is reopened; any other code shows a toast. The back row closes this screen, and the
 * register link opens RegisterActivity and closes this one.
 */
package com.alderio.wjs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.constants.AppInfo;
import com.alderio.wjs.constants.AppState;
import com.alderio.wjs.constants.VolleyUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * 类说明：登录
 *
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private LinearLayout back;
	private Button btn_Login;
	private TextView tv_register;
	private Context mContext;
	private EditText login_username, login_password;
	/**
	 * checkContent fills these, and the response callback reads them later, so the values it saves
	 * are the ones checked at the time of the click.
	 */
	String username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initview();
	}

	private void initview() {
		mContext = this;
		back = (LinearLayout) findViewById(R.id.back);
		((TextView) findViewById(R.id.textView1)).setText("登录");
		btn_Login = (Button) findViewById(R.id.btn_goLogin);
		tv_register = (TextView) findViewById(R.id.tv_register);
		login_username = (EditText) findViewById(R.id.login_username);
		login_password = (EditText) findViewById(R.id.login_password);
		back.setOnClickListener(this);
		btn_Login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_register:
			startActivity(new Intent(mContext, RegisterActivity.class));
			// Finishing here means pressing back on the register screen does not return to this
			// login screen.
			finish();
			break;
		case R.id.btn_goLogin:
			if (checkContent()) {
				JSONObject params = new JSONObject();
				try {
					params.put("UserCode", username);
					params.put("UserPwd", password);
					params.put("Type", "202"); // 登录（注册为 201）
				} catch (JSONException e) {
					e.printStackTrace();
				}
				VolleyUtil.requestsOfPostTask(mContext, params, "http://203.0.113.10:1001/api/Wjs_Login_Register.ashx",
						new VolleyUtil.getJsonOfPost() {

							@Override
							public void getjsonOfpost(JSONObject jsonObject) {
								try {
									// Parses the reply's text into a new object; a missing
									// errorCode throws JSONException, which the catch below only
									// prints.
									JSONObject result = (JSONObject) new JSONTokener(jsonObject.toString()).nextValue();
									if (result.getString("errorCode").equals("0")) {
										AppInfo.setUsername(mContext, username);
										AppInfo.setPassword(mContext, password);
										AppState.setIsLogin(mContext, true);
										// 重新打开主界面，侧滑栏显示用户信息
										Intent intent = new Intent(mContext, MainActivity.class);
										// With CLEAR_TOP, the activities above an existing
										// MainActivity in the task are removed, so this login
										// screen does not stay on the back stack.
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();
									} else {
										Toast.makeText(mContext, "用户名或密码错误", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
			break;
		}
	}

	/*
	 * 检查用户输入的登录信息
	 */
	private boolean checkContent() {
		// Checks the username first, so when both fields are empty only the username error is
		// shown and focused; it returns true only when both trimmed values are non-empty, so an
		// input of "  " counts as empty.
		boolean flag = false;
		username = login_username.getText().toString().trim();
		password = login_password.getText().toString().trim();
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
