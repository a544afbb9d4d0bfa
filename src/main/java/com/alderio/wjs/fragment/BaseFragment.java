/*
 * Must be hosted by MainActivity, because onCreateView casts the activity to get its SlidingMenu.
 * It also owns a child fragment manager that is made on first request and driven by this
 * fragment's lifecycle. On the way up (activity created, start, resume) each step is forwarded
 * after super; on the way down (pause, stop, destroy view) it is forwarded before super.
 * onDestroyView drops the manager so that the next view gets a new one.
 */
package com.alderio.wjs.fragment;

import android.os.Bundle;
import android.support.v4.app.ChildFragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.WJS.CultureWorld.R;
import com.alderio.wjs.activity.MainActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The screens of the left menu: each builds its view in initView, then fills it in initData and
 * sets its listeners. The title bar's menu_leftl opens and closes the sliding menu.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected View view;
	protected SlidingMenu sm;
	private FragmentManager childFragmentManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Under any other activity this cast throws ClassCastException; sm is set before initView
		// so subclasses can already use it there.
		sm = ((MainActivity) getActivity()).getSlidingMenu();
		View root = initView(inflater);
		// The null check lets layouts without the menu button still work.
		View menu = root.findViewById(R.id.menu_leftl);
		if (menu != null) {
			menu.setOnClickListener(this);
		}
		// initData runs before setListener, so views are filled before any handler is attached.
		initData(savedInstanceState);
		setListener();
		return root;
	}

	/** The fragment manager of the pages inside this fragment's view. */
	public FragmentManager getChildFragmentManager() {
		// Made on the first call and returned again until onDestroyView clears it.
		if (childFragmentManager == null) {
			childFragmentManager = ChildFragmentManager.create(this);
		}
		return childFragmentManager;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (childFragmentManager != null) {
			ChildFragmentManager.activityCreated(childFragmentManager);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (childFragmentManager != null) {
			ChildFragmentManager.start(childFragmentManager);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (childFragmentManager != null) {
			ChildFragmentManager.resume(childFragmentManager);
		}
	}

	@Override
	public void onPause() {
		// Forwarded before super, so the child pages pause before this fragment does.
		if (childFragmentManager != null) {
			ChildFragmentManager.pause(childFragmentManager);
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		if (childFragmentManager != null) {
			ChildFragmentManager.stop(childFragmentManager);
		}
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		if (childFragmentManager != null) {
			ChildFragmentManager.destroy(childFragmentManager);
			// Cleared so that a later call makes a new manager for the next view.
			childFragmentManager = null;
		}
		super.onDestroyView();
	}

	protected abstract View initView(LayoutInflater inflater);

	protected abstract void initData(Bundle savedInstanceState);

	protected abstract void setListener();

	@Override
	public void onClick(View v) {
		// A subclass that overrides onClick must pass unhandled clicks to this method, or the menu
		// button stops working.
		if (v.getId() == R.id.menu_leftl) {
			sm.toggle();
		}
	}
}
