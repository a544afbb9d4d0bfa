package com.alderio.wjs.activity;

import android.app.Activity;

// SKELETON: to be written
public class LoginActivity extends Activity {
}
