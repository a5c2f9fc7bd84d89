/*
 * Shows a panel of hot search keywords, takes a search term from the text box or from a tapped
 * keyword, and shows the matching results in a list that replaces the keyword panel. The keyword
 * panel is filled first from a cached JSON response, if one exists. It is then refreshed from the
 * network by requestData, which also replaces that cache. Each search builds a fresh
 * SearchItemAdapter from the screen width and measure specs that onCreate computes before any
 * request is sent. The back key and an empty result set both switch the view back from the list to
 * the keyword panel.
 */
package com.garrivex.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garrivex.app.adapter.SearchItemAdapter;
import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.KeyWord;
import com.garrivex.app.model.Search;
import com.garrivex.app.model.TResult;
import com.garrivex.app.utils.NetworkUtils;
import com.garrivex.app.utils.ToastUtils;
import com.garrivex.app.widget.MySearchView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements OnClickListener {

	private EditText et_search;
	private ListView mListView;
	private MySearchView mySearchView;
	/**
	 * Screen width in pixels and two measure specs, all set in onCreate and passed unchanged to
	 * every SearchItemAdapter built in searchRequestData.
	 */
	private int sCwidth, widthMeasureSpec, heightMeasureSpec;
	private TextView nodata;
	private SharedPreferences sp;
	private Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		sp = getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
		editor = sp.edit();

		TextView title_left = (TextView) findViewById(R.id.titleLeft);
		title_left.setOnClickListener(this);

		et_search = (EditText) findViewById(R.id.et_search);

		TextView titleRightTextView = (TextView) findViewById(R.id.titleRightTextView);
		titleRightTextView.setOnClickListener(this);
		mySearchView = (MySearchView) findViewById(R.id.my_search_key);

		mListView = (ListView) findViewById(R.id.lv_search);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Results are routed by type. Type "1" opens a web page whose URL and ID come from
				// getId. Any other type opens the detail screen keyed by getArticle_id instead.
				Search search = (Search) mListView.getItemAtPosition(arg2);
				if (search.getType().equals("1")) {
					Intent intent = new Intent(getApplicationContext(),
							PayWebViewActivity.class);
					intent.putExtra("URL", "http://app.example/new?id="
							+ search.getId());
					intent.putExtra("Title", search.getArticle_title());
					intent.putExtra("ID", search.getId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(),
							WZDetailActivity.class);
					intent.putExtra("ID", search.getArticle_id());
					startActivity(intent);
				}
			}
		});

		// A non-empty cached response fills the keyword panel straight away, so it is not blank
		// while requestData, called at the end of onCreate, fetches a fresh copy.
		if (!AzkfApplication.getStringSharedPreferences("SearchActivity")
				.equals("")) {
			String json = AzkfApplication
					.getStringSharedPreferences("SearchActivity");
			try {
				JSONObject mJsonObject = new JSONObject(json);
				// The keywords live under the "data" field. optString gives an empty string when
				// that field is absent, and fastjson then parses that string into the keyword
				// list.
				String data = mJsonObject.optString("data");
				List<KeyWord> keywords = JSON
						.parseArray(data, KeyWord.class);
				mySearchView.setData(this, keywords, KeyWordOnClickListener);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		sCwidth = dm.widthPixels;
		// Both specs have size 0 and mode UNSPECIFIED. They are computed once here and reused for
		// every search.
		widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		requestData();
	}

	/**
	 * Reads the KeyWord stored in the tapped view's tag and runs the same search as the search
	 * button does.
	 */
	private OnClickListener KeyWordOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			KeyWord mkeyWord = (KeyWord) v.getTag();
			String keyword = mkeyWord.getKeyword();
			searchRequestData(keyword);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			onBackPressed();
			break;
		case R.id.titleRightTextView:
			// The text is trimmed before the emptiness check, so input made only of spaces counts
			// as empty and sends no request.
			String keyword = et_search.getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				ToastUtils.showToast("你输入的内容空");
			} else {
				searchRequestData(keyword);
			}
			break;
		}
	}

	private void requestData() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			HttpManager
					.getHttpRequest(this,
							"https://app.example/search/hot",
							params, new CommonRequestCallback() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									try {
										JSONObject mJsonObject = new JSONObject(
												responseInfo.result);
										// The response is saved only after it has parsed as a
										// JSONObject, because a parse failure throws before this
										// line. Malformed text therefore never replaces the cached
										// copy that onCreate reads.
										AzkfApplication.saveSharedPreferences(
												"SearchActivity",
												responseInfo.result);
										String data = mJsonObject
												.optString("data");
										List<KeyWord> keywords = JSON
												.parseArray(data,
														KeyWord.class);
										mySearchView.setData(SearchActivity.this,keywords, KeyWordOnClickListener);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(TResult mTResult,
										String message) {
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

	private void searchRequestData(String keyword) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			// The term is sent as the "keyword" query parameter. Offline, neither request is sent
			// and only a toast appears.
			params.addQueryStringParameter("keyword", keyword);
			HttpManager.getHttpRequest(this,
					"https://app.example/search",
					params, new CommonRequestCallback() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject mJsonObject = new JSONObject(
										responseInfo.result);
								String data = mJsonObject.optString("data");
								List<Search> results = JSON.parseArray(data,
										Search.class);
								if (results != null && results.size() > 0) {
									// A new adapter is set for each search, so the results of an
									// earlier search are discarded rather than added to.
									SearchItemAdapter adapter = new SearchItemAdapter(
											getApplicationContext(),
											widthMeasureSpec, heightMeasureSpec,
											sCwidth);
									mListView.setAdapter(adapter);
									adapter.addProductListResult(results);
									mListView.setVisibility(View.VISIBLE);
									mySearchView.setVisibility(View.GONE);
								} else {
									mListView.setVisibility(View.GONE);
									mySearchView.setVisibility(View.VISIBLE);
									ToastUtils.showToast("未搜到该内容！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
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
			ToastUtils.showToast(R.string.network_not_connected);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While results are shown, back returns to the keyword panel and consumes the event,
			// so the activity stays open.
			if (mListView.getVisibility() == View.VISIBLE) {
				mListView.setVisibility(View.GONE);
				mySearchView.setVisibility(View.VISIBLE);
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
