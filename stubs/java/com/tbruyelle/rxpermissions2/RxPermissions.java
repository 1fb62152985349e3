// Stand-in for RxPermissions (RxJava 2 flavour), which no registry here serves:
// asks the activity for runtime permissions through a headless support Fragment
// and emits one Permission per name on an RxJava 2 Observable.
// requestEach must be called on the main thread.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

public class RxPermissions {

	static final String TAG = "RxPermissions";
	static final int REQUEST_CODE = 42;

	private final FragmentActivity activity;

	public RxPermissions(FragmentActivity activity) {
		this.activity = activity;
	}

	/**
	 * Emits a granted Permission at once for each name already held; the rest are
	 * asked of the user, and emitted (in order) when the answer comes. Completes after
	 * the last one. Replayed, so a late subscriber sees every emission.
	 */
	public Observable<Permission> requestEach(final String... permissions) {
		ReplaySubject<Permission> subject = ReplaySubject.create();
		List<String> missing = new ArrayList<String>();
		for (String name : permissions) {
			if (activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED) {
				subject.onNext(new Permission(name, true, false));
			} else {
				missing.add(name);
			}
		}
		if (missing.isEmpty()) {
			subject.onComplete();
			return subject;
		}
		PermissionsFragment fragment = new PermissionsFragment();
		fragment.subject = subject;
		fragment.names = missing.toArray(new String[missing.size()]);
		FragmentManager fm = activity.getSupportFragmentManager();
		fm.beginTransaction().add(fragment, TAG).commit();
		fm.executePendingTransactions();
		fragment.requestPermissions(fragment.names, REQUEST_CODE);
		return subject;
	}

	/** Headless fragment that asks for the missing permissions and reports the answer. */
	public static class PermissionsFragment extends Fragment {

		ReplaySubject<Permission> subject;
		String[] names;

		public PermissionsFragment() {
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			if (requestCode != REQUEST_CODE || subject == null) {
				return;
			}
			ReplaySubject<Permission> s = subject;
			subject = null;
			// One Permission per name asked; a name missing from the result (request cut short) is denied.
			for (String name : names) {
				boolean granted = false;
				for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
					if (name.equals(permissions[i])) {
						granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
						break;
					}
				}
				s.onNext(new Permission(name, granted, shouldShowRequestPermissionRationale(name)));
			}
			s.onComplete();
			if (getFragmentManager() != null) {
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			}
		}
	}
}
