/*
 * Lists the signed-in user's favorites in a pull-to-refresh, load-more list and lets the user
 * delete a selection of them. onCreate shows any cached page-1 response saved under the
 * MyFavoriteActivity key, then requests page 1. onRefresh and onLoadMore drive requestData through
 * the shared page, isRefresh and loadMore fields, which decide whether rows are replaced or
 * appended and when the page counter rolls back. The right title icon toggles a delete mode shown
 * by ll_bottom; confirming it passes the selected ids to Delete, whose success swaps in a fresh
 * adapter and reloads page 1.
 */
package com.garrivex.app;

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
import com.alibaba.fastjson.TypeReference;
import com.garrivex.app.adapter.FavoriteAdapter;
import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.Favorite;
import com.garrivex.app.model.FavoriteData;
import com.garrivex.app.model.TResult;
import com.garrivex.app.model.TResultWrapper;
import com.garrivex.app.utils.NetworkUtils;
import com.garrivex.app.utils.ToastUtils;
import com.garrivex.app.widget.PullRefreshAndLoadMoreListView;
import com.garrivex.app.widget.PullRefreshAndLoadMoreListView.OnLoadMoreListener;
import com.garrivex.app.widget.PullToRefreshListView.OnRefreshListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class MyFavoriteActivity extends BaseActivity implements OnLoadMoreListener,OnRefreshListener,OnClickListener{
	private SharedPreferences sp;
	private Editor editor;

	private PullRefreshAndLoadMoreListView mListView;
	private FavoriteAdapter adapter;
	private RelativeLayout mLoading;
	private TextView mNoData;
	
	boolean haveCache=false;
	private boolean isRefresh = false;
	private boolean loadMore = false;
	/**
	 * 1-based page last requested; onLoadMore advances it before the request, and a failed or
	 * empty load-more rolls it back.
	 */
	private int page = 1;
	private int count =10;

	private int sort_type=1;
	private int catId;
	private int siteID;
	private int sCwidth;
	private int w;
	private int h;
	private LinearLayout ll_bottom;
	/**
	 * True while the selection bar is shown; each change here is paired with a call to
	 * adapter.notifyDelete.
	 */
	private boolean delete = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_comment);
		sp = getSharedPreferences("user_login_info", MODE_PRIVATE);
		editor = sp.edit();
		TextView title_left = (TextView) findViewById(R.id.titleLeft);
		title_left.setOnClickListener(this);
		TextView title_text = (TextView) findViewById(R.id.titleText);
		title_text.setText("我的收藏");
		TextView title_right = (TextView) findViewById(R.id.titleRightTextView);
		title_right.setOnClickListener(this);
		title_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_delete_icon, 0);
		
		
		mListView = (PullRefreshAndLoadMoreListView) findViewById(R.id.lv);
		mLoading= (RelativeLayout) findViewById(R.id.rl_loading);
		mNoData = (TextView) findViewById(R.id.nodata);
		mNoData.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mNoData.setVisibility(View.GONE);
				requestData();	
			}
		});
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		 sCwidth = metric.widthPixels;     // 屏幕宽度（像素）
		 // Both specs are UNSPECIFIED with size 0; they and the screen width in pixels are passed
		 // to both FavoriteAdapter instances this class creates.
		 w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		 h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		adapter = new FavoriteAdapter(this,w,h,sCwidth);
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Favorite favorite = (Favorite) mListView.getItemAtPosition(position);
				// Type "0" opens WZDetailActivity with the article id; any other type opens
				// PayWebViewActivity on a URL built from the same id, with the title passed along.
				if (favorite.getType().equals("0")) {
					Intent intent = new Intent(getApplicationContext(),WZDetailActivity.class);
					intent.putExtra("ID", favorite.getArticle_id());
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(),PayWebViewActivity.class);
					intent.putExtra("URL","http://api.service.example/new?id="+favorite.getArticle_id());
					intent.putExtra("Title", favorite.getArticle_title());
					intent.putExtra("ID", favorite.getArticle_id());
					startActivity(intent);
				}
			}
		});
		
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		findViewById(R.id.tv_cancle).setOnClickListener(this);
		findViewById(R.id.tv_delete).setOnClickListener(this);
		// A non-empty cached page-1 response is parsed and shown at once, before the request below
		// completes.
		if(!AzkfApplication.getStringSharedPreferences("MyFavoriteActivity").equals("")){
			String json=AzkfApplication.getStringSharedPreferences("MyFavoriteActivity");
			TResultWrapper<FavoriteData> result =JSON.parseObject(json, new TypeReference<TResultWrapper<FavoriteData>>(){});
			adapter.addProductListResult(result.getData().getFavorites());
		}
		// Flags the first load as a refresh of page 1, so its success replaces the cached rows
		// instead of appending to them.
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
		case R.id.titleRightTextView:{
			// Delete mode toggles only when the list has rows; a second tap hides the bar and
			// leaves the mode.
			if (adapter!=null&&adapter.productList.size()>0) {
				if (delete) {
					ll_bottom.setVisibility(View.GONE);
					delete=false;
					if (adapter != null) {
						adapter.notifyDelete();
					}
				} else {
					ll_bottom.setVisibility(View.VISIBLE);
					delete=true;
					if (adapter != null) {
						adapter.notifyDelete();
					}
				}
			}
			break;
		}
		
		case R.id.tv_cancle:
			delete=false;
			if (adapter != null) {
				adapter.notifyDelete();
			}
			ll_bottom.setVisibility(View.GONE);
			break;
		case R.id.tv_delete:
			if (adapter != null&&adapter.productList.size()>0) {
				String ids="";
				// isSelected is indexed like productList; for example, selected positions holding
				// ids 5 and 9 build "5,9,", and the trailing comma is cut before sending, giving
				// "5,9".
				for (int i = 0; i < adapter.isSelected.size(); i++) {
					if (adapter.isSelected.get(i)) {
						ids=ids+adapter.productList.get(i).getId()+",";
					}
				}
				// A comma appears only when at least one row was selected; with none, delete mode
				// is simply left and the adapter told.
				if (ids.contains(",")) {
					delete=false;
					Delete(ids.substring(0, ids.length()-1));
				
				} else {
					delete=false;
					adapter.notifyDelete();
				}
				ll_bottom.setVisibility(View.GONE);
				
			}
			break;
		}
	}
	/**
	 * Sends the comma-separated ids with the stored auth key to the favorite delete endpoint;
	 * offline, only a toast is shown.
	 */
	private void Delete(String deleteIDs) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("auth_key", AzkfApplication.getStringSharedPreferences("auth_key"));
			params.addQueryStringParameter("ids", deleteIDs+"");
			HttpManager.getHttpRequest(this, "https://api.service.example/favorite/del",params, new CommonRequestCallback() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					ToastUtils.showToast("删除成功");
				
					page=1;
					isRefresh=true;
					// The new adapter drops the old rows and selection state, and page 1 is
					// fetched again as a refresh.
					adapter = new FavoriteAdapter(MyFavoriteActivity.this,w,h,sCwidth);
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
	 * Fetches one page of six favorites for the stored auth key; the callbacks read loadMore and
	 * isRefresh, set by the caller beforehand, to decide how the rows are merged.
	 */
	private void requestData() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("auth_key", AzkfApplication.getStringSharedPreferences("auth_key"));
			params.addQueryStringParameter("page_size", 6+"");
			params.addQueryStringParameter("page", page+"");
			HttpManager.getHttpRequest("https://api.service.example/favorite/my", params, new CommonRequestCallback()	
			{

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					mListView.onRefreshComplete();
					mListView.onLoadMoreComplete();	
					TResultWrapper<FavoriteData> result =JSON.parseObject(responseInfo.result, new TypeReference<TResultWrapper<FavoriteData>>(){});
					if (result != null&&result.getData().getFavorites().length>0) {
						// Only page 1 is cached, so onCreate can redraw the first page on the next
						// launch.
						if (page==1) {
							haveCache=true;
							AzkfApplication.saveSharedPreferences("MyFavoriteActivity", responseInfo.result);
						}
						if (isRefresh) {
							isRefresh = false;
							if (adapter != null) {
								adapter.refreshProductList();
							}
						}
						if (adapter != null) {
							// Any response not from load-more clears the list before appending, so
							// page 1 replaces what is shown while later pages extend it.
							if (!loadMore) {
								adapter.refreshProductList();
							}
							adapter.addProductListResult(result.getData().getFavorites());
						}
						loadMore = false;
					} else {
						// An empty load-more page undoes its increment, for example 3 back to 2,
						// so the next load-more asks for page 3 again; an empty page 1 clears
						// cache and list and shows the empty notice.
						if (loadMore) {
							page = page - 1;
							loadMore = false;
							mListView.removeFooter();
						} else if (page == 1) {
							AzkfApplication.saveSharedPreferences("MyFavoriteActivity", "");
							adapter.refreshProductList();
							mNoData.setVisibility(View.VISIBLE);
							mNoData.setText("暂无收藏");
						} 
					}
				}
			
				@Override
				public void onFailure(TResult mTResult, String message)
				{
					ToastUtils.showToast(message);
					// Failure wipes the cache, so a later onCreate finds an empty string and skips
					// the cached render.
					AzkfApplication.saveSharedPreferences("MyFavoriteActivity", "");
					mListView.onRefreshComplete();
					mListView.onLoadMoreComplete();
					if (loadMore) {
						page = page - 1;
						loadMore = false;
					}
			
				}
	
				@Override
				public void onComplete()
				{
				}
			});
		} else {
			// Offline, the indicators are stopped and a load-more increment is rolled back as on
			// failure, but the cache is kept.
			ToastUtils.showToast(R.string.network_not_connected);
			mListView.onRefreshComplete();
			mListView.onLoadMoreComplete();
			if (loadMore) {
				page = page - 1;
				loadMore = false;
			}
		}
	}

	
	@Override
	public void onLoadMore() {
		// The increment comes before the request, so requestData sends the next page number; an
		// empty or failed result decrements it again.
		page++;
		loadMore = true;
		requestData();

	}

	@Override
	public void onRefresh() 
	{
		isRefresh = true;
		page = 1;
		requestData();		
	}
}
