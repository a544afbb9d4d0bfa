/*
 * Stand-in for umeng social's share service (com.umeng.socialize): the app calls none of its
 * members.
 */
package com.umeng.socialize.controller;

public interface UMSocialService {
}
