package com.easemob.chatuidemo.activity;

import android.support.v4.app.FragmentActivity;

// SKELETON: to be written
public class BaseActivity extends FragmentActivity {
}
