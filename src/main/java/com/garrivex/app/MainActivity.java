/*
 * Hosts four tab fragments in one container and swaps them when the bottom radio group changes.
 * Each fragment is created the first time its tab is picked and then kept in the fragments array.
 * Later switches only hide the current fragment and show the chosen one, so each tab keeps its
 * state. The screen width and two unspecified measure specs are public fields for other code to
 * read.
 */
package com.garrivex.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.garrivex.app.utils.DeviceUtils;

/**
 * 首页：底部四个标签（杂志、动态、视频、我的）切换对应的 Fragment
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/** 列表项图片测量用的 MeasureSpec（不限定） */
	public int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	public int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	/** 屏幕宽度（px） */
	public int sCwidth;

	/**
	 * The position in this array is the index passed to newTab, so button 0 builds the first
	 * fragment, and so on.
	 */
	private final int[] tabIds = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3 };
	private final Fragment[] fragments = new Fragment[4];
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		sCwidth = DeviceUtils.getScreenWidth(this);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioGroup.setOnCheckedChangeListener(this);
		// Checking the first button fires onCheckedChanged, which builds and shows the first tab.
		// This is why the listener is set before this call.
		radioGroup.check(R.id.radio_button0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < tabIds.length; i++) {
			if (tabIds[i] == checkedId) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Null only on the very first switch, when nothing is shown yet.
		if (current != null) {
			transaction.hide(current);
		}
		if (fragments[index] == null) {
			fragments[index] = newTab(index);
			transaction.add(R.id.container, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		current = fragments[index];
		transaction.commit();
	}

	private Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new FragmentHome();
		case 1:
			return new FragmentHomeTwo();
		case 2:
			return new FragmentVideos();
		default:
			return new FragmentMy();
		}
	}
}
