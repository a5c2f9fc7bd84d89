/*
 * Lists videos page by page in a list that supports both pull-to-refresh and load-more, and opens
 * the detail screen for a tapped video. The raw response for the first page is stored under the
 * "FragmentVideos" key and replayed into the adapter before the first request, so the list is
 * filled even when offline. Refresh sets page to 1 and load-more advances it. Both then call
 * requestdata, which sends that page and lets the callback decide whether to replace or append
 * rows. A failed or offline load-more steps page back so the same page is asked for next time.
 */
package com.garrivex.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.garrivex.app.adapter.VideoListItemAdapter;
import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.TResult;
import com.garrivex.app.model.TResultWrapper;
import com.garrivex.app.model.Video;
import com.garrivex.app.model.VideolistResult;
import com.garrivex.app.utils.NetworkUtils;
import com.garrivex.app.utils.ToastUtils;
import com.garrivex.app.widget.PullRefreshAndLoadMoreListView;
import com.garrivex.app.widget.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

public class FragmentVideos extends FragmentBase {
	 private PullRefreshAndLoadMoreListView mListView;
	 MainActivity menuFragmentActivity;
	 /**
	  * The next page to request, counted from 1; shared by the refresh and load-more listeners and
	  * the request callbacks.
	  */
	 private int page = 1;
	 private  VideoListItemAdapter videoListItemAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   

        // The hosting activity must be a MainActivity, because its w, h and sCwidth fields size
        // the adapter's items in onViewCreated.
        menuFragmentActivity = (MainActivity) getActivity();
     }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	TextView leftTextView = (TextView) view
				.findViewById(R.id.titleLeft);
		leftTextView.setVisibility(View.INVISIBLE);
		TextView titleText = (TextView) view.findViewById(R.id.titleText);
		titleText.setText("视频");
		mListView = (PullRefreshAndLoadMoreListView) view.findViewById(R.id.lv);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						page = 1;
						requestdata();
					}
				});
		mListView.setOnLoadMoreListener(new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {	
						page += 1;
						requestdata();

					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Video video = (Video) mListView.getItemAtPosition(arg2);
						Intent intent = new Intent(getActivity(),
								WZDetailActivity.class);
						intent.putExtra("ID", video.getArticle_id());
						startActivity(intent);
					}
				});
		videoListItemAdapter = new VideoListItemAdapter(getActivity(), menuFragmentActivity.w, menuFragmentActivity.h,menuFragmentActivity.sCwidth);
		mListView.setAdapter(videoListItemAdapter);
		// A non-empty cached first page is parsed and shown before the network request; the fresh
		// page 1 later clears and replaces it.
		if(!AzkfApplication.getStringSharedPreferences("FragmentVideos").equals("")){
			 String json =  AzkfApplication.getStringSharedPreferences("FragmentVideos");
		     TResultWrapper<VideolistResult> result = JSON.parseObject(json,
					new TypeReference<TResultWrapper<VideolistResult>>() {
					});
			 VideolistResult videolistResult =  result.getData();
		     videoListItemAdapter.addProductListResult(videolistResult.getVideolist());
		    
		}
		  requestdata();
    }
    private void  requestdata(){
    	 
    	 if (NetworkUtils.isNetworkAvailable(getActivity())) {
    			RequestParams params = new RequestParams();
    			params.addQueryStringParameter("page", page + "");
    			   params.addQueryStringParameter("page_size", "10");
    			// The page number is captured when the request is sent, because page may change
    			// through another refresh or load-more before this callback runs.
    			final int requested = page;
    			 HttpManager.getHttpRequest("https://app.backend.example/video/lists", params,new CommonRequestCallback() {
    					@Override
    					public void onSuccess(ResponseInfo<String> responseInfo) {
    						TResultWrapper<VideolistResult> result = null;
    						// A malformed body leaves result null, so the indicators still stop
    						// but the list stays as it is.
    						try {
    							result = JSON.parseObject(responseInfo.result,
    								new TypeReference<TResultWrapper<VideolistResult>>() {
    								});
    						} catch (JSONException e) {
    						}
    					    mListView.onRefreshComplete();
    					    mListView.onLoadMoreComplete();
    						if(result!=null && result.getData()!=null){
    							// Page 1 both refreshes the cache and clears the adapter, so a
    							// refresh replaces the rows while later pages append; for example,
    							// page 2 adds its 10 items after the first 10.
    							if (requested == 1) {
    								AzkfApplication.saveSharedPreferences("FragmentVideos", responseInfo.result);
    								videoListItemAdapter.refreshProductList();
    							}
    							VideolistResult videolistResult =  result.getData();
    							videoListItemAdapter.addProductListResult(videolistResult.getVideolist());
    						}
    					}
    					@Override
    					public void onFailure(TResult mTResult,String message) {
    						mListView.onRefreshComplete();
    						mListView.onLoadMoreComplete();
    						// a failed load-more gives its page back
    						if (requested > 1 && page == requested) {
    							// If a refresh has reset page to 1 in the meantime, page is left
    							// alone. For example, a failed page 3 returns page to 2, so the
    							// next load-more asks for 3 again.
    							page--;
    						}
    						ToastUtils.showToast(message);
    					}
    					@Override
    					public void onComplete() {
    					}
    				});
    		} else {
    			ToastUtils.showToast(R.string.network_not_connected);
    			mListView.onRefreshComplete();
    			mListView.onLoadMoreComplete();
    			// a load-more has already stepped the page; it is stepped back
    			if (page > 1) {
    				// On a refresh or the first load, page is already 1 and stays 1.
    				page--;
    			}
    		}
    	
    }
	
}
