/*
 * Shows a set of journals as a row of tabs above a ViewPager with one FragmentProduct page per
 * journal. onCreate first fills the tabs and pages from a cached response stored under a key made
 * from the ID extra, then always calls requestData. On success, requestData caches the new
 * response and rebuilds both. Tapping a tab checks its radio button, and setTab then moves the
 * indicator, the pager and the tab scroll. Swiping a page clicks the matching radio button, so
 * both routes end in setTab. The pager, the horizontal list and the left/right buttons share
 * currentPosition.
 */
package com.garrivex.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garrivex.app.adapter.ProductSelectAdapter;
import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.Journal;
import com.garrivex.app.model.Product;
import com.garrivex.app.model.TResult;
import com.garrivex.app.model.TResultWrapper;
import com.garrivex.app.utils.NetworkUtils;
import com.garrivex.app.utils.ToastUtils;
import com.garrivex.app.widget.HorizontalListView;
import com.garrivex.app.widget.ShareDialog;
import com.garrivex.app.widget.TabHorizontalScrollView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ProductActivity
 * @Description: 产品部分
 */
public class ProductActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * X offset where the indicator's last animation ended; the next TranslateAnimation starts from
	 * here, and it is 0 before any tab move.
	 */
	private int currentIndicatorLeft = 0;
	/**
	 * Width of one tab: the screen width divided by cardinality, which initTabTitleView fixes at
	 * 5. A 1080 px screen gives 216 px per tab.
	 */
	private int currentNavItemWidth;
	private int cardinality;
	private HorizontalListView myScrollView;
	private ViewPager mViewPager;
	private ImageView tv_share;
	private ImageView tv_zan,tv_collent;
	private ImageView tv_zaned,tv_collented;
	private TextView title_left;
	private ShareDialog shareDialog;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private ProductSelectAdapter adapter;
	/**
	 * Index of the page on screen; it is set before setCurrentItem so the zuo and you buttons step
	 * from the latest page.
	 */
	int currentPosition = 0;
	/**
	 * Set in onDestroy; it makes the adapter's destroyItem remove page fragments instead of
	 * leaving them attached.
	 */
	boolean mDestroy = false;
	private String id;//id==>栏目的父ID
	/**
	 * The fragments made by the current adapter, kept so setViewPagerAdapter can remove them
	 * before a new adapter replaces it.
	 */
	private List<FragmentProduct> fragmentProducts = new ArrayList<FragmentProduct>();
	private RadioButton rb;
	private TextView titleText;
	private TabHorizontalScrollView tsv;
	private RadioGroup rg;
	private ImageView iv_indicator;
	private RelativeLayout rl;
	private RadioButton rb01, rb02, rb03, rb04, rb05, rb06, rb07, rb08;
	/**
	 * Tab and page data from the cached or fetched response; null until one of them has loaded.
	 */
	private Journal[] journals;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product);
		sp = getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
		editor = sp.edit();
		title_left = (TextView) findViewById(R.id.titleLeft);
		titleText = (TextView) findViewById(R.id.titleText);
		title_left.setOnClickListener(this);
		tv_share = (ImageView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);
		tv_zan = (ImageView) findViewById(R.id.tv_zan);
		tv_zan.setOnClickListener(this);
		tv_zaned = (ImageView) findViewById(R.id.tv_zaned);
		tv_zaned.setOnClickListener(this);
		tv_collent = (ImageView) findViewById(R.id.tv_collent);
		tv_collent.setOnClickListener(this);

		tv_collented = (ImageView) findViewById(R.id.tv_collented);
		tv_collented.setOnClickListener(this);

		findViewById(R.id.zuo).setOnClickListener(this);

		findViewById(R.id.you).setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.viewPager_home);

		// ViewPager的调整监听
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Tab ids equal their index, so the page position picks the matching radio button
				// directly.
				currentPosition = position;
				titleText.setText(journals[position].getName());
				if (rg != null) {
					rg.getChildAt(position).performClick();// 触发动画效果：改变文字颜色和移动指示图
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		myScrollView = (HorizontalListView) findViewById(R.id.ll_date_title2);
		myScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps the pager and the list adapter's highlight on the tapped item.
				currentPosition = position;
				mViewPager.setCurrentItem(currentPosition);
				adapter.setSelectPosition(currentPosition);
			}
		});
		// Keys the cache, is sent as zazhid, and is passed to every page as FuLeiId.
		id = getIntent().getStringExtra("ID");
		rl = (RelativeLayout) findViewById(R.id.rl_nav1);
		tsv = (TabHorizontalScrollView) findViewById(R.id.sv_nav1);
		rg = (RadioGroup) findViewById(R.id.rg_nav1);
		iv_indicator = (ImageView) findViewById(R.id.iv_nav_indicator1);
		// The check, the read below and requestData's save all use the key with id, so each
		// journal shows only its own cached tabs.
		if (!AzkfApplication.getStringSharedPreferences(
				"ZaZhiDeatilsActivity" + id).equals("")) {
			// 把数据转化为javaBean并填充
			String json = AzkfApplication.getStringSharedPreferences("ZaZhiDeatilsActivity" + id);
		
			// The cache holds the raw body of an earlier successful response, so it is parsed with
			// the same type that requestData uses.
			TypeReference<TResultWrapper<Product>> typeReferenceMember = new TypeReference<TResultWrapper<Product>>() {
			};
			TResultWrapper<Product> result = JSON.parseObject(json,
					typeReferenceMember);
			journals = result.getData().getJournals();
			initTabTitleView(journals);
			initTabTitlesListener();
			setViewPagerAdapter(journals);
		}
		// Called even when the cache was shown, so the cached tabs are replaced once fresh data
		// arrives.
		requestData();
	}

	/**
	 * 指定选择指定的标签
	 * 
	 * @param position
	 */
	public void setTab(int position) {
		// Also absorbs the -1 that clearCheck in initTabTitleView reports to the listener, because
		// removeAllViews has already emptied the group at that point.
		if (rg == null || rg.getChildCount() <= 0) {
			return;
		}
		// Uses the position as the radio id, as initTabTitleView assigns it. When called from
		// onCheckedChanged, the id is already checked, so RadioGroup ignores this call and does
		// not fire the listener again.
		rg.check(position);
		// Slides the indicator from its last end point to the new tab's left edge. fillAfter keeps
		// it there, and the next line records that spot. With 216 px tabs, moving from tab 0 to
		// tab 2 slides from 0 to 432 in 300 ms.
		TranslateAnimation animation = new TranslateAnimation(
				currentIndicatorLeft, rg.getChildAt(position).getLeft(), 0f,
				0f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(300);
		animation.setFillAfter(true);
		iv_indicator.startAnimation(animation);
		currentIndicatorLeft = rg.getChildAt(position).getLeft();
		mViewPager.setCurrentItem(position);

		int left = 0;
		if (position > 0) {
			left = rg.getChildAt(position).getLeft();
		}
		// Scrolls so the chosen tab sits one tab width from the left edge; with 5 tabs on a 1080
		// px screen, tab 3 at 648 scrolls to 648 - 216 = 432. A single tab has no second one to
		// measure and stays at 0.
		int full = rg.getChildCount() > 1 ? rg.getChildAt(1).getLeft() : 0;
		left = left - full;
		tsv.smoothScrollTo(left, 0);
	}

	/**
	 * 设置导航标签的点击事件监听，并默认选中第一项
	 */
	private void initTabTitlesListener() {
		// Passes checkedId to setTab as a page index, which depends on the ids 0..n-1 set in
		// initTabTitleView.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				setTab(checkedId);
			}
		});
		if (rg != null && rg.getChildCount() > 0) {
			// Clicking tab 0 checks it, and that calls setTab(0).
			rg.getChildAt(0).performClick();// 默认的选择第一项Tab
		}
	}

	
	/**
	 * 初始化顶部导航,每个导航的宽度为屏幕宽度的五分之一
	 * @param journals
	 */
	private void initTabTitleView(Journal[] journals) {
		// Every tab gets a fifth of the screen width, so more than five journals make the row
		// wider than the screen.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		cardinality = 5;
		currentNavItemWidth = dm.widthPixels / cardinality;
		// The indicator is one tab wide, so it covers exactly the selected tab.
		ViewGroup.LayoutParams param = iv_indicator.getLayoutParams();
		param.width = currentNavItemWidth;
		iv_indicator.setLayoutParams(param);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rg.removeAllViews();// 每次初始化前清楚原有的Tab
			// The group still holds the old checked id, which the new tab 0 reuses; clear it so
			// checking tab 0 again takes effect.
			rg.clearCheck();
			for (int i = 0, len = journals.length; i < len; i++) {
				rb = (RadioButton) inflater.inflate(R.layout.nav_rg_item, null);
				rb.setLayoutParams(new LinearLayout.LayoutParams(currentNavItemWidth,
						LinearLayout.LayoutParams.MATCH_PARENT));
				// The id equals the index, which ties each button to its page for setTab and
				// onPageSelected.
				rb.setId(i);
				rb.setText(journals[i].getName());
				rg.addView(rb);
			}

		tsv.setParams(rl, this);
	}

	/**
	 * 设置适配器
	 * 
	 * @param journals
	 */
	private void setViewPagerAdapter(final Journal[] journals) {
		// A rebuild removes the pages of the previous adapter (destroyItem keeps them attached),
		// so the new adapter creates its own instead of finding the old ones without their views.
		FragmentTransaction remove = getSupportFragmentManager().beginTransaction();
		// Only fragments the old adapter created are in this list.
		for (Fragment fragment : fragmentProducts) {
			remove.remove(fragment);
		}
		remove.commitAllowingStateLoss();
		// Runs the removals now, before setAdapter. commitAllowingStateLoss lets this work even
		// when the response arrives after the activity state was saved.
		getSupportFragmentManager().executePendingTransactions();
		fragmentProducts.clear();
		mViewPager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				// Each call builds a new page, and getFragment records it in fragmentProducts.
				return getFragment(position, journals);
			}

			@Override
			public int getCount() {
				return journals.length;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Pages that scroll out of range are left as they are. A page is removed only when
				// its position is past the current count, or after onDestroy has set mDestroy.
				if (position >= getCount() || mDestroy) {
					FragmentManager manager = ((Fragment) object)
							.getFragmentManager();
					FragmentTransaction trans = manager.beginTransaction();
					trans.remove((Fragment) object);
					trans.commit();
				}
			}
		});
		mViewPager.setOffscreenPageLimit(3);// 在当前可见的Item左右各缓存三个
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDestroy = true;
	}

	private Fragment getFragment(int position, Journal[] journals) {
		FragmentProduct fragment = new FragmentProduct();
		Bundle args = new Bundle();
		// Every page gets the parent id. A journal with an id passes it as ID; otherwise its image
		// URL goes as ImageUrl instead.
		args.putString("FuLeiId", id);
		if (journals[position].getId() != null) {
			args.putString("ID", journals[position].getId());
		}else{
			args.putString("ImageUrl", journals[position].getImage());
			
		}
		fragment.setArguments(args);
		// Each fragment the adapter creates is kept in the list, so a rebuild can remove it.
		fragmentProducts.add(fragment);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			onBackPressed();
			break;
		case R.id.tv_share:
			// Built on the first share tap and kept in the field for later taps.
			if (shareDialog == null) {
				shareDialog = new ShareDialog(this, R.style.ListDialog);
			}

			break;
		case R.id.zuo:
			// Stops at page 0.
			if (currentPosition != 0) {
				currentPosition--;
				mViewPager.setCurrentItem(currentPosition);
			}
			break;
		case R.id.you:
			// Steps forward one page, stopping at the last (journals.length - 1).
			if (journals != null && currentPosition < journals.length - 1) {
				currentPosition++;
				mViewPager.setCurrentItem(currentPosition);
			}
			break;
		default:
			break;
		}
	}

	private void requestData() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			// Appending an empty string turns a null id into the text "null".
			params.addQueryStringParameter("zazhid", id + "");
			HttpManager.getHttpRequest(this, "https://app.example/zazhi/articles",
					params, new CommonRequestCallback() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// 把数据转化为javaBean并填充
							TypeReference<TResultWrapper<Product>> typeReferenceMember = new TypeReference<TResultWrapper<Product>>() {
							};
							TResultWrapper<Product> result = JSON.parseObject(
									responseInfo.result, typeReferenceMember);
							
							// Only a parsed response that has data is cached and shown; otherwise
							// the tabs already on screen stay.
							if (result != null && result.getData() != null) {
								AzkfApplication.saveSharedPreferences("ZaZhiDeatilsActivity" + id, responseInfo.result);
								journals = result.getData()
										.getJournals();
								 initTabTitleView(journals);
								 initTabTitlesListener();
								setViewPagerAdapter(journals);
							}
						}

						@Override
						public void onFailure(TResult mTResult, String message) {
							ToastUtils.showToast(message);
						}

						@Override
						public void onComplete() {
						}
					});
		} else {
			// With no network nothing is requested, and any tabs loaded from the cache stay on
			// screen.
			ToastUtils.showToast(R.string.network_not_connected);
		}
	}

}
