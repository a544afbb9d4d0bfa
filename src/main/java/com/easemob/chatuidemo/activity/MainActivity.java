/*
 * Chat home screen: it lists the nickname of each contact in DemoApplication's contact map, read
 * once in onCreate, and closes on the back button. The rows follow the map's iteration order.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天主页：联系人列表（按昵称显示）
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_main);
		((TextView) findViewById(R.id.textView1)).setText("聊天");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<String> nicks = new ArrayList<String>();
		Map<String, User> contactList = DemoApplication.getInstance().getContactList();
		// The map is null before a chat login and after logout, which leaves the list empty.
		if (contactList != null) {
			for (User user : contactList.values()) {
				nicks.add(user.getNick());
			}
		}
		((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, nicks));
	}
}
