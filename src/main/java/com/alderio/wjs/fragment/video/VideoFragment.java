/*
 * Hosts the video screen, where two radio buttons choose between CollectionFragment and
 * LiveFragment. navigateToFragment swaps the chosen fragment into the activity's R.id.mViewPager
 * container. BaseFragment's initView hook inflates the layout and calls intiview, which wires the
 * listeners and, on the first call, opens CollectionFragment. Only the collection button's
 * listener navigates; the live button's listener just recolors its text. onResume and onPause
 * report the screen to MobclickAgent.
 */
package com.alderio.wjs.fragment.video;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.fragment.BaseFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 视频界面的Fragment
 * isFrist 标记是否首次显示，首次时切换到 <code>CollectionFragment</code>
 */
public class VideoFragment extends BaseFragment {
	/**
	 * Starts true and is cleared after the first navigation, so a later initView on the same
	 * instance does not push another CollectionFragment.
	 */
	private   boolean isFrist = true;
	private RadioButton collection_video;
	private RadioButton live_video;
	private TextView title;
	@Override
	protected View initView( LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_video, null);
		intiview();
		
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {

	}
	private void intiview() {
		collection_video= (RadioButton)view.findViewById(R.id.collection_video);
		   live_video= (RadioButton)view.findViewById(R.id.live_video);
		   title = (TextView)view.findViewById(R.id.tv_title);
		   //更改标题内容
		   title.setText("视频直播间");
		   collection_video.setOnCheckedChangeListener(new CollectionChangeListener());
		   live_video.setOnCheckedChangeListener(new LiveChangeListener());
	       if (isFrist) {
			navigateToFragment(new CollectionFragment());
			isFrist = false;
		}
		
	}
	 class CollectionChangeListener implements  CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// This one listener drives both switches: checking shows CollectionFragment and
			// unchecking shows LiveFragment. Each switch builds a new fragment, which fetches its
			// list again.
			if(isChecked){
			collection_video.setTextColor(Color.parseColor("#FFFFFF"));
			navigateToFragment(new CollectionFragment());
				
			}else{
				collection_video.setTextColor(Color.parseColor("#FF7F00"));
               navigateToFragment(new LiveFragment());
			}
		}
		
	}
	/**
	 * Changes only the text color. Switching fragments is left to CollectionChangeListener.
	 */
	class LiveChangeListener implements  CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
			live_video.setTextColor(Color.parseColor("#FFFFFF"));	
			}else{
				live_video.setTextColor(Color.parseColor("#FF7F00"));
				
			}
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
	public void navigateToFragment(Fragment fragment) {
		 FragmentManager fragmentManager = getActivity().getSupportFragmentManager();  
		 FragmentTransaction ft = fragmentManager.beginTransaction(); 
		 // Every switch replaces the container's fragment and is pushed on the back stack, so Back
		 // returns to the list shown before.
		 ft.replace(R.id.mViewPager, fragment); 
		  ft.addToBackStack(null);
	     ft.commit();
	}
}
