/*
 * Stand-in for umeng social's service factory (com.umeng.socialize), which no registry serves.
 * AboutFragment only keeps the service it returns and never calls it.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService() {
		};
	}
}
