/*
 * Shows a web article in a WebView, with a toolbar for praising, favoriting, commenting on and
 * sharing that article. onCreate reads the URL, Title and ID extras, loads the page, binds every
 * toolbar view to onClick and then fetches the article's detail record, which showProduct uses to
 * set the visible icon of each on/off pair and the comment count. Every toolbar action except
 * sharing and opening the comment list checks the saved auth_key first. An empty key opens
 * LoginActivity; otherwise the action sends a request keyed by the same ID and flips the icons
 * locally on success. The static instance lets other code reach the open screen, and requestData2
 * re-reads only the comment count.
 */
package com.garrivex.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.News;
import com.garrivex.app.model.NewsResult;
import com.garrivex.app.model.TResult;
import com.garrivex.app.model.TResultWrapper;
import com.garrivex.app.utils.NetworkUtils;
import com.garrivex.app.utils.ToastUtils;
import com.garrivex.app.widget.InputDialog;
import com.garrivex.app.widget.ShareDialog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * The activity is its own click listener, so one onClick switch routes every tap by view ID.
 */
public class PayWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Raw page address from the URL extra; the page is loaded with an app marker appended, but
     * sharing uses this value unchanged.
     */
    private String url;
    private String title;
    /**
     * Article ID from the ID extra, sent with every request; string concatenation turns a missing
     * extra into the text null.
     */
    private String id;
    private WebView webView;
    /**
     * Label for the comment count, which is also a tap target that opens the comment list.
     */
    private TextView tv_content_size;
    private ProgressBar pb;
    /**
     * Built on the first share tap and reused afterwards, whereas inputDialog is rebuilt on every
     * comment tap.
     */
    private ShareDialog shareDialog;
    private InputDialog inputDialog;

    /**
     * The lint warning is suppressed because JavaScript is switched on below for the loaded page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_web_view_activity);

        instance = this;
        webView = (WebView) findViewById(R.id.web_view);
        // The chrome client drives the progress bar from the page's load progress.
        webView.setWebChromeClient(new WebViewChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The link loads in this same WebView, and returning true stops the system from
                // handing it to an external browser, so navigation stays inside the activity.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        WebSettings ws = webView.getSettings();
        ws.getUserAgentString();
        // JavaScript may run, and because of the setting below the page can open windows without a
        // user gesture. Zoom works through the built-in controls.
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setLightTouchEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        findViewById(R.id.titleLeft).setOnClickListener(this);
        final TextView mTitlteText = (TextView) findViewById(R.id.titleText);

        pb = (ProgressBar) findViewById(R.id.pb);

        if (getIntent() != null) {
            url = getIntent().getStringExtra("URL");
            // The title is optional; when it is empty the header keeps the text from the layout.
            title = getIntent().getStringExtra("Title");
            id = getIntent().getStringExtra("ID");

            if (!TextUtils.isEmpty(title)) {
                mTitlteText.setText(title);
            }

            // The suffix starts with an ampersand, so it is joined as one more query parameter to
            // the existing URL.
            webView.loadUrl(url + "&via=app");
        }
        tv_zan = (ImageView) findViewById(R.id.tv_zan);
        tv_zan.setOnClickListener(this);
        tv_zaned = (ImageView) findViewById(R.id.tv_zaned);
        tv_zaned.setOnClickListener(this);
        tv_collent = (ImageView) findViewById(R.id.tv_collent);
        tv_collent.setOnClickListener(this);
        tv_collented = (ImageView) findViewById(R.id.tv_collented);
        tv_collented.setOnClickListener(this);
        et_input_content = (TextView) findViewById(R.id.et_input_content);
        et_input_content.setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        tv_content_size = (TextView) findViewById(R.id.tv_content_size);
        tv_content_size.setOnClickListener(this);
        // The detail request is sent only after every toolbar view is bound, because showProduct
        // writes to all of them.
        requestData();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView releases its resources, and nulling the field stops any later use
        // of the destroyed view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        // The static reference is cleared only when it still points at this object, so a newer
        // instance that has replaced it is left in place.
        if (instance == this) {
            instance = null;
        }
    }

    private class WebViewChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden once progress reaches 100 and is never shown again, so later
            // navigations inside the WebView show no progress.
            pb.setProgress(newProgress);
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * These views form two pairs, praise and favorite, and in each pair one icon means off and the
     * other means on. Only one icon of a pair should be visible at a time.
     */
    private ImageView tv_zan, tv_collent, tv_zaned, tv_collented;
    private TextView et_input_content;

    /**
     * The last detail record. Only showProduct writes it, and the toggle methods do not update it.
     */
    private News news;

    /**
     * 显示点赞、收藏状态和评论数
     */
    private void showProduct(News news) {
        // Renders the server state. The result is only as current as the last detail request.
        this.news = news;
        // Zero means not praised, and any other value shows the praised icon. The favorite flag
        // below follows the same rule.
        if (news.getPraised() == 0) {
            tv_zan.setVisibility(View.VISIBLE);
            tv_zaned.setVisibility(View.GONE);
        } else {
            tv_zan.setVisibility(View.GONE);
            tv_zaned.setVisibility(View.VISIBLE);
        }

        if (news.getFavorited() == 0) {
            tv_collent.setVisibility(View.VISIBLE);
            tv_collented.setVisibility(View.GONE);
        } else {
            tv_collent.setVisibility(View.GONE);
            tv_collented.setVisibility(View.VISIBLE);
        }
        // For example, a comment_num of 12 shows as 共12条.
        tv_content_size.setText("共" + news.getComment_num() + "条");
    }

    //获取新闻信息
    private void requestData() {
        // When offline, a toast is shown and no request is sent, so the icons keep their layout
        // defaults.
        if (NetworkUtils.isNetworkAvailable(this)) {

            RequestParams params = new RequestParams();
            params.addQueryStringParameter("id", "" + id);
            // The auth_key may be empty when the user is logged out; the detail is still requested
            // with it.
            params.addQueryStringParameter("auth_key", AzkfApplication.getStringSharedPreferences("auth_key"));

            HttpManager.getHttpRequest("https://app.sample-clinic.example/new/detail", params, new CommonRequestCallback() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    TResultWrapper<NewsResult> result1 = JSON.parseObject(responseInfo.result, new TypeReference<TResultWrapper<NewsResult>>() {
                    });
                    // The screen updates only when both the wrapper and its data parsed. Otherwise
                    // the views stay unchanged and no message is shown.
                    if (result1 != null && result1.getData() != null) {
                        showProduct(result1.getData().getNews());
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
    public void onResume() {
        super.onResume();
        // Umeng page start/end are paired across onResume and onPause, so each visible period is
        // recorded under one fixed page name.
        MobclickAgent.onPageStart("com.ylpw.ticketapp.PayWebViewActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("com.ylpw.ticketapp.PayWebViewActivity");
    }

    private static PayWebViewActivity instance;

    /**
     * Returns null before the first onCreate and after the current instance is destroyed.
     */
    public static PayWebViewActivity getInstance() {
        return instance;
    }

    //刷新评论数
    public void requestData2() {
        // Repeats the detail request but updates only the count label and leaves the icons and the
        // news field untouched.
        if (NetworkUtils.isNetworkAvailable(this)) {

            RequestParams params = new RequestParams();
            params.addQueryStringParameter("id", "" + id);
            params.addQueryStringParameter("auth_key", AzkfApplication.getStringSharedPreferences("auth_key"));

            HttpManager.getHttpRequest("https://app.sample-clinic.example/new/detail", params, new CommonRequestCallback() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    TResultWrapper<NewsResult> result1 = JSON.parseObject(responseInfo.result, new TypeReference<TResultWrapper<NewsResult>>() {
                    });
                    if (result1 != null && result1.getData() != null) {
                        // Unlike showProduct, this text has no 共 prefix, so a count of 12 shows as
                        // 12条.
                        tv_content_size.setText(result1.getData().getNews().getComment_num() + "条");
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

    private void favoriteAdd() {
        // Favorite changes are sent as POST body parameters, whereas praise changes use GET query
        // parameters.
        if (NetworkUtils.isNetworkAvailable(this)) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("auth_key", AzkfApplication.getStringSharedPreferences("auth_key"));
            params.addBodyParameter("article_id", "" + id);
            // Type 1 is sent by every toolbar request here, by the comment dialog and by the
            // comment list intent for this kind of article.
            params.addBodyParameter("type", "1");
            HttpManager.postHttpRequest(PayWebViewActivity.this, "https://app.sample-clinic.example/favorite/add", params, new CommonRequestCallback() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    ToastUtils.showToast("收藏成功");

                    // The icons flip from the success callback alone, without re-reading the
                    // server state.
                    tv_collent.setVisibility(View.GONE);
                    tv_collented.setVisibility(View.VISIBLE);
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


    private void praiseAdd() {
        // Sends the praise as a GET request, with the auth key, article ID and type in the query.
        if (NetworkUtils.isNetworkAvailable(this)) {

            RequestParams params = new RequestParams();
            params.addQueryStringParameter("auth_key", AzkfApplication.getStringSharedPreferences("auth_key"));
            params.addQueryStringParameter("article_id", "" + id);
            params.addQueryStringParameter("type", "1");

            HttpManager.getHttpRequest(PayWebViewActivity.this, "https://app.sample-clinic.example/praise/add", params, new CommonRequestCallback() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    ToastUtils.showToast("点赞成功");

                    tv_zan.setVisibility(View.GONE);
                    tv_zaned.setVisibility(View.VISIBLE);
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

    private void praiseCancle() {
        if (NetworkUtils.isNetworkAvailable(this)) {

            RequestParams params = new RequestParams();
            params.addQueryStringParameter("auth_key", AzkfApplication.getStringSharedPreferences("auth_key"));
            // This request names the ID parameter article_ids, while the other requests use
            // article_id.
            params.addQueryStringParameter("article_ids", "" + id);
            params.addQueryStringParameter("type", "1");
            HttpManager.getHttpRequest(PayWebViewActivity.this, "https://app.sample-clinic.example/praise/del", params, new CommonRequestCallback() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    ToastUtils.showToast("点赞取消");

                    // On success the not-praised icon returns, so a later tap praises again.
                    tv_zan.setVisibility(View.VISIBLE);
                    tv_zaned.setVisibility(View.GONE);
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

    private void favoriteCancle() {
        // Sends the favorite request with the same three body parameters. On success the
        // not-favorited icon is restored.
        if (NetworkUtils.isNetworkAvailable(this)) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("auth_key", AzkfApplication.getStringSharedPreferences("auth_key"));
            params.addBodyParameter("article_id", "" + id);
            params.addBodyParameter("type", "1");
            HttpManager.postHttpRequest(PayWebViewActivity.this, "https://app.sample-clinic.example/favorite/add", params, new CommonRequestCallback() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    ToastUtils.showToast("取消收藏成功");

                    tv_collent.setVisibility(View.VISIBLE);
                    tv_collented.setVisibility(View.GONE);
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
    public void onClick(View v) {
        // Routing is by view ID, so each listener set in onCreate must have a matching case here
        // to do anything.
        switch (v.getId()) {
            case R.id.titleLeft:
                finish();
                break;
            case R.id.tv_share:
                // The dialog is built on the first share tap and reused after that.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(this, R.style.ListDialog);
                }
                if (shareDialog != null) {
                    // The share data is re-applied on each tap. It uses the raw URL without the
                    // app marker and the title in two slots, with an empty string in the third.
                    shareDialog.setSharedData(url, title, "", title, 1);
                    shareDialog.show(Gravity.BOTTOM);
                }
                break;
            case R.id.tv_zan: //点赞

                // An empty saved auth_key means logged out, so login opens with request code 0
                // instead of the action. The same gate guards the next three cases and the comment
                // input.
                if (TextUtils.isEmpty(AzkfApplication.getStringSharedPreferences("auth_key"))) {
                    startActivityForResult(new Intent(PayWebViewActivity.this, LoginActivity.class), 0);
                } else {
                    praiseAdd();
                }
                break;
            case R.id.tv_zaned: //点赞取消
                if (TextUtils.isEmpty(AzkfApplication.getStringSharedPreferences("auth_key"))) {
                    startActivityForResult(new Intent(PayWebViewActivity.this, LoginActivity.class), 0);
                } else {
                    praiseCancle();
                }
                break;
            case R.id.tv_collent://收藏
                if (TextUtils.isEmpty(AzkfApplication.getStringSharedPreferences("auth_key"))) {
                    startActivityForResult(new Intent(PayWebViewActivity.this, LoginActivity.class), 0);
                } else {
                    favoriteAdd();
                }
                break;
            case R.id.tv_collented://取消收藏
                if (TextUtils.isEmpty(AzkfApplication.getStringSharedPreferences("auth_key"))) {
                    startActivityForResult(new Intent(PayWebViewActivity.this, LoginActivity.class), 0);
                } else {
                    favoriteCancle();
                }
                break;

            case R.id.et_input_content:
                //弹出输入框 需要登录的判断
                if (TextUtils.isEmpty(AzkfApplication.getStringSharedPreferences("auth_key"))) {
                    startActivityForResult(new Intent(PayWebViewActivity.this, LoginActivity.class), 0);
                } else {
                    // A new dialog is built on every tap and is given the article ID and the type
                    // as text.
                    inputDialog = new InputDialog(PayWebViewActivity.this, R.style.ListDialog);
                    inputDialog.setData(id, "1");
                    inputDialog.show(Gravity.BOTTOM);
                }
                break;
            case R.id.tv_content_size:
                // The comment list gets the article ID and the type as the integer 1, unlike the
                // string "1" sent in requests.
                Intent intent = new Intent(getApplicationContext(), WZPingLunActivity.class);
                intent.putExtra("article_id", id);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the event is then still passed on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
