package com.alderio.wjs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.WJS.CultureWorld.R;

// SKELETON: to be written
public class SettingFragment extends BaseFragment {
	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_zixun, null);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
	}
}
