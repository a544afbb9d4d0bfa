/*
 * Checks whether a user name is an email address or a mainland mobile number; both checks trim the
 * text first and return false for null.
 */
package com.alderio.wjs.constants;

import java.util.regex.Pattern;

/**
 * 用户名格式校验：邮箱或手机号
 */
public class Confirmation {

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/** 中国大陆手机号：1 开头的 11 位数字 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text.trim()).matches();
	}

	public static boolean isPhone(String text) {
		return text != null && PHONE.matcher(text.trim()).matches();
	}
}
