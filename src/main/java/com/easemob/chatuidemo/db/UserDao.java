package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

// SKELETON: to be written
public class UserDao {
	public UserDao(Context context) {
	}

	public void saveContactList(List<User> contactList) {
	}
}
