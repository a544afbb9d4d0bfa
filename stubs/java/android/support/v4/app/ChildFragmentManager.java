// Stand-in for the nested fragments that support-v4 r7, the served jar, lacks.
package android.support.v4.app;

/**
 * Stand-in for the nested fragments of later support libraries: support-v4 r7, the release a
 * registry serves as a jar, has no getChildFragmentManager. This gives a fragment a fragment
 * manager of its own for the pages inside its view, which the fragment's lifecycle drives.
 */
public class ChildFragmentManager {

	public static FragmentManager create(Fragment parent) {
		FragmentManagerImpl manager = new FragmentManagerImpl();
		manager.attachActivity(parent.getActivity());
		manager.dispatchCreate();
		return manager;
	}

	public static void activityCreated(FragmentManager manager) {
		((FragmentManagerImpl) manager).dispatchActivityCreated();
	}

	public static void start(FragmentManager manager) {
		((FragmentManagerImpl) manager).dispatchStart();
	}

	public static void resume(FragmentManager manager) {
		((FragmentManagerImpl) manager).dispatchResume();
	}

	public static void pause(FragmentManager manager) {
		((FragmentManagerImpl) manager).dispatchPause();
	}

	public static void stop(FragmentManager manager) {
		((FragmentManagerImpl) manager).dispatchStop();
	}

	public static void destroy(FragmentManager manager) {
		((FragmentManagerImpl) manager).dispatchDestroy();
	}
}
