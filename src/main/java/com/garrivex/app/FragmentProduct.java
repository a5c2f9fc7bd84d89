/*
 * Shows the article list for one column inside a pull-to-refresh list, with a stored copy of the
 * last first-page response shown while the network copy loads. The arguments supply the column id,
 * a fallback cover image and a parent id, and the two ids together form the cache key. Each load
 * goes through requestData, which checks connectivity, replays the cache into the adapter and then
 * calls getProductList to fetch from the server. The flags haveCache, isRefresh and loadMore are
 * shared between these steps and the request callbacks. They decide whether the spinner or the
 * no-data prompt appears and whether the adapter is cleared first.
 */
package com.garrivex.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garrivex.app.adapter.ProductListItemAdapter2;
import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.AritleMuLuResult;
import com.garrivex.app.model.Articles;
import com.garrivex.app.model.TResult;
import com.garrivex.app.model.TResultWrapper;
import com.garrivex.app.utils.NetworkUtils;
import com.garrivex.app.utils.ToastUtils;
import com.garrivex.app.widget.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class FragmentProduct extends Fragment  implements PullToRefreshListView.OnRefreshListener{
	private PullToRefreshListView mListView;
	/**
	 * Set once cached or fetched articles are on screen; while true, the loading spinner and the
	 * no-data prompt are kept hidden.
	 */
	boolean haveCache = false;
	private RelativeLayout mLoading;
	private TextView mNoData;
	private boolean isRefresh = false;// 是否是刷新
	private ProductListItemAdapter2 adapter;
	private String catId;
	private String imageUrl;
	private String fuLeiId;
    /**
     * Only ever set to 1 in this class, so every successful non-empty response is written to the
     * cache.
     */
    private int page = 1;
    private int count = 10;
    private int sort_type = 1;
    private int sCwidth;
    /**
     * Measure specs passed to the adapter, both built from size 0 with UNSPECIFIED mode.
     */
    private int w,h;
    private  boolean loadMore = false;
    private boolean isScrolling = false;
    private int siteID;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.list_base2, container, false);
    }
    
    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	// getArguments must be non-null here; ID may still be missing, which requestData handles
    	// with a placeholder row.
    	catId = getArguments().getString("ID");
    	imageUrl = getArguments().getString("ImageUrl");
    	fuLeiId = (getArguments().getString("FuLeiId"));
    	mListView =(PullToRefreshListView) view.findViewById(R.id.lv);
		mLoading = (RelativeLayout) view.findViewById(R.id.rl_loading);
		mNoData = (TextView) view.findViewById(R.id.nodata);
		mNoData.setOnClickListener(new View.OnClickListener() {// 无网络提示框点击
					@Override
					public void onClick(View v) {
						// Hiding the prompt before retrying lets requestData show it again if the
						// retry also fails with nothing cached.
						mNoData.setVisibility(View.GONE);
						requestData();
					}
				});
		//获取屏幕的宽高  用来设置listview的item的宽高
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		        sCwidth = dm.widthPixels;
		        w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				adapter = new ProductListItemAdapter2(getActivity(),w,h,sCwidth);
				mListView.setAdapter(adapter);
				mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int state) {
						// Any state other than idle, whether touch scrolling or a fling, counts as
						// scrolling, and the flag is passed to the adapter on every change.
						if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							isScrolling = false;
							adapter.isScrolling(isScrolling);
						} else {
						  isScrolling = true;
						  adapter.isScrolling(isScrolling);
						}
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						
					}
				});
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Articles article = (Articles) mListView
								.getItemAtPosition(arg2);
						// The placeholder row built when there is no column id carries the id
						// "Null", so tapping it does nothing instead of opening the detail screen.
						if(!article.getArticle_id().equals("Null")){
						Intent intent = new Intent(getActivity(),
								WZDetailActivity.class);
						intent.putExtra("ID", article.getArticle_id());
						startActivity(intent);
						}
					}
				});
		// The first load is treated as a refresh, so the adapter is cleared before the first
		// results arrive.
		isRefresh = true;
		page = 1;
		requestData();
    }
    private void requestData() {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			if(catId!=null){
			// The cache key joins both ids: FuLeiId "3" and ID "12" give "FragmentProduct3_12". A
			// stored page is shown at once and later replaced by the network result.
			String   data = AzkfApplication.getStringSharedPreferences("FragmentProduct" + fuLeiId +"_" +catId);
			if (!TextUtils.isEmpty(data)) {
				haveCache = true;
				TResultWrapper<AritleMuLuResult> result = JSON.parseObject(data, new TypeReference<TResultWrapper<AritleMuLuResult>>(){});
				AritleMuLuResult taritle = result.getData();
				adapter.refreshProductList();
			adapter.addProductListResult(taritle.getAritle());
			}
			getProductList();
		
			}else{
				// Without a column id nothing is fetched; the list shows one placeholder article
				// whose cover is the ImageUrl argument.
				mListView.onRefreshComplete();
				adapter.refreshProductList();
				Articles[] articles  = new Articles[1];
				Articles article = new Articles();
				article.setFrontcover(imageUrl);
			    article.setArticle_id("Null");	
				articles[0] =article;
				adapter.addProductListResult(articles);
			}
		} else {
			// When offline, both load flags are reset so the next attempt starts clean, and the
			// no-data prompt appears only when nothing cached is already listed.
			isRefresh = false;
			loadMore = false;
			ToastUtils.showToast(R.string.checknetwork);
			mListView.onRefreshComplete();
            if(!haveCache ){
            mNoData.setVisibility(View.VISIBLE);
            }
		}

	}
    
    private void getProductList(){
    	// The spinner is shown only on an empty screen; with cached rows, the pull-to-refresh
    	// header is the only sign of progress.
    	if(!haveCache ){
    	mLoading.setVisibility(View.VISIBLE);
    	}
        RequestParams params = new RequestParams();
        // catId is non-null here because requestData calls this only when it is set.
        params.addQueryStringParameter("columnid", catId+"");
    	HttpManager.getHttpRequest("https://app.backend.example/zazhi/column-article", params, new CommonRequestCallback() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mListView.onRefreshComplete();
						mLoading.setVisibility(View.GONE);
						TResultWrapper<AritleMuLuResult> result = JSON.parseObject(responseInfo.result, new TypeReference<TResultWrapper<AritleMuLuResult>>() {});
						AritleMuLuResult taritle = result.getData();
						// An empty or missing list leaves the current rows, cached ones included,
						// untouched.
						if(taritle!=null && taritle.getAritle() !=null  && taritle.getAritle().length>0){
							// The first page is stored as the raw response text, the same form
							// requestData parses back.
							if (page == 1) {
								 haveCache = true;
								AzkfApplication
										.saveSharedPreferences("FragmentProduct" + fuLeiId +"_" +catId, responseInfo.result);
							}
							
							if (isRefresh) {
								isRefresh = false;
								if (adapter != null) {
									adapter.refreshProductList();
								}
							}
							if (adapter != null ) {
								// loadMore is never set true in this class, so the adapter is
								// cleared and the new articles replace the old ones.
								if(!loadMore){
									adapter.refreshProductList();
								}

								adapter.addProductListResult(taritle.getAritle());
							}
						}
					}
					@Override
					public void onFailure(TResult mTResult,String message) {
						ToastUtils.showToast(message);
						if (!haveCache) {
							mNoData.setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void onComplete() {
						mLoading.setVisibility(View.GONE);
						mListView.onRefreshComplete();
					}
				});
     }
	@Override
	public void onRefresh() {
		// A pull resets to the first page and takes the same cached-then-network path as the first
		// load.
		isRefresh = true;
		page = 1 ;
		requestData();
	}
}
