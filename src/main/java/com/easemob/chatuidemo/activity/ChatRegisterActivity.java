/*
 * Registers a new account from a form and then signs the user in. onClick runs checkContent, which
 * stops at the first invalid field. Register then builds a JSON body and starts an AccessNetwork
 * runnable on a new thread. That thread posts the body and parses the reply into the activity's
 * errorCode, errorMessage, result and pk_id fields. On errorCode "0" it saves login state, logs
 * into the chat SDK with pk_id, and on success loads groups, conversations and default contacts
 * before opening the main screen.
 */
package com.easemob.chatuidemo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 注册页面
 */
public class ChatRegisterActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back;
	private Button btn_Register;
	private EditText rest_username, rest_name, rest_password, rest_password1;
	 private Context mContext;
	 private CheckBox cb_ok;

	 /**
	  * Trimmed form values, filled by both checkContent and Register; the worker thread later
	  * reads username and password from here when saving login state.
	  */
	 String username;
	 String name;
	 String password;
	 String password1;
	 /**
	  * errorCode is set only by parseReply on the worker thread: "0" means success and null means
	  * the reply could not be read.
	  */
	 String errorMessage;
	 String errorCode;

	 /**
	  * jsonObject holds the whole parsed reply and result its ReplyContent object; both are
	  * written only in parseReply.
	  */
	 JSONObject result;
	    JSONObject jsonObject;
	    String userJosn;//服务器注册信息返回的消息
	    /**
	     * Taken from ReplyContent on success, then stored as the PkID and used as the chat login
	     * account name.
	     */
	    String pk_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initview();
	}

	/**
	 * 初始化控件
	 */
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
			// Register runs only when every check passes; a failed check leaves an error on the
			// first offending field.
			if (checkContent()) {
				Register();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 注册
	 */
	private void Register() {

		// Fields are read again here, giving the same trimmed values checkContent just validated.
		username = rest_username.getText().toString().trim();
		name = rest_name.getText().toString().trim();
		password = rest_password.getText().toString().trim();
		password1 = rest_password1.getText().toString().trim();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("UserCode", username);
			jsonObject.put("Nickname", name);
			jsonObject.put("UserPwd", password);
			// UserType, Type and LinkId are fixed values sent with every registration.
			jsonObject.put("UserType", "101");
			jsonObject.put("Type", "201");
			jsonObject.put("LinkId", "000000");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Created here on the UI thread, so it is bound to the main Looper; the worker thread
		// sends its reply message through it.
		Handler h = new Handler();

	    // The request runs on a separate thread because Android does not allow network I/O on the
	    // main thread.
	    new Thread(
	            new AccessNetwork("POST","http://203.0.113.10:1001/api/Wjs_Login_Register.ashx",jsonObject.toString(),h)).start();

	}

	/**
	 * Performs one request and then drives the success or failure flow. It writes into the
	 * enclosing activity's fields, so two concurrent runs would overwrite each other's results.
	 */
	class AccessNetwork implements Runnable {
        private String op;
        private String url;
        private String params;
        private final Handler h; //用于更新界面消息的Handler

        /**
         * @param op（操作）
         * @param url（地址）
         * @param params（请求参数）
         * @param h
         */
        public AccessNetwork(String op, String url, String params, Handler h) {
            this.op=op;
            this.url=url;
            this.params=params;
            this.h=h;
        }

        public void run() {
            String result=null;
            Message m = new Message();
            // 下面发送一条消息来通知系统正确获得了服务器的响应
            Looper.prepare();//prepare使当前线程成为Handler线程，创建Looper
            final Handler worker = new Handler(); //本线程的Handler，事情做完后用它结束Looper

            m.what=0x123;
            // Only "POST" issues a request; for any other op, result stays null.
            if (op.equals("POST")){ //POST方式
                result=HttpUtils.sendPost(url, params); //调用HttpUtils的sendPost方法
            }
            m.obj=result; //服务器返回的结果存放到Message中
            userJosn = result.toString();
            System.out.println(userJosn);
            // parseReply must run before the errorCode check below, since it sets errorCode and
            // pk_id from userJosn.
            parseReply();

            h.sendMessage(m);  //当前Handler发送（sendMessage）消息（m）
            // errorCode "0" takes the success path; any other readable code, or null after a parse
            // failure, goes to the else branch.
            if ("0".equals(errorCode)) {
	            final ProgressDialog pd = new ProgressDialog(ChatRegisterActivity.this);
	            pd.setMessage(getResources().getString(R.string.Is_the_registered));
	            pd.show();

	            // The rest of the success flow runs on the UI thread because it shows toasts,
	            // starts activities and finishes this one.
	            runOnUiThread(new Runnable() {
	                public void run() {
	                    if (!ChatRegisterActivity.this.isFinishing())
	                        pd.dismiss();
	                    // worker is bound to this thread's Looper, so the quit is posted back to
	                    // it and runs inside Looper.loop below, which lets the thread end.
	                    worker.post(new Runnable() { // 进度框关闭之后结束本线程的Looper
	                        public void run() {
	                            Looper.myLooper().quit();
	                        }
	                    });
	                    // 保存用户名
	                    DemoApplication.getInstance().setUserName(username);
	                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registered_successfully), Toast.LENGTH_SHORT).show();

	                    // Login state and the server pk_id are saved before the chat login, so
	                    // they persist even if the chat login fails.
	                    AppState.setIsLogin(mContext, true);
	            		AppInfo.setUsername(mContext, username);
	            		AppInfo.setPassword(mContext, password);
	            		AppInfo.setPkID(mContext, pk_id);

	                    // This starts the app's MainActivity right away; the chat onSuccess path
	                    // later starts the MainActivity from this package.
	                    Intent intent = new Intent(mContext, com.alderio.wjs.activity.MainActivity.class);
	            		startActivity(intent);
	            		// 调用sdk登录方法
	            		EMChatManager.getInstance().login(pk_id,"YOUR_CHAT_PASSWORD" , new EMCallBack() {
	            			@Override
	            			public void onSuccess() {
	            				DemoApplication.getInstance().setUserName(username);
	        	    	        DemoApplication.getInstance().setPassword(password);
	        	    	        AppState.setIsLogin(mContext, true);
	        	    	        AppInfo.setUsername(mContext, username);
	        	    	        try {
	        	                    // ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
	        	                    EMGroupManager.getInstance().loadAllGroups();
	        	                    EMChatManager.getInstance().loadAllConversations();
	        	                    // 处理好友和群组
	        	                    initializeContacts();
	        	                } catch (Exception e) {
	        	                    e.printStackTrace();
	        	                    // 取好友或者群聊失败，不让进入主页面
	        	                    runOnUiThread(new Runnable() {
	        	                        @Override
	        	                        public void run() {
	        	                            pd.dismiss();
	        	                            // Ends the chat session that just opened, so a partly
	        	                            // loaded account is not left signed in.
	        	                            DemoApplication.getInstance().logout(null);
	        	                            Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
	        	                        }
	        	                    });
	        	                    return;
	        	                }
	        	                
	        	                // A failed nick update is only logged and does not stop entry to
	        	                // the main screen.
	        	                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(DemoApplication.currentUserNick.trim());
	                            if (!updatenick) {
	                                Log.e("LoginActivity", "update current user nick fail");
	                            }
	                            // Guarded because the outer runnable has usually dismissed the
	                            // dialog already.
	                            if (!ChatRegisterActivity.this.isFinishing() && pd.isShowing()) {
	                                pd.dismiss();
	                            }
	                            // 进入主页面
	                            Intent intent = new Intent(ChatRegisterActivity.this,
	                                    MainActivity.class);
	                            startActivity(intent);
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

	                    // finish runs as soon as the login is started, without waiting for its
	                    // callback.
	                    finish();
	                }
	            });
            }else {
            	// A null errorCode means no usable reply; any other non-zero code is reported as
            	// an already registered user.
            	Toast.makeText(mContext, errorCode == null ? "注册失败……" : "该用户已经注册请登录……", Toast.LENGTH_LONG).show();
            	// Quit is requested before the loop starts, so Looper.loop below returns
            	// immediately and the thread ends.
            	Looper.myLooper().quit(); // 提示已发出，结束本线程的Looper
			}
            // Keeps the worker thread alive on the success path until the posted quit runs.
            Looper.loop();
        }


        /**
         * Parses userJosn, then reads errorCode and errorMessage. Only when the code is "0" is
         * ReplyContent, itself a JSON string, parsed a second time to get pk_id.
         */
        private Object parseReply() {

       	 try {
       		 JSONTokener jsonParser = new JSONTokener(userJosn);

                 // nextValue returns whatever value the text begins with; a reply that is not an
                 // object throws ClassCastException, which is caught below.
                 jsonObject = (JSONObject) jsonParser.nextValue();

                 // getString throws if the key is missing, which also lands in the catch and
                 // clears errorCode.
                 errorCode = jsonObject.getString("errorCode");
                 errorMessage = jsonObject.getString("errorMessage");
       	     if(errorCode.equals("0")) {
       	    	  JSONTokener jsonParser1 = new JSONTokener(jsonObject.getString("ReplyContent"));
       		      result = ((JSONObject)jsonParser1.nextValue());
       		      pk_id = result.getString("pk_id");
       	     }

       } catch (JSONException | ClassCastException e) {
       	 e.printStackTrace();
       	 errorCode = null; // 回复无法读取，注册失败
       }
       	  return h;
        }
    }

	/**
	 * 检查内容
	 * @return
	 */
	private boolean checkContent() {
		// Checks run in order and stop at the first failure, so only one field shows an error at a
		// time; flag becomes true only when all of them pass.
		boolean flag = false;

		username = rest_username.getText().toString().trim();
		password = rest_password.getText().toString().trim();
		name = rest_name.getText().toString().trim();
		password1 = rest_password1.getText().toString().trim();

		if (TextUtils.isEmpty(name)) {
			rest_name.setError("昵称不能为空");
			rest_name.requestFocus();
		} else if (TextUtils.isEmpty(username)) {
			rest_username.setError("用户名不能为空");
			rest_username.requestFocus();
		} else if (!(Confirmation.isEmail(username) || Confirmation
				.isPhone(username))) {
			rest_username.setError("用户名只能是手机号或者邮箱");
			rest_username.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			rest_password.setError("密码不能为空");
			rest_password.requestFocus();
		} else if (password.length() < 6) {
			rest_password.setError("至少6位");
			rest_password.requestFocus();
		} else if (!TextUtils.isEmpty(password) && password.length() >= 6
				&& !TextUtils.equals(password, password1)) {
			rest_password1.setError("两次密码不一致");
			rest_password1.requestFocus();
		} else if (!cb_ok.isChecked()) {
			// The terms checkbox must be ticked; the toast carries the message because the error
			// text is empty.
			cb_ok.setError("");
			cb_ok.requestFocus();
			Toast.makeText(mContext, "请仔细阅读使用条款", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
     * 初始化默认联系人（申请与通知、群聊、Robot），存入内存和数据库
     * 
     */
    private void initializeContacts() {
        // Builds three fixed entries keyed by their usernames, with display nicks taken from
        // string resources.
        Map<String, User> userlist = new HashMap<String, User>();
        // 添加user"申请与通知"
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        String strChat = getResources().getString(R.string.Application_and_notify);
        newFriends.setNick(strChat);

        userlist.put("item_new_friends", newFriends);
        // 添加"群聊"
        User groupUser = new User();
        String strGroup = getResources().getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        groupUser.setHeader("");
        userlist.put("item_groups", groupUser);

        // 添加"Robot"
        User robotUser = new User();
        String strRobot = getResources().getString(R.string.robot_chat);
        robotUser.setUsername("item_robots");
        robotUser.setNick(strRobot);
        robotUser.setHeader("");
        userlist.put("item_robots", robotUser);

        // 存入内存
        DemoApplication.getInstance().setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(mContext);
        // The map's values are copied into a list because saveContactList takes a List.
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }
}
