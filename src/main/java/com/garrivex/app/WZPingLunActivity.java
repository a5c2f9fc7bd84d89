/*
 * Shows a paged list of comments for one article, fetched with the article_id and type taken from
 * the launching Intent, and lets the user pick comments and delete them. onCreate, onRefresh,
 * onLoadMore and the delete callback set the shared page, isRefresh and loadMore fields and then
 * call requestData. requestData sends those values, and its callbacks read the flags to decide
 * whether to clear the adapter, append rows or roll the page back. The title bar's right button
 * first switches selection mode on, and a later tap sends the selected ids to the delete endpoint.
 * After a delete the list reloads from page 1.
 */
package com.garrivex.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garrivex.app.adapter.PingLunAdapter;
import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.ProductSummaryResult;
import com.garrivex.app.model.TResult;
import com.garrivex.app.model.TResultWrapper;
import com.garrivex.app.utils.NetworkUtils;
import com.garrivex.app.utils.ToastUtils;
import com.garrivex.app.widget.PullRefreshAndLoadMoreListView;
import com.garrivex.app.widget.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

/*
 * 新闻评论类
 */
public class WZPingLunActivity extends BaseActivity implements
		PullRefreshAndLoadMoreListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener, View.OnClickListener {

	private int siteID;
	private int catId;
	boolean haveCache = false;
	private PullRefreshAndLoadMoreListView mListView;
	private RelativeLayout mLoading;
	private TextView mNoData;
	private PingLunAdapter adapter;
	/**
	 * Set before a page-1 request so that the success callback clears the old rows before
	 * appending new ones. It is reset to false once a non-empty page arrives.
	 */
	private boolean isRefresh = false;
	/**
	 * True only while a next-page request started by onLoadMore is running. On an empty or failed
	 * response it makes requestData undo the page increment.
	 */
	private boolean loadMore = false;
	/**
	 * One-based page number sent to the server. onLoadMore increments it before the request, and
	 * the failure and empty paths decrement it, so after a failed load it again names the last
	 * page that loaded.
	 */
	private int page = 1;
	private int count = 10;
	private int sort_type = 1;
	/**
	 * Selection-mode flag. The first right-button tap sets it. A later tap either deletes the
	 * chosen comments or, if none are chosen, clears the flag.
	 */
	private boolean delete = false;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String article_id;
	private int type = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_comment);
		sp = getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
		editor = sp.edit();
		TextView title_left = (TextView) findViewById(R.id.titleLeft);
		title_left.setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.titleText);
		textView.setText("评论列表");
		TextView titleRightTextView = (TextView) findViewById(R.id.titleRightTextView);
		titleRightTextView.setOnClickListener(this);
		titleRightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.img_delete_icon, 0);
		titleRightTextView.setVisibility(View.GONE);
		mListView = (PullRefreshAndLoadMoreListView) findViewById(R.id.lv);
		mLoading = (RelativeLayout) findViewById(R.id.rl_loading);
		mNoData = (TextView) findViewById(R.id.nodata);
		// Tapping the empty-state text hides it and retries with the current page and flags.
		mNoData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNoData.setVisibility(View.GONE);
				requestData();
			}
		});

		adapter = new PingLunAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// Both extras are sent as query parameters. A missing article_id is sent as the text
		// "null", because it is concatenated with an empty string.
		article_id = getIntent().getStringExtra("article_id");
		type = getIntent().getIntExtra("type", 0);
		// The first load behaves like a pull-to-refresh: it asks for page 1 and clears the adapter
		// on success.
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
			// In selection mode, collect the id of every position whose isSelected entry is true.
			if (delete) {
				if (adapter != null && adapter.productList.size() > 0) {
					String ids = "";
					for (int i = 0; i < adapter.isSelected.size(); i++) {
						if (adapter.isSelected.get(i)) {
							// Ids are joined with a trailing comma. For example, positions 0 and 2
							// with ids 11 and 35 give "11,35,", and the substring below trims it
							// to "11,35".
							ids = ids + adapter.productList.get(i).getId() + ",";
						}
					}
					// No comma means nothing was ticked, so selection mode is left without sending
					// a request.
					if (ids.contains(",")) {
						Delete(ids.substring(0, ids.length() - 1));
					} else {
						delete = false;
						adapter.notifyDelete();
					}
				}
			} else {
				delete = true;
				if (adapter != null) {
					adapter.notifyDelete();
				}
			}
			break;
		default:
			break;
		}
	}

	private void Delete(String deleteIDs) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
		    // The stored auth_key identifies the user, and all ids go in one comma-separated
		    // parameter.
		    params.addQueryStringParameter("auth_key", AzkfApplication.getStringSharedPreferences("auth_key"));
			params.addQueryStringParameter("ids", deleteIDs + "");
		    HttpManager.getHttpRequest(this, "https://backend.example/comment/del", params,
					new CommonRequestCallback() {

						@Override
						public void onSuccess(ResponseInfo<String> mResponseInfo) {
							ToastUtils.showToast("删除成功");
							// After a delete the adapter is replaced by a fresh one and page 1 is
							// reloaded, so the old list's positions and selection map are
							// discarded.
							page = 1;
							isRefresh = true;
							adapter = new PingLunAdapter(WZPingLunActivity.this);
							mListView.setAdapter(adapter);
							requestData();
						}

						@Override
						public void onFailure(TResult mTResult, String msg) {
							ToastUtils.showToast(msg);

						}

						@Override
						public void onComplete() {

						}
					});

		} else {
			ToastUtils.showToast(R.string.network_not_connected);
		}
	}

	private void requestData() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
		    params.addQueryStringParameter("auth_key", AzkfApplication.getStringSharedPreferences("auth_key"));
			params.addQueryStringParameter("page_size", "6");// 每页6条数据
			params.addQueryStringParameter("page", page+"");
			params.addQueryStringParameter("article_id", article_id+"");
			params.addQueryStringParameter("type", type+"");
			HttpManager.getHttpRequest("https://backend.example/comment/list", params,
					new CommonRequestCallback() {

						@Override
						public void onSuccess(ResponseInfo<String> mResponseInfo) {
							// Both the refresh and the load-more indicators are stopped first,
							// whichever of them started this request.
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							TResultWrapper<ProductSummaryResult> mResult = JSON
									.parseObject(
											mResponseInfo.result,
											new TypeReference<TResultWrapper<ProductSummaryResult>>() {
											});
							if (mResult != null) {
								// A non-empty comment array is either a new first page or the next
								// page of results.
								if (mResult.getData().getCommentlist().length > 0) {
									if (page == 1) {
										// Records that page 1 has returned data at least once.
										haveCache = true;
									}
									if (isRefresh) {
										isRefresh = false;
										if (adapter != null) {
											adapter.refreshProductList();
										}
									}
									if (adapter != null) {
										// Unless this is a next-page load, the existing rows are
										// cleared before the new ones are appended. With loadMore
										// true, the rows are added after the current ones.
										if (!loadMore) {
											adapter.refreshProductList();
										}
										adapter.addProductListResult(mResult
												.getData().getCommentlist());
									}
									loadMore = false;
								} else {
									// An empty page after a load-more means the end of the list
									// was reached. The page counter goes back (for example from 4
									// to 3) and the footer is removed.
									if (loadMore) {
										page--;
										loadMore = false;
										mListView.removeFooter();
									} else {
										// An empty first page clears the list and shows the "no
										// comments" text, which can be tapped to retry.
										if (page == 1) {
											AzkfApplication
													.saveSharedPreferences(
															"MyPingLunActivity",
															"");
											adapter.refreshProductList();
											mNoData.setVisibility(View.VISIBLE);
											mNoData.setText("暂无评论");
										}
									}
								}
							}
						}

						@Override
						public void onFailure(TResult mTResult, String msg) {
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							// On failure a load-more attempt is undone, so the next scroll asks
							// for the same page again.
							if (loadMore) {
								page--;
								loadMore = false;
							}
							ToastUtils.showToast(msg);

						}

						@Override
						public void onComplete() {

						}
					});

		} else {
			// Without a network the request is never sent, so the indicators and the page counter
			// are restored here, as the failure callback would do.
			ToastUtils.showToast(R.string.network_not_connected);
			mListView.onRefreshComplete();
			mListView.onLoadMoreComplete();
			if (loadMore) {
				page--;
				loadMore = false;
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Advance first so that requestData sends the next page number. The callbacks roll it back
		// if nothing comes.
		page++;
		loadMore = true;
		requestData();
	}

	@Override
	public void onRefresh() {
		// Restart at page 1 with the clear-on-success flag set.
		isRefresh = true;
		page = 1;
		requestData();
	}

}
