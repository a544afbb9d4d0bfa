/*
 * Lets the user change their nickname. The update button validates the field, then posts the
 * trimmed nickname and the stored user code through VolleyUtil while a progress dialog is shown.
 * The reply's errorCode decides the outcome: either PersonCenterActivity opens and this screen
 * closes, or a failure toast appears. A network error only closes the dialog, which the callbacks
 * reach through the shared field pd.
 */
package com.alderio.wjs.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

public class UpdateActivity extends Activity implements View.OnClickListener{
	private LinearLayout back;
	private EditText nickname;
	/**
	 * Filled by checkContent with the trimmed nickname; the click handler reads its own local copy
	 * instead.
	 */
	private String Nickname;
	private Button btn_goupdate;
	private Context mContext;
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		intView();
	}
	
	private void intView() {
		mContext = this;
		back = (LinearLayout) findViewById(R.id.back);
		nickname = (EditText) findViewById(R.id.nickname);
		btn_goupdate = (Button) findViewById(R.id.btn_goupdate);
		back.setOnClickListener(this);
		btn_goupdate.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish(); //返回
			break;
		case R.id.btn_goupdate: //更新
			if(checkContent()){
				String Nickname = nickname.getText().toString().trim(); //获得昵称
				// The dialog is shown before the request is sent, so pd is already set when any
				// callback below dismisses it.
				pd = ProgressDialog.show(mContext, "修改个人信息…", "Please Wait..."); //显示进度对话框
				// 利用JSONObject封装数据
				JSONObject params = new JSONObject();
				try {
					params.put("UserCode", AppInfo.getUsername(mContext));
					params.put("Nickname", Nickname);
					params.put("Type", "101");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//使用Volley发送POST请求（用户信息）
				VolleyUtil.requestsOfPostTask(mContext,params,"http://203.0.113.1:1001/api/Wjs_UpdateUserInfo.ashx", new VolleyUtil.getJsonOfPost() {
					@Override
					public void getjsonOfpost(JSONObject jsonObject) {
						// The reply is turned back into text and parsed again with JSONTokener;
						// for object text, nextValue yields a JSONObject, which is what the cast
						// expects.
						JSONTokener jsonParser = new JSONTokener(jsonObject.toString());//得到JSON对象
						try {
							JSONObject jsondata = (JSONObject)jsonParser.nextValue();
							// getString throws JSONException when errorCode is absent, which leads
							// to the catch block and the same failure toast; a numeric 0 is
							// coerced to the string "0".
							String errorcode = jsondata.getString("errorCode");//获取errorCode数据
							if(errorcode.equals("0")){//成功
								pd.dismiss();
								Toast.makeText(mContext, "个人信息修改成功!", Toast.LENGTH_SHORT).show();
								startActivity(new Intent(mContext ,PersonCenterActivity.class)); //启动PersonCenterActivity活动界面
								finish(); //返回
							} else {//失败
								pd.dismiss();
								Toast.makeText(mContext, "个人信息修改失败!", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							pd.dismiss();
							Toast.makeText(mContext, "个人信息修改失败!", Toast.LENGTH_SHORT).show();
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
	 * Returns false and marks the field with an error when the trimmed nickname is empty; e.g.
	 * input of three spaces trims to "" and fails.
	 */
	private boolean checkContent() { //检查编辑框内容是否有错误
		boolean flag = true;
		/* 获得昵称 */
		Nickname = nickname.getText().toString().trim();
		if (TextUtils.isEmpty(Nickname)) { //昵称非空
			nickname.setError("昵称不能为空");
			nickname.requestFocus(); //重新输入
			flag = false;
		}
		return flag;
	}
	
	
}
