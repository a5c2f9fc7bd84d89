/*
 * Shows a news feed: a header carousel of slides that advances by itself, above a pull-to-refresh,
 * load-more list of news items. The saved reply for the last first page is shown at once, then
 * requestdata fetches the page held in page. Page 1 replaces the slides and the list and is saved
 * again, while later pages are appended. The fragment and its two inner adapters share the
 * advertises and newsItems lists. mHandler posts carousel ticks between onResume and onPause, and
 * onPageSelected keeps currentIndex and the dot indicator in step with the pager.
 */
package com.garrivex.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.HomeDataTwo;
import com.garrivex.app.model.TResult;
import com.garrivex.app.model.TResultWrapper;
import com.garrivex.app.model.newlist;
import com.garrivex.app.model.slide;
import com.garrivex.app.utils.DeviceUtils;
import com.garrivex.app.utils.NetworkUtils;
import com.garrivex.app.utils.ToastUtils;
import com.garrivex.app.widget.PullRefreshAndLoadMoreListView;
import com.garrivex.app.widget.PullToRefreshListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentHomeTwo extends FragmentBase implements
		View.OnClickListener {
	/**
	 * What value of carousel tick messages; startScheduled removes any pending one before queuing
	 * a new one, which keeps a single tick chain running.
	 */
	private static final int SCROLL_WHAT = 90001;
	/**
	 * 1-based page sent with each request; load-more steps it up before asking, and failed
	 * load-mores step it back down.
	 */
	int page = 1;
	private PullRefreshAndLoadMoreListView mListView;
	private HotImageViewPagerAdapter topImageAdapter;
	private ViewPager mViewPager;
	private HomeAdapter homeAdapter;
	LayoutInflater layoutInflater = null;
	private RelativeLayout adLayout;
	private LinearLayout ll_home_indicator;
	/**
	 * Pager position of the current slide; it grows without bound because the pager count is huge,
	 * so readers take it modulo the slide count.
	 */
	private int currentIndex = 0;
	/**
	 * Position whose dot drawIndicator highlights when it rebuilds the dots.
	 */
	private int drawIndex = 0;
	private int[] mImages;
	/**
	 * Slides shared by the carousel adapter, the indicator and the tick scheduling; refilled by
	 * setImageList and emptied by setImageList2.
	 */
	private List<slide> advertises = new ArrayList<slide>();
	/**
	 * Rows shared with HomeAdapter; requestdata also reads it to carry read marks over a refresh.
	 */
	private List<newlist> newsItems = new ArrayList<newlist>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container,
				false);
	}

	@Override
	public void onViewCreated(final View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		TextView titleLeft = (TextView) rootView.findViewById(R.id.titleLeft);
		titleLeft.setVisibility(View.INVISIBLE);
		TextView titleText = (TextView) rootView.findViewById(R.id.titleText);
		titleText.setText("动态");
		TextView titleRightTextView = (TextView) rootView
				.findViewById(R.id.titleRightTextView);
		titleRightTextView.setOnClickListener(this);
		titleRightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.img_search_icon, 0);
		mListView = (PullRefreshAndLoadMoreListView) rootView
				.findViewById(R.id.lvAdList);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resetting to 1 makes the reply replace the list and the carousel instead of
				// appending.
				page = 1;
				requestdata();
			}
		});
		mListView.setOnLoadMoreListener(new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// 加载更多数据
				page = ++page;
				requestdata();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition goes through the list's header-aware adapter, so a position
				// that counts the header row still maps to the right news item.
				newlist newsItem = (newlist) mListView
						.getItemAtPosition(position);
				// Marks the row read so getView draws it in the read colours; requestdata keeps
				// this mark when page 1 is reloaded.
				newsItem.setFlag(true);
				homeAdapter.notifyDataSetChanged();
				Intent intent = new Intent(getActivity(),
						PayWebViewActivity.class);
				intent.putExtra("URL", "http://app.example/new?id="
						+ newsItem.getId());
				intent.putExtra("Title", newsItem.getTitle());
				intent.putExtra("ID", newsItem.getId());
				startActivity(intent);
			}
		});
		// 开始添加头布局
		RelativeLayout header = (RelativeLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.fragment_home_header2, null);
		adLayout = (RelativeLayout) header.findViewById(R.id.ad_layout);
		// Added before setAdapter below and not selectable, so taps on the carousel area never
		// reach the item click listener.
		mListView.addHeaderView(header, null, false);
		// 设置顶部滚动图片
		mViewPager = (ViewPager) header.findViewById(R.id.viewPager_home);
		topImageAdapter = new HotImageViewPagerAdapter();
		mViewPager.setAdapter(topImageAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				drawIndex = position;
				changeIndicator();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		ll_home_indicator = (LinearLayout) header
				.findViewById(R.id.ll_home_indicator);
		// Starts from an empty slide list: startScheduled queues nothing and drawIndicator returns
		// early until slides arrive.
		topImageAdapter.setImageList2();
		drawIndicator();
		homeAdapter = new HomeAdapter();
		mListView.setAdapter(homeAdapter);
		// 先显示缓存的数据
		if (!AzkfApplication.getStringSharedPreferences("FragmentHomeTwo")
				.equals("")) {
			String json = AzkfApplication
					.getStringSharedPreferences("FragmentHomeTwo");
			TResultWrapper<HomeDataTwo> result = JSON.parseObject(json,
					new TypeReference<TResultWrapper<HomeDataTwo>>() {
					});
			if (result.getData().getSlide() != null
					&& result.getData().getSlide().length > 0) {
				topImageAdapter.setImageList(result.getData().getSlide());
				drawIndicator();
			}
			if (result.getData().getNewlist() != null
					&& result.getData().getNewlist().length > 0) {
				homeAdapter.setHomeAdapter(result.getData().getNewlist());
			}
		}

		// The network request always follows, so cached rows are soon replaced by fresh ones.
		requestdata();
	}

	/**
	 * Fetches the current page. Page 1 replaces both the carousel and the list and is cached. Any
	 * later page is appended to the list. Without a network, a toast is shown, the spinners end and
	 * the page counter is left unchanged.
	 */
	private void requestdata() {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("page", page + "");
			// Captures the page this request asked for; page may move before the reply arrives, so
			// the callbacks test this copy.
			final int requested = page;
			HttpManager.getHttpRequest("https://app.example/new/new-list", params,
					new CommonRequestCallback() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String json = responseInfo.result;
							TResultWrapper<HomeDataTwo> result = null;
							// A reply that fails to parse leaves result null, so only the spinners
							// are ended below.
							try {
								result = JSON
										.parseObject(
												json,
												new TypeReference<TResultWrapper<HomeDataTwo>>() {
												});
							} catch (JSONException e) {
							}
							// Both spinners end on every successful reply, whichever of them
							// started the request.
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							if (result != null && result.getData() != null) {

								if (requested == 1) {
									// 保留已读标记
									if (result.getData().getNewlist() != null) {
										// Copies read marks by id: each new item whose id matches
										// a read item already listed is marked read too, e.g. an
										// item with id 7 read before a refresh stays grey after
										// it.
										for (int i = 0; i < result.getData()
												.getNewlist().length; i++) {
											for (int j = 0; j < newsItems.size(); j++) {
												if (result.getData().getNewlist()[i]
														.getId().equals(
																newsItems.get(j)
																		.getId())) {
													if (newsItems.get(j)
															.isFlag()) {
														result.getData()
																.getNewlist()[i]
																.setFlag(true);
													}
												}
											}

										}
									}
									// The raw reply text is saved, so the cache holds the server
									// data without the read marks set above.
									AzkfApplication
											.saveSharedPreferences(
													"FragmentHomeTwo",
													responseInfo.result);
									// An empty or missing slide array keeps the carousel that is
									// already shown.
									if (result.getData().getSlide() != null
											&& result.getData().getSlide().length > 0) {
										topImageAdapter.setImageList(result
												.getData().getSlide());
										drawIndicator();
									}
									if (result.getData().getNewlist() != null
											&& result.getData().getNewlist().length > 0) {
										homeAdapter.setHomeAdapter(result
												.getData().getNewlist());
									}
								} else {
									// Later pages are appended; an empty page changes nothing and
									// page stays advanced.
									if (result.getData().getNewlist() != null
											&& result.getData().getNewlist().length > 0) {
										homeAdapter.addHomeAdapter(result
												.getData().getNewlist());
									}
								}

							}

						}

						@Override
						public void onFailure(TResult tResult, String msg) {
							mListView.onLoadMoreComplete();
							mListView.onRefreshComplete();
							// A failed load-more gives its page back, so the next one asks for it again.
							if (requested > 1 && page == requested) {
								page--;
							}
							ToastUtils.showToast(msg);
						}

						@Override
						public void onComplete() {
						}
					});
		} else {
			// No request is sent, yet both spinners are ended so the list does not stay in a
			// loading state.
			ToastUtils.showToast(R.string.network_not_connected);
			mListView.onRefreshComplete();
			mListView.onLoadMoreComplete();
			// A load-more has already stepped the page; it is stepped back.
			if (page > 1) {
				page--;
			}
			return;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Carousel ticks run only while the fragment is resumed.
		startScheduled();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopScheduled();
	}

	/**
	 * Rebuilds one 7dp dot per slide with a 10dp left margin; the dot at drawIndex modulo the
	 * slide count gets top4 and every other dot gets top2, e.g. 3 slides with drawIndex 5
	 * highlights dot 2.
	 */
	private void drawIndicator() {
		if (advertises == null || advertises.size() == 0) {
			return;
		}
		ll_home_indicator.removeAllViews();
		mImages = new int[advertises.size()];
		for (int i = 0; i < mImages.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			if (i == (drawIndex % advertises.size())) {
				mImages[i] = R.drawable.top4;
			} else {
				mImages[i] = R.drawable.top2;
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					DeviceUtils.dipToPX(getActivity(), 7f),
					DeviceUtils.dipToPX(getActivity(), 7f));
			lp.setMargins(DeviceUtils.dipToPX(getActivity(), 10f), 0, 0, 0);
			imageView.setLayoutParams(lp);
			imageView.setBackgroundResource(mImages[i]);
			ll_home_indicator.addView(imageView);
		}

	}

	/**
	 * Updates the dots in place, assuming the pager moved one step: the current dot is set to top4
	 * and its two neighbours to top2, e.g. 3 slides at position 4 highlight dot 1 and reset dots 0
	 * and 2. Position 0 skips the previous dot so no index is -1.
	 */
	private void changeIndicator() {

		if (advertises == null || advertises.size() <= 1) {
			return;
		}
		ll_home_indicator.getChildAt(currentIndex % advertises.size())
				.setBackgroundResource(R.drawable.top4);
		if (currentIndex != 0) {
			ll_home_indicator.getChildAt((currentIndex - 1) % advertises.size())
					.setBackgroundResource(R.drawable.top2);
		}
		ll_home_indicator.getChildAt((currentIndex + 1) % advertises.size())
				.setBackgroundResource(R.drawable.top2);
	}

	/**
	 * 开始滚动
	 */
	private void startScheduled() {
		// 先清空消息队列 再重新发送消息
		mHandler.removeMessages(SCROLL_WHAT);
		// A single slide never scrolls; with more, the first tick comes after 5 seconds and later
		// ones every 3 seconds.
		if (advertises.size() > 1) {
			mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, 5000);
		}
	}

	private void stopScheduled() {
		mHandler.removeMessages(SCROLL_WHAT);
	}

	/**
	 * Holds the views of both row layouts, so getView can switch between them without looking them
	 * up again.
	 */
	class ProductItemViewHolder {
		TextView product_title;
		ImageView imgProduct;
		ImageView imgProduct2;
		TextView txtProductName;
		TextView product_time;
		TextView product_times2;
		TextView tv_type2_title;
		LinearLayout ll_type01;
		RelativeLayout ll_type02;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleRightTextView:
			startActivity(SearchActivity.class);
			break;

		default:
			break;
		}

	}

	/**
	 * Created with the fragment on the main thread, so ticks and the pager updates they make run
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCROLL_WHAT:
				// The pre-increment hands the pager the next index. onPageSelected then sets
				// currentIndex to that position, so each tick moves one page.
				mViewPager.setCurrentItem(++currentIndex);
				// Each tick queues the next one, so scrolling continues until stopScheduled
				// removes the message.
				mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, 3000);
				break;
			}
		}
	};

	// 负责加载轮播的图片的adapter
	private class HotImageViewPagerAdapter extends PagerAdapter {

		/**
		 * Holds only the most recently created page; each instantiateItem call overwrites it.
		 */
		private ImageView imageView;

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			if (advertises == null || advertises.size() == 0) {
				return null;
			}
			imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(imageView);
			// Maps the endless pager position onto a slide, e.g. position 7 with 3 slides shows
			// slide 1.
			final int index = position % advertises.size();
			Glide.with(getActivity())
					.load(advertises.get(index).getMainimg())
					.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
					.placeholder(R.color.white).crossFade().into(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(),
							PayWebViewActivity.class);
					// A tap opens the slide's own link, title and news id in the web view screen.
					intent.putExtra("URL", advertises.get(index).getLink());
					intent.putExtra("Title", advertises.get(index).getTitle());
					intent.putExtra("ID", advertises.get(index).getNew_id());
					startActivity(intent);
				}
			});
			return imageView;

		}

		@Override
		public int getCount() {
			// A huge count makes the carousel appear endless in both directions; positions are
			// reduced modulo the slide count.
			return advertises == null ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Replaces the slides and restarts ticks only if the fragment is resumed; the caller
		 * redraws the dots afterwards.
		 */
		public void setImageList(slide[] slidelists) {
			advertises.clear();
			Collections.addAll(advertises, slidelists);
			notifyDataSetChanged();
			// A reply after onPause does not re-arm the ticks; onResume starts them.
			if (isResumed()) {
				startScheduled();
			}
		}

		/**
		 * Empties the carousel; startScheduled then only clears pending ticks because fewer than
		 * two slides remain.
		 */
		public void setImageList2() {
			advertises.clear();
			notifyDataSetChanged();
			startScheduled();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and rebuild every page on
			// notifyDataSetChanged, so new slide images appear.
			return POSITION_NONE;
		}

	}

	private class HomeAdapter extends BaseAdapter {
		private ProductItemViewHolder itemView;

		/**
		 * Replaces the rows, used for page 1 and the cached reply.
		 */
		public void setHomeAdapter(newlist[] items) {
			newsItems.clear();
			Collections.addAll(newsItems, items);
			notifyDataSetChanged();
		}

		/**
		 * Appends rows for later pages without touching existing ones.
		 */
		public void addHomeAdapter(newlist[] items) {
			Collections.addAll(newsItems, items);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return newsItems.size();
		}

		@Override
		public Object getItem(int position) {
			return newsItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position doubles as the id, so ids are not stable across a refresh.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated once and its views cached in the tag; recycled rows reuse that
			// holder.
			if (convertView == null) {
				itemView = new ProductItemViewHolder();
				layoutInflater = LayoutInflater.from(getActivity());
				convertView = layoutInflater.inflate(R.layout.product_list_item2,
						null);
				itemView.product_title = (TextView) convertView
						.findViewById(R.id.product_titles);
				itemView.txtProductName = (TextView) convertView
						.findViewById(R.id.product_names);
				itemView.product_time = (TextView) convertView
						.findViewById(R.id.product_times);
				itemView.product_times2 = (TextView) convertView
						.findViewById(R.id.product_times2);
				itemView.tv_type2_title = (TextView) convertView
						.findViewById(R.id.tv_type2_title);
				itemView.imgProduct = (ImageView) convertView
						.findViewById(R.id.product_main_ads);
				itemView.imgProduct2 = (ImageView) convertView
						.findViewById(R.id.iv_type2_img);
				itemView.ll_type01 = (LinearLayout) convertView
						.findViewById(R.id.ll_type01);
				itemView.ll_type02 = (RelativeLayout) convertView
						.findViewById(R.id.ll_type02);
				convertView.setTag(itemView);
			} else {
				itemView = (ProductItemViewHolder) convertView.getTag();
			}
			newlist newsItem = newsItems.get(position);
			// A false expand flag shows the small row with thumbnail, title, intro, label and read
			// colours; true shows the large image row with title and label only.
			if (!newsItem.getExpand()) {
				itemView.ll_type01.setVisibility(View.VISIBLE);
				itemView.ll_type02.setVisibility(View.GONE);
				Glide.with(getActivity()).load(newsItem.getThumb())
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(R.color.white).crossFade()
						.into(itemView.imgProduct);
				itemView.product_title.setText(newsItem.getTitle());
				itemView.txtProductName.setText(newsItem.getIntro());
				itemView.product_time.setText(newsItem.getLabel());
				// Read rows draw title and intro in one muted colour; unread rows use black and a
				// second colour.
				if (newsItem.isFlag()) {
					itemView.txtProductName.setTextColor(getResources()
							.getColor(R.color.new_text_color02));
					itemView.product_title.setTextColor(getResources()
							.getColor(R.color.new_text_color02));
				} else {
					itemView.product_title.setTextColor(getResources().getColor(
							R.color.black));
					itemView.txtProductName.setTextColor(getResources()
							.getColor(R.color.new_text_color03));
				}
			} else {
				itemView.product_times2.setText(newsItem.getLabel());
				itemView.ll_type01.setVisibility(View.GONE);
				itemView.ll_type02.setVisibility(View.VISIBLE);
				Glide.with(getActivity()).load(newsItem.getThumb())
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(R.color.white).crossFade()
						.into(itemView.imgProduct2);
				itemView.tv_type2_title.setText(newsItem.getTitle());
			}
			return convertView;
		}

	}
}
