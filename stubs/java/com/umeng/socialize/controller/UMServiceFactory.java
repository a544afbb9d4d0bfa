package com.umeng.socialize.controller;

// SKELETON: to be written
public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService() {
		};
	}
}
