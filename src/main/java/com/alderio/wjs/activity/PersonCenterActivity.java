/*
 * Shows the signed-in user's profile and lets them replace the avatar. On creation it posts a
 * type-103 request and shows the nickname from the reply, then downloads the head image on a
 * worker thread and rounds it on the main thread through mHandler. Tapping the avatar offers the
 * gallery or the camera; both routes end in a square crop, which is saved as a JPEG in the cache
 * directory, shown rounded and uploaded through UploadUtil. Upload callbacks post messages to
 * handler, which parses the reply and shows toasts. Back, the back key and quit all start
 * MainActivity and finish this screen.
 */
package com.alderio.wjs.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.constants.AppInfo;
import com.alderio.wjs.constants.AppState;
import com.alderio.wjs.constants.VolleyUtil;
import com.alderio.wjs.untils.GetImageUtil;
import com.alderio.wjs.untils.UploadUtil;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * 类说明：个人中心
 *
 */
@SuppressLint("HandlerLeak")
public class PersonCenterActivity extends Activity implements View.OnClickListener,
		UploadUtil.OnUploadProcessListener {
	private Context mContext;
	private LinearLayout back;
	private TextView phone, edit, user_name;
	private Button quit;
	private TextView textView1;
	private RelativeLayout editpassword;
	private RelativeLayout update;
	private ImageView user_img;
	private String HeadImgurl;
	private String nickName;
	private ProgressDialog progressDialog;
	/**
	 * Order matters: index 0 opens the gallery and index 1 the camera in showDialog's switch.
	 */
	private String[] items = new String[] { "本地图片", "拍照上传" };
	/**
	 * Message codes for handler; only TO_UPLOAD_FILE and UPLOAD_FILE_DONE have cases there, so
	 * codes 4 and 5 reach only super.handleMessage.
	 */
	protected static final int TO_UPLOAD_FILE = 1;
	public static final int TO_SELECT_PHOTO = 3;
	protected static final int UPLOAD_FILE_DONE = 2; // 上传文件完成
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	private static String requestURL = "http://203.0.113.10:1001/api/uploadFile.ashx";
	/* 头像名称 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	/* 请求码 */
	private static final int PHOTO_GRAPH = 1;// 拍照
	/**
	 * Request codes for startActivityForResult, compared in onActivityResult; they live apart from
	 * the handler message codes even where the numbers match.
	 */
	private static final int PHOTO_ZOOM = 2; // 缩放
	private static final int PHOTO_RESOULT = 3;// 结果
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Equal to Activity.RESULT_CANCELED (0), so a cancelled picker, camera or crop is ignored.
	 */
	private static final int NONE = 0;
	/**
	 * Last chosen image path: the gallery file from GetURL, the camera file, or the cropped cache
	 * file from getImageToView. The upload sends whichever was set last, and null blocks the
	 * upload.
	 */
	private String picPath = null;
	/**
	 * Holds the Url field parsed from a successful upload reply.
	 */
	private String user_img_url;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_center);
		intview();
		getUserInfo();
	}

	private void intview() {
		// mContext must be set before the ProgressDialog and the AppInfo lookup below use it.
		mContext = this;
		progressDialog = new ProgressDialog(mContext);
		back = (LinearLayout) findViewById(R.id.back);
		user_name = (TextView) findViewById(R.id.user_name);
		phone = (TextView) findViewById(R.id.phone);
		edit = (TextView) findViewById(R.id.edit);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText("个人中心");
		quit = (Button) findViewById(R.id.quit);
		user_img = (ImageView) findViewById(R.id.user_img);
		update = (RelativeLayout) findViewById(R.id.update);
		editpassword = (RelativeLayout) findViewById(R.id.editpassword);
		phone.setText(AppInfo.getUsername(mContext));
		back.setOnClickListener(this);
		editpassword.setOnClickListener(this);
		edit.setOnClickListener(this);
		user_img.setOnClickListener(this);
		quit.setOnClickListener(this);
		update.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back does not simply finish; it starts MainActivity explicitly so the user lands on
			// the main screen.
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.user_img:
			showDialog();
			break;
		case R.id.update:
		case R.id.edit:
			startActivity(new Intent(mContext, UpdateActivity.class));
			break;
		case R.id.editpassword:
			startActivity(new Intent(mContext, UpdatePasswordActivity.class));
			break;
		case R.id.quit:
			// The login flag is cleared before the chat logout. The callback is empty, so
			// navigation goes ahead without waiting for the logout to finish.
			AppState.setIsLogin(mContext, false);
			DemoApplication.getInstance().logout(new EMCallBack() {

				@Override
				public void onSuccess() {
				}

				@Override
				public void onProgress(int arg0, String arg1) {
				}

				@Override
				public void onError(int arg0, String arg1) {

				}
			});
			Intent intent1 = new Intent(mContext, MainActivity.class);
			startActivity(intent1);
			finish();
		}

	}

	/**
	 * 修改个人信息
	 */
	private void EditPerson() {
		// Sends fixed profile values with Type 101 to the same endpoint getUserInfo queries with
		// Type 103; the reply is only printed.
		JSONObject params = new JSONObject();
		try {
			params.put("Nickname", "测试用户");
			params.put("Sex", "男");
			params.put("Country", "中国");
			params.put("Province", "河南");
			params.put("City", "郑州");
			params.put("UserCode", "13800000000");
			params.put("Type", "101");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyUtil.requestsOfPostTask(mContext, params, "http://203.0.113.10:1001/api/Wjs_UpdateUserInfo.ashx",
				new VolleyUtil.getJsonOfPost() {

					@Override
					public void getjsonOfpost(JSONObject jsonObject) {
						System.out.println(jsonObject);

					}

				});

	}

	/**
	 * 上传头像文件到服务器
	 */
	private void toUploadFile() {
		// Shown here and dismissed in onUploadDone, so it stays up for the whole transfer.
		progressDialog.setMessage("正在上传文件...");
		progressDialog.show();

		String fileKey = "pic";
		// The shared UploadUtil instance gets this activity as its listener on every upload, so
		// callbacks come back to this screen.
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
		Map<String, String> params = new HashMap<String, String>();
		// The chunks/chunk pair sends the file as a single chunk numbered 1.
		params.put("ConnId", "1111");
		params.put("LoginId", AppInfo.getUsername(mContext));
		params.put("chunks", "1");
		params.put("chunk", "1");
		uploadUtil.uploadFile(picPath, fileKey, requestURL, params);

	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// The dialog closes before the message is handed on; parsing and toasts happen in
		// handler's UPLOAD_FILE_DONE case.
		progressDialog.dismiss();
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);
	}

	/**
	 * Created with no Looper argument during construction, so it is bound to the thread that built
	 * the activity; callbacks post here so the view changes run on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case UPLOAD_FILE_DONE:
				String result = msg.obj.toString();
				System.out.println(result);
				// Success needs two checks: the listener code must equal
				// UploadUtil.UPLOAD_SUCCESS_CODE, and the body's errorCode must be "0".
				// ReplyContent is a JSON string that is parsed a second time to read Url. Either
				// failure resets the avatar to menu_user. A JSONException is only logged, so the
				// new avatar stays.
				if (msg.arg1 == UploadUtil.UPLOAD_SUCCESS_CODE) {
					JSONTokener jsonParser = new JSONTokener(result);
					try {
						JSONObject jsonObject = (JSONObject) jsonParser
								.nextValue();
						if (jsonObject.getString("errorCode").equals("0")) {
							JSONTokener jsonParser1 = new JSONTokener(
									jsonObject.getString("ReplyContent"));
							JSONObject Json = (JSONObject) jsonParser1
									.nextValue();
							user_img_url = Json.getString("Url");
							Toast.makeText(mContext, "上传成功", Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
							user_img.setImageResource(R.drawable.menu_user);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
					user_img.setImageResource(R.drawable.menu_user);
				}
				break;

			case TO_UPLOAD_FILE:
				// Posted by onActivityResult once a crop result is in, so the upload starts
				// outside that callback.
				toUploadFile();
				break;

			}

			super.handleMessage(msg);
		}

	};

	/**
	 * 设置照片 对话框点击相应事件
	 */
	private void showDialog() {
		// Gallery picks return as PHOTO_ZOOM. Camera shots are written to faceImage.jpg at the
		// external storage root and return as PHOTO_GRAPH.
		new AlertDialog.Builder(this)
				.setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intent = new Intent(Intent.ACTION_PICK,
									null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									IMAGE_UNSPECIFIED);
							startActivityForResult(intent, PHOTO_ZOOM);
							break;

						case 1:
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intentFromCapture.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											IMAGE_FILE_NAME)));
							startActivityForResult(intentFromCapture,
									PHOTO_GRAPH);
							break;
						}
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 上传照片回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0 ends all branches below, including the upload trigger.
		if (resultCode == NONE)
			return;

		// 拍照
		if (requestCode == PHOTO_GRAPH) {
			// 设置文件保存路径这里放在跟目录下
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/" + IMAGE_FILE_NAME);
			// Handled before the data null check because the capture writes to the EXTRA_OUTPUT
			// file, and the result intent may carry no data. picPath points to that file until a
			// crop result replaces it.
			startPhotoZoom(Uri.fromFile(picture));
			picPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + IMAGE_FILE_NAME;
		}

		// From here on, the gallery and crop branches need a result intent.
		if (data == null)
			return;

		// 读取相册缩放图片
		if (requestCode == PHOTO_ZOOM) {
			// One uri both starts the crop and, through GetURL, sets picPath to the gallery file's
			// path.
			startPhotoZoom(data.getData());
			Uri originalUri = data.getData();
			GetURL(originalUri);

		}
		// 处理结果
		if (requestCode == PHOTO_RESOULT) {
			getImageToView(data);
		}

		super.onActivityResult(requestCode, resultCode, data);

		// For example, a gallery pick sets picPath to the gallery file. The crop returns as
		// PHOTO_RESOULT, getImageToView changes picPath to the cache file, and TO_UPLOAD_FILE is
		// posted. If the cache write fails, the earlier uncropped path is uploaded.
		if (requestCode == PHOTO_RESOULT && picPath != null) { // 裁剪之后才上传
			handler.sendEmptyMessage(TO_UPLOAD_FILE);
		}
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 1:1 area scaled to 300x300. With return-data, the
		// bitmap comes back in the "data" extra of the PHOTO_RESOULT result.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESOULT);
	}

	/**
	 * 获取照片路径
	 * 
	 * @param originalUri
	 */
	private void GetURL(Uri originalUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Reads the MediaStore DATA column, taking the filesystem path from the first row of the
		// query.
		Cursor cursor = managedQuery(originalUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		picPath = cursor.getString(column_index);

	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	@SuppressWarnings("deprecation")
	private void getImageToView(Intent data) {
		// The crop bitmap is compressed to JPEG at quality 75 and written to
		// getCacheDir()/faceImage.jpg; picPath changes only if the write succeeds. Only the copy
		// shown on screen is rounded; the uploaded file stays square.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			/* 上传的是裁剪之后的图片 */
			File crop = new File(getCacheDir(), IMAGE_FILE_NAME);
			try {
				FileOutputStream out = new FileOutputStream(crop);
				out.write(baos.toByteArray());
				out.close();
				picPath = crop.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
			}
			photo = GetImageUtil.toRoundBitmap(photo);
			user_img.setImageBitmap(photo);
			/* 将Bitmap设定到ImageView */
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens MainActivity and finishes, then still passes the event to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 只有返回键回到主界面
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		JSONObject params = new JSONObject();
		try {
			params.put("UserCode", AppInfo.getUsername(mContext));
			params.put("Type", "103");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyUtil.requestsOfPostTask(mContext, params, "http://203.0.113.10:1001/api/Wjs_UpdateUserInfo.ashx",
				new VolleyUtil.getJsonOfPost() {

					@Override
					public void getjsonOfpost(JSONObject jsonObject) {
						// The reply must have errorCode "0". Its ReplyContent is itself a JSON
						// string, parsed again to read HeadImgurl and Nickname. Other codes leave
						// the views unchanged.
						JSONTokener jsonParser = new JSONTokener(jsonObject
								.toString());
						try {
							JSONObject object = (JSONObject) jsonParser
									.nextValue();
							if (object.getString("errorCode").equals("0")) {
								JSONTokener jsonParser1 = new JSONTokener(
										object.getString("ReplyContent"));
								JSONObject result = (JSONObject) jsonParser1
										.nextValue();
								HeadImgurl = result.getString("HeadImgurl");
								nickName = result.getString("Nickname");
								user_name.setText(nickName);
								getImage(HeadImgurl);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

	}

	private void getImage(String HeadImgurl) {
		// An empty URL skips the download and keeps the layout's default avatar.
		if (!HeadImgurl.equals("")) {
			MyImgThread imgThread = new MyImgThread(HeadImgurl);
			Thread thread = new Thread(imgThread);
			thread.start();
		}

	}

	/**
	 * what == 1 carries the downloaded bitmap; rounding and display happen here, on the main
	 * thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Bitmap bitmap = (Bitmap) msg.obj;
				bitmap = GetImageUtil.toRoundBitmap(bitmap);
				user_img.setImageBitmap(bitmap);
			}
		}
	};

	class MyImgThread implements Runnable {
		private String imgPath;
		private Bitmap bitmap;

		public MyImgThread(String imgpath) {
			imgPath = imgpath;
		}

		public void run() {
			// The download runs on the worker thread, and the bitmap is handed to mHandler rather
			// than set on the view directly.
			bitmap = GetImageUtil.getImgBitmap(imgPath);
			Message msg = new Message();
			msg.obj = bitmap;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}
}
