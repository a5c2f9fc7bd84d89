/*
 * Fragment base that adds a shortcut to start an activity by its class from the hosting activity.
 */
package com.garrivex.app;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Fragment 基类
 */
public class FragmentBase extends Fragment {

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}
}
