package com.easemob.chatuidemo.activity;

// SKELETON: to be written
public class MainActivity extends BaseActivity {
}
