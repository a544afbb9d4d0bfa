/*
 * Lets the user change their password. checkContent verifies the old password against the copy
 * AppInfo holds, and checks that the new one is non-empty and typed the same twice. Only then is
 * the trimmed new password posted with the user code through VolleyUtil, behind a progress dialog.
 * The field newpassword carries the value from validation to the request and into the response
 * callback. When the server's errorCode is "0", the copy in AppInfo is replaced, so the next
 * old-password check compares against the new value.
 */
package com.alderio.wjs.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.constants.AppInfo;
import com.alderio.wjs.constants.VolleyUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdatePasswordActivity extends Activity implements View.OnClickListener{
	private EditText password;
	private EditText new_password;
	private EditText new_password1;
	private Button btn_goupdate;
	private LinearLayout back;
	private Context mContext;
	private ProgressDialog pd;
	/**
	 * Set by checkContent and again in onClick, and read by the success callback when it stores
	 * the password through AppInfo.
	 */
	String newpassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upadte_password);
		initview();
	}
	
	private void initview() {
		mContext = this;
		password = (EditText) findViewById(R.id.password);
		new_password = (EditText) findViewById(R.id.new_password);
		new_password1 = (EditText) findViewById(R.id.new_password1);
		btn_goupdate = (Button) findViewById(R.id.btn_goupdate);
		back = (LinearLayout) findViewById(R.id.back);
		btn_goupdate.setOnClickListener(this);
		back.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: //返回
			finish();
			break;
		case R.id.btn_goupdate: //确认修改
			if(checkContent()){  //判断是否有输入错误,如果没有则显示对话框
				// Shown before the request goes out so that pd is set by the time any callback
				// dismisses it.
				pd = ProgressDialog.show(mContext, "修改密码…", "Please Wait...");
				newpassword = new_password.getText().toString().trim(); 
				// 利用JSONObject封装数据
				JSONObject params = new JSONObject();  	    
				try {
					params.put("UserCode",AppInfo.getUsername(mContext)); //获取用户名
					params.put("UserPwd", newpassword); //获取密码
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//使用Volley处理POST请求（密码数据信息）
				VolleyUtil.requestsOfPostTask(mContext, params, "http://203.0.113.1:1001/api/Wjs_SetUserPassWord.ashx",new VolleyUtil.getJsonOfPost() {
					@Override
					public void getjsonOfpost(JSONObject jsonObject) {
						JSONTokener jsonParser = new JSONTokener(jsonObject.toString());// 将json字符串转换为json对象
						try {
							JSONObject jsondata = (JSONObject) jsonParser.nextValue();
							String errorcode = jsondata.getString("errorCode"); //获取errCode
							if (errorcode.equals("0")) {//修改成功
								pd.dismiss();
								Toast.makeText(mContext, "密码修改成功!", Toast.LENGTH_SHORT).show(); //显示提示
								AppInfo.setPassword(mContext, newpassword); //更新用户密码信息
								finish(); //结束当前活动
							} else {//修改失败
								pd.dismiss();
								Toast.makeText(mContext, "密码修改失败!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace(); //错误处理
							pd.dismiss();
							Toast.makeText(mContext, "密码修改失败!", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError() {
						pd.dismiss(); //网络错误，关闭进度对话框
					}
				});
			}
			break;
		}
	}
	/**
	 * 检查密码是否存在错误
	 */
	private boolean checkContent() {
		// Only the first failing check is reported, because the tests form one else-if chain; e.g.
		// an empty old password hides a mismatch between the new fields.
		boolean flag = true;
		String oldpassword; 
		String newpassword1; 
		/* 获取密码 */
		oldpassword = password.getText().toString().trim();
		newpassword = new_password.getText().toString().trim();
		newpassword1 = new_password1.getText().toString().trim();
		
		/* 检验原始密码 */
		if (TextUtils.isEmpty(oldpassword)) { 
			// 密码为空
			password.setError("原始密码不能为空");
			password.requestFocus(); //重新设置
			flag = false;
		} else if (!oldpassword.equals(AppInfo.getPassword(mContext))) {
			password.setError("原始密码错误");
			password.requestFocus(); //重新设置
			flag = false;
		} 
		/* 检验新密码 */
		else if (TextUtils.isEmpty(newpassword)) {
			new_password.setError("新密码不能为空");
			new_password.requestFocus(); //重新设置
			flag = false;
		} else if (!TextUtils.isEmpty(newpassword)
				&& !TextUtils.equals(newpassword, newpassword1)) {
			new_password1.setError("两次密码不一致");
			new_password1.requestFocus(); //重新设置
			flag = false;
		}
		return flag;
	}
}
