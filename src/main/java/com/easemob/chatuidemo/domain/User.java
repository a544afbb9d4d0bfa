package com.easemob.chatuidemo.domain;

// SKELETON: to be written
public class User {
	public void setUsername(String username) {
	}

	public void setNick(String nick) {
	}

	public void setHeader(String header) {
	}
}
