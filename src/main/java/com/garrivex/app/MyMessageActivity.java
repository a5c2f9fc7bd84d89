/*
 * Lists the admins the signed-in user can message, paged through a pull-to-refresh, load-more
 * list; tapping one opens ChatActivity with that admin's name and id. onCreate first shows the
 * data array of a response cached under the MyMessageActivity key, then requests page 1.
 * requestData, onRefresh and onLoadMore share the page, isRefresh and loadMore fields to choose
 * between replacing and appending rows and to roll the page back when a load returns nothing. The
 * right title icon is hidden, and onClick reacts only to the left title view, which goes back.
 */
package com.garrivex.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garrivex.app.adapter.AdminListAdapter;
import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.Admin;
import com.garrivex.app.model.TResult;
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

public class MyMessageActivity extends BaseActivity implements OnLoadMoreListener,OnRefreshListener,OnClickListener{
	private SharedPreferences sp;
	private Editor editor;
	private PullRefreshAndLoadMoreListView mListView;
	private AdminListAdapter adapter;
	private RelativeLayout mLoading;
	private TextView mNoData;
	
	boolean haveCache=false;
	private boolean isRefresh = false;
	private boolean loadMore = false;
	private int page = 1;
	private int count =10;

	private int sort_type=1;
	private int catId;
	private int siteID;
	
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
		title_text.setText("我的消息");
		TextView title_right = (TextView) findViewById(R.id.titleRightTextView);
		title_right.setOnClickListener(this);
		title_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_delete_icon, 0);
		// The delete icon is drawn, but the view is hidden right after.
		title_right.setVisibility(View.GONE);
		mListView = (PullRefreshAndLoadMoreListView) findViewById(R.id.lv);
		mLoading= (RelativeLayout) findViewById(R.id.rl_loading);
		mNoData = (TextView) findViewById(R.id.nodata);
		// Tapping the empty notice hides it and requests the current page again.
		mNoData.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mNoData.setVisibility(View.GONE);
				requestData();	
			}
		});
		adapter = new AdminListAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Admin admin = (Admin) mListView.getItemAtPosition(position);
				Intent intent = new Intent(getApplicationContext(),ChatActivity.class);
				intent.putExtra("Admin_name", admin.getAdmin_name());
				intent.putExtra("Admin_id", admin.getAdmin_id());
				startActivity(intent);
			}
		});
		
		// The cached value is a whole response; only its data field is parsed as an Admin array
		// and shown before the network reply, and a malformed cache is only logged.
		if(!AzkfApplication.getStringSharedPreferences("MyMessageActivity").equals("")){
			String json=AzkfApplication.getStringSharedPreferences("MyMessageActivity");
			try {
				JSONObject obj = new JSONObject(json);
				List<Admin> admins = JSON.parseArray(obj.optString("data"), Admin.class);
				adapter.addProductListResult(admins.toArray(new Admin[0]));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Page 1 is requested as a refresh so its rows replace the cached ones.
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
		}
	}
	private void Delete(String deleteIDs) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("auth_key", AzkfApplication.getStringSharedPreferences("auth_key"));
			params.addQueryStringParameter("ids", deleteIDs+"");
			HttpManager.getHttpRequest(this, "https://api.service.example/comment/del",params, new CommonRequestCallback() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					ToastUtils.showToast("删除成功");
					page=1;
					isRefresh=true;
					adapter = new AdminListAdapter(MyMessageActivity.this);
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
	 * Requests one page of admins, sending only the stored auth key and the page number.
	 */
	private void requestData() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("auth_key", AzkfApplication.getStringSharedPreferences("auth_key"));
			params.addQueryStringParameter("page", "" + page);
			HttpManager.getHttpRequest("https://api.service.example/message/adminlist", params, new CommonRequestCallback()	
			{

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					mListView.onRefreshComplete();
					mListView.onLoadMoreComplete();	
					try {
						JSONObject obj = new JSONObject(responseInfo.result);
						// The data field is parsed as an Admin list; a null result leaves list,
						// page and flags untouched.
						List<Admin> admins = JSON.parseArray(obj.optString("data"), Admin.class);
						if (admins != null) {
							if (admins.size()>0) {
								// Only page 1 is cached, giving onCreate something to show on the
								// next launch.
								if (page==1) {
									haveCache=true;
									AzkfApplication.saveSharedPreferences("MyMessageActivity", responseInfo.result);
								}
								if (isRefresh) {
									isRefresh = false;
									if (adapter != null) {
										adapter.refreshProductList();
									}
								}
								if (adapter != null) {
									// Any response not from load-more clears the rows before
									// appending; a load-more response extends them.
									if (!loadMore) {
										adapter.refreshProductList();
									}
									adapter.addProductListResult(admins.toArray(new Admin[0]));
								}
								loadMore = false;
							} else {
								// An empty load-more page undoes its increment, for example page 2
								// back to 1, and removes the footer; the separate page check below
								// then also fires when that rollback lands on 1, emptying the
								// cache and showing the empty notice while the adapter keeps its
								// rows.
								if (loadMore) {
									page = page - 1;
									loadMore = false;
									mListView.removeFooter();
								} 
								if (page == 1) {
									AzkfApplication.saveSharedPreferences("MyMessageActivity", "");
									mNoData.setVisibility(View.VISIBLE);
									mNoData.setText("暂无管理员");
								} 						
							}
						}
					} catch (JSONException e1) {
						// A parse error is only logged; the indicators were already stopped above.
						e1.printStackTrace();
					}	
				}
			
				@Override
				public void onFailure(TResult mTResult, String message)
				{
					ToastUtils.showToast(message);
					// Failure empties the cache and rolls back a pending load-more increment.
					AzkfApplication.saveSharedPreferences("MyMessageActivity", "");
					mListView.onRefreshComplete();
					mListView.onLoadMoreComplete();
					if (loadMore) {
						page--;
						loadMore = false;
					}
				}
	
				@Override
				public void onComplete()
				{
					
				}
			});
		} else {
			// Offline, the list stops its indicators and any load-more increment is undone, while
			// the cache is left as it is.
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
		// The page is advanced before requesting; empty or failed replies step it back.
		page++;
		loadMore = true;
		requestData();

	}

	@Override
	public void onRefresh() 
	{
		// Registers the load-more listener again before restarting at page 1 as a refresh.
		mListView.setOnLoadMoreListener(this);
		isRefresh = true;
		page = 1;
		requestData();		
	}

	
}
