/*
 * Lists the items the signed-in user has liked, using the same pull-to-refresh, load-more and
 * delete-mode flow as the comment screen. It adds item taps that open either an article screen or
 * a web view. Cached first-page JSON is shown at start, then page 1 is fetched. The fields page,
 * isRefresh and loadMore tell requestData whether to replace rows, append them or roll the page
 * back. The adapter is built from the screen width and two measure specs kept in fields, so the
 * same kind of adapter can be rebuilt after a delete. Deleting sends the liked article ids, then
 * reloads from page 1 with a fresh adapter.
 */
package com.garrivex.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garrivex.app.adapter.ZanAdapter;
import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.TResult;
import com.garrivex.app.model.Zan;
import com.garrivex.app.utils.NetworkUtils;
import com.garrivex.app.utils.ToastUtils;
import com.garrivex.app.widget.PullRefreshAndLoadMoreListView;
import com.garrivex.app.widget.PullRefreshAndLoadMoreListView.OnLoadMoreListener;
import com.garrivex.app.widget.PullToRefreshListView.OnRefreshListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyZanActivity extends BaseActivity implements
		OnLoadMoreListener, OnRefreshListener, OnClickListener {

	private ZanAdapter adapter;
	private PullRefreshAndLoadMoreListView mListView;
	private RelativeLayout mLoading;
	private TextView mNoData;
	private LinearLayout ll_bottom;
	boolean haveCache = false;

	private int catId;
	private int siteID;
	private SharedPreferences sp;
	private Editor editor;
	private boolean isRefresh = false;
	private boolean loadMore = false;
	private int page = 1;
	private int count = 10;
	private int sort_type = 1;
	private boolean delete = false;
	private int measureWidthSpec;
	private int measureHeightSpec;
	private int sCwidth;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_comment);
		sp = getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
		editor = sp.edit();

		TextView title_left = (TextView) findViewById(R.id.titleLeft);
		title_left.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.titleText);
		title.setText("我赞过的");
		TextView titleRightTextView = (TextView) findViewById(R.id.titleRightTextView);
		titleRightTextView.setOnClickListener(this);
		titleRightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.img_delete_icon, 0);
		mListView = (PullRefreshAndLoadMoreListView) findViewById(R.id.lv);
		mLoading = (RelativeLayout) findViewById(R.id.rl_loading);
		mNoData = (TextView) findViewById(R.id.nodata);
		mNoData.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mNoData.setVisibility(View.GONE);
				requestData();
			}
		});

		// Reads the screen width in pixels and builds two UNSPECIFIED measure specs for
		// ZanAdapter; all three are kept in fields because Delete builds a new adapter with the
		// same values.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		sCwidth = metric.widthPixels;
		measureWidthSpec = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		measureHeightSpec = MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		adapter = new ZanAdapter(MyZanActivity.this, measureWidthSpec,
				measureHeightSpec, sCwidth);
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Zan zan = (Zan) mListView.getItemAtPosition(position);
				// A type of "0" opens the article detail screen with the article id; any other
				// type opens the web view, passing a page address built from the article id, plus
				// the title and the id.
				if(zan.getType().equals("0")){
					Intent mIntent = new Intent(getApplicationContext(), WZDetailActivity.class);
					mIntent.putExtra("ID", zan.getArticle_id());
					startActivity(mIntent);
				}else{
					Intent dIntent = new Intent(getApplicationContext(),
							PayWebViewActivity.class);
					dIntent.putExtra("URL", "http://app.example/new?id="
							+ zan.getArticle_id());
					dIntent.putExtra("Title",zan.getArticle_title() );
					dIntent.putExtra("ID", zan.getArticle_id());
					startActivity(dIntent);
				}
			}

		});
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		findViewById(R.id.tv_cancle).setOnClickListener(this);
		findViewById(R.id.tv_delete).setOnClickListener(this);
		// Shows the stored first-page response at once; requestData writes it on a non-empty page
		// 1 and blanks it after a failure or an empty page 1.
		if (!AzkfApplication.getStringSharedPreferences("MyZanActivity")
				.equals("")) {
			String json = AzkfApplication
					.getStringSharedPreferences("MyZanActivity");
			try {
				JSONObject mJSONObject = new JSONObject(json);
				List<Zan> zans = JSON.parseArray(
						mJSONObject.optString("data"), Zan.class);
				adapter.addProductListResult(zans
						.toArray(new Zan[0]));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// With isRefresh set, the first non-empty server page clears the cached rows before adding
		// its own.
		isRefresh = true;
		page = 1;
		requestData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			onBackPressed();
			break;
		case R.id.titleRightTextView:

			// The title-bar button works only while the list has rows; each press flips delete
			// mode, shows or hides the bottom bar and calls notifyDelete.
			if (null != adapter && adapter.productList.size() > 0) {
				if (delete) {
					ll_bottom.setVisibility(View.GONE);
					delete = false;
					if (null != adapter) {
						adapter.notifyDelete();
					}
				} else {
					ll_bottom.setVisibility(View.VISIBLE);
					delete = true;
					if (null != adapter) {
						adapter.notifyDelete();
					}
				}
			}

			break;

		case R.id.tv_cancle:// 取消
			delete = false;
			if (null != adapter) {
				adapter.notifyDelete();
			}
			ll_bottom.setVisibility(View.GONE);
			break;

		case R.id.tv_delete:// 删除
			if (null != adapter && adapter.productList.size() > 0) {
				String ids = "";
				// isSelected is read by the same index as productList, and each selected row adds
				// its article id plus a comma; article ids 12 and 40 give "12,40,", which is
				// trimmed to "12,40".
				for (int i = 0; i < adapter.isSelected.size(); i++) {
					if (adapter.isSelected.get(i)) {
						ids += adapter.productList.get(i).getArticle_id() + ",";
					}
				}
				// Without a comma nothing was selected, so delete mode simply ends.
				if (ids.contains(",")) {
					delete = false;
					Delete(ids.substring(0, ids.length() - 1));// 删除
				} else {
					delete = false;
					adapter.notifyDelete();
				}
				ll_bottom.setVisibility(View.GONE);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Sends the selected article ids under article_ids with the stored auth key; when offline it
	 * shows a toast and sends nothing.
	 */
	private void Delete(String deleteIDs) {
		if (NetworkUtils.isNetworkAvailable(MyZanActivity.this)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("auth_key",
					AzkfApplication.getStringSharedPreferences("auth_key"));
			params.addQueryStringParameter("article_ids", deleteIDs + "");
			HttpManager.getHttpRequest(this, "https://app.example/praise/del", params,
					new CommonRequestCallback() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							ToastUtils.showToast("删除成功");
							page = 1;
							isRefresh = true;
							// The rebuilt adapter reuses the stored width and specs, and it
							// discards the old rows and selection flags before page 1 is reloaded.
							adapter = new ZanAdapter(MyZanActivity.this,
									measureWidthSpec, measureHeightSpec,
									sCwidth);
							mListView.setAdapter(adapter);
							requestData();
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
			ToastUtils.showToast(R.string.network_not_connected);
		}
	}

	/**
	 * Fetches the current page at six items per page, using the page, isRefresh and loadMore
	 * values set by the caller.
	 */
	private void requestData() {
		if (NetworkUtils.isNetworkAvailable(MyZanActivity.this)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("auth_key",
					AzkfApplication.getStringSharedPreferences("auth_key"));
			params.addQueryStringParameter("page_size", "6");
			params.addQueryStringParameter("page", page + "");
			HttpManager.getHttpRequest("https://app.example/praise/my", params,
					new CommonRequestCallback() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Both the refresh and load-more indicators are stopped on every
							// reply.
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							try {
								JSONObject mJsonObject = new JSONObject(
										responseInfo.result);
								List<Zan
										> zans = JSON.parseArray(
										mJsonObject.optString("data"),
										Zan.class);
								if (zans != null) {
									if (zans.size() > 0) {
										// Only page 1 is cached, so the stored body matches the
										// top of the list.
										if (page == 1) {
											haveCache = true;
											AzkfApplication
													.saveSharedPreferences(
															"MyZanActivity",
															responseInfo.result);
										}
										if (isRefresh) {
											isRefresh = false;
											if (adapter != null) {
												adapter.refreshProductList();
											}
										}
										if (adapter != null) {
											// Outside load-more the adapter is cleared first, so a
											// refresh replaces the rows while load-more appends
											// them.
											if (!loadMore) {
												// 刷新列表
												adapter.refreshProductList();
											}
											adapter.addProductListResult(zans
													.toArray(new Zan[0]));
										}
										loadMore = false;
									} else {
										// An empty load-more page marks the end of the data: page
										// goes back by one and the footer is removed, so an empty
										// page 4 leaves page at 3.
										if (loadMore) {
											page--;
											loadMore = false;
											mListView.removeFooter();
										} else if (page == 1) {
											AzkfApplication
													.saveSharedPreferences(
															"MyZanActivity", "");
											adapter.refreshProductList();
											mNoData.setVisibility(View.VISIBLE);
											mNoData.setText("暂无点赞");
										}
									}
								}

							} catch (JSONException e) {

								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(TResult mTResult, String message) {
							ToastUtils.showToast(message);
							// A failed request blanks the cache, so the next start shows no cached
							// rows.
							AzkfApplication.saveSharedPreferences(
									"MyZanActivity", "");
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							// Undoes the increment from onLoadMore so the same page is asked for
							// next time.
							if (loadMore) {
								page--;
								loadMore = false;
							}
						}

						@Override
						public void onComplete() {
						}
					});
		} else {
			ToastUtils.showToast(R.string.network_not_connected);
			mListView.onRefreshComplete();
			mListView.onLoadMoreComplete();
			// When offline, the rollback is the same as for a failed request.
			if (loadMore) {
				page--;
				loadMore = false;
			}
		}
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the request, and requestData undoes this on an empty page, a
		// failure or no network.
		page++;
		loadMore = true;
		requestData();
	}

	@Override
	public void onRefresh() {
		mListView.setOnLoadMoreListener(this);
		isRefresh = true;
		// isRefresh with page 1 makes the next non-empty reply replace every row.
		page = 1;
		requestData();
	}
}
