package com.umeng.socialize.controller;

// SKELETON: to be written
public interface UMSocialService {
}
