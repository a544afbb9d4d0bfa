/*
 * Side menu of the main screen. It swaps the main content by handing a new fragment to
 * MainActivity.switchContent, or it starts the chat, login or personal-center activities. If the
 * user is logged in when the view is created, it posts a request for the profile and shows the
 * nickname. The avatar is then fetched on a worker thread, which hands the bitmap to mHandler to
 * be rounded and set on the menu. Taps on every tab and on the avatar all go through the one
 * onClick switch.
 */
package com.alderio.wjs.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.activity.LoginActivity;
import com.alderio.wjs.activity.MainActivity;
import com.alderio.wjs.activity.PersonCenterActivity;
import com.alderio.wjs.constants.AppInfo;
import com.alderio.wjs.constants.AppState;
import com.alderio.wjs.constants.VolleyUtil;
import com.alderio.wjs.fragment.analyse.AnalyseFragment;
import com.alderio.wjs.fragment.data.DataFragment;
import com.alderio.wjs.fragment.market.MarketFragment;
import com.alderio.wjs.fragment.notice.NoticeFragment;
import com.alderio.wjs.fragment.video.VideoFragment;
import com.alderio.wjs.fragment.zixun.ZixunFragment;
import com.alderio.wjs.untils.GetImageUtil;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.ChatLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 侧滑栏
 */
public class LeftMenuFragment extends Fragment implements View.OnClickListener {

    private View view;
    private ImageView menu_user;
    private TextView tab_zixun, tab_notice, tab_market, tab_number, tab_setting, tab_kaihu, tab_about,
            tab_chat, tab_video, tab_analyse, tab_campaign;// 用户信息、各tab
    private TextView menu_username;
    private MainActivity mActivity;
    private String HeadImgurl, nickName;
    private boolean autoLogin = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.menu_left_frag, null);
        // intiview must come first because it sets mActivity, which the login check below reads.
        intiview();
        if (AppState.getIsLogin(mActivity)) {
            getUserInfo();
        }
        return view;
    }

    /**
     * 添加組件
     */
    private void intiview() {
        // Casting getActivity() to MainActivity means only MainActivity can host this menu; any
        // other host throws ClassCastException here.
        mActivity = (MainActivity) getActivity();
        menu_user = (ImageView) view.findViewById(R.id.menu_user);
        tab_zixun = (TextView) view.findViewById(R.id.tab_zixun);
        tab_notice = (TextView) view.findViewById(R.id.tab_notice);
        tab_market = (TextView) view.findViewById(R.id.tab_market);
        tab_number = (TextView) view.findViewById(R.id.tab_number);
        tab_setting = (TextView) view.findViewById(R.id.tab_setting);
        tab_kaihu = (TextView) view.findViewById(R.id.tab_kaihu);
        tab_about = (TextView) view.findViewById(R.id.tab_about);
        tab_chat = (TextView) view.findViewById(R.id.tab_chat);
        tab_video = (TextView) view.findViewById(R.id.tab_video);
        tab_analyse = (TextView) view.findViewById(R.id.tab_analyse);
        tab_campaign = (TextView) view.findViewById(R.id.tab_campaign);
        menu_username = (TextView) view.findViewById(R.id.menu_username);

        // 添加点击监听
        tab_zixun.setOnClickListener(this);
        tab_notice.setOnClickListener(this);
        tab_market.setOnClickListener(this);
        tab_number.setOnClickListener(this);
        tab_setting.setOnClickListener(this);
        tab_kaihu.setOnClickListener(this);
        tab_about.setOnClickListener(this);
        tab_chat.setOnClickListener(this);
        tab_video.setOnClickListener(this);
        tab_analyse.setOnClickListener(this);
        tab_campaign.setOnClickListener(this);
        menu_user.setOnClickListener(this);
    }


    /**
     * 各个button的事件
     */
    @Override
    public void onClick(View v) {
        BaseFragment fragment;
        // Each tab case builds a new fragment instance on every tap, so no instance is reused
        // across visits.
        switch (v.getId()) {
            case R.id.tab_zixun:
                fragment = new ZixunFragment();
                mActivity.switchContent(fragment);
                break;
            case R.id.tab_notice:
                fragment = new NoticeFragment();
                mActivity.switchContent(fragment);
                break;
            case R.id.tab_market:
                fragment = new MarketFragment();
                mActivity.switchContent(fragment);
                break;
            case R.id.tab_number:
                fragment = new DataFragment();
                mActivity.switchContent(fragment);
                break;
            case R.id.tab_analyse:
                fragment = new AnalyseFragment();
                mActivity.switchContent(fragment);
                break;
            case R.id.tab_campaign:
                fragment = new CampaignFragment();
                mActivity.switchContent(fragment);
                break;
            case R.id.tab_kaihu:
                // tab_kaihu switches to ZixunFragment, the same screen that tab_zixun shows.
                fragment = new ZixunFragment();
                mActivity.switchContent(fragment);
                break;
            case R.id.tab_chat:
                // With an existing chat login, the chat main screen opens directly; otherwise the
                // chat login screen opens first.
                if (DemoHXSDKHelper.getInstance().isLogined()) {
                    autoLogin = true;
                    Intent intent = new Intent(mActivity, com.easemob.chatuidemo.activity.MainActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mActivity, ChatLoginActivity.class));
                }
                break;
            case R.id.tab_video:
                fragment = new VideoFragment();
                mActivity.switchContent(fragment);
                break;
            case R.id.tab_setting:
                fragment = new SettingFragment();
                mActivity.switchContent(fragment);
                break;
            case R.id.tab_about:
                fragment = new AboutFragment();
                mActivity.switchContent(fragment);
                break;
            case R.id.menu_user:
                // A logged-in user goes to the personal center and the hosting activity is
                // finished, so Back does not return to it. Anyone else gets the login screen, and
                // the host stays open.
                if (AppState.getIsLogin(mActivity)) {
                    Intent intent = new Intent(mActivity, PersonCenterActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
                break;
            default:
                fragment = new ZixunFragment();
                break;
        }
    }

    /**
     * 获取用户信息，在侧滑栏显示用户信息
     */
    private void getUserInfo() {
        JSONObject params = new JSONObject();
        try {
            // The request sends the stored user code with Type "103" to the user-info endpoint.
            params.put("UserCode", AppInfo.getUsername(getActivity()));
            params.put("Type", "103");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyUtil.requestsOfPostTask(getActivity(), params, "http://203.0.113.10:1001/api/Wjs_UpdateUserInfo.ashx", new VolleyUtil.getJsonOfPost() {
            @Override
            public void getjsonOfpost(JSONObject jsonObject) {
                JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
                JSONObject result;
                try {
                    result = (JSONObject) jsonParser.nextValue();
                    // As with the campaign list, a reply with errorCode "0" carries ReplyContent
                    // as a JSON string that is parsed again. Any other code changes nothing, and
                    // JSON errors are only logged, leaving the menu as it was.
                    if (result.getString("errorCode").equals("0")) {
                        jsonParser = new JSONTokener(result.getString("ReplyContent"));
                        result = (JSONObject) jsonParser.nextValue();
                        HeadImgurl = result.getString("HeadImgurl");
                        nickName = result.getString("Nickname");
                        menu_username.setText(nickName);
                        // getImage skips an empty URL, so an empty HeadImgurl leaves the current
                        // avatar in place.
                        if (HeadImgurl != null) {
                            getImage(HeadImgurl);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取头像（异步）
     */
    private void getImage(String HeadImgurl) {
        if (!HeadImgurl.equals("")) {
            // A new thread is started for each call, which keeps the bitmap fetch off the calling
            // thread; the result comes back through mHandler.
            MyImgThread imgThread = new MyImgThread(HeadImgurl);
            Thread thread = new Thread(imgThread);
            thread.start();
        }
    }


    /**
     * Fetches one bitmap and posts it to mHandler as a Message with what set to 1 and the bitmap
     * in obj. It touches no views itself and leaves all UI work to the handler's thread.
     */
    class MyImgThread implements Runnable {

        private String imgPath;
        private Bitmap bitmap;

        public MyImgThread(String imgpath) {
            imgPath = imgpath;
        }

        @Override
        public void run() {

            bitmap = GetImageUtil.getImgBitmap(imgPath);
            Message msg = new Message();
            msg.obj = bitmap;
            msg.what = 1;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * handleMessage runs there; that is the thread on which the ImageView is updated.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bitmap bitmap = (Bitmap) msg.obj;
                // The bitmap is made round only here, just before display, and messages with any
                // other what value are ignored.
                bitmap = GetImageUtil.toRoundBitmap(bitmap);
                menu_user.setImageBitmap(bitmap);
            }
        }

    };

}
