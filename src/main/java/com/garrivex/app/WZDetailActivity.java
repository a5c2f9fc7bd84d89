/*
 * Shows one article's detail screen, chosen by the "ID" intent extra. onCreate wires the views and
 * renders any JSON already stored in shared preferences under "WZDetailActivity" plus the id. It
 * then always calls requestData, which on success stores the fresh JSON under that same key and
 * calls filldata again. filldata sets the title, switches the praise and favorite icon pairs from
 * the article flags, and picks a layout from the length of the content array: three entries are
 * image, video URL, image; two are two images; otherwise only the first image is used. Glide
 * bitmap targets stretch each image to screen width, and the video callbacks resize the video area
 * and hide the surrounding bars while fullscreen.
 */
package com.garrivex.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garrivex.app.adapter.WzxfItemAdapter;
import com.garrivex.app.http.CommonRequestCallback;
import com.garrivex.app.http.HttpManager;
import com.garrivex.app.model.Article;
import com.garrivex.app.model.ArticleResult;
import com.garrivex.app.model.TResult;
import com.garrivex.app.model.TResultWrapper;
import com.garrivex.app.utils.DeviceUtils;
import com.garrivex.app.utils.NetworkUtils;
import com.garrivex.app.utils.ToastUtils;
import com.garrivex.app.widget.InputDialog;
import com.garrivex.app.widget.ShareDialog;
import com.garrivex.app.widget.TouchImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.File;

/**
 * The activity is its own click listener, video view callback and MediaPlayer info listener, so
 * every view registered in onCreate and the video view report back into the methods below.
 */
public class WZDetailActivity extends BaseActivity implements View.OnClickListener,
		UniversalVideoView.VideoViewCallback, MediaPlayer.OnInfoListener {
	/**
	 * Replaced by a new dialog on every tap of the comment input, so it only refers to the most
	 * recent one.
	 */
	private InputDialog inputDialog;
	private TextView titleText;
	private String id;
	/**
	 * Set by filldata before any image load starts; its length picks the layout and is read again
	 * inside target1 to decide the bottom padding.
	 */
	private String[] contents;
	private TextView tv_content_size;
	private ShareDialog shareDialog;
	private ImageView mIv01;
	private ImageView mIv03;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Mirrors the last onScaleChange value; onKeyDown reads it to decide whether back only leaves
	 * fullscreen.
	 */
	private boolean isFullscreen;
	/**
	 * Full-screen zoomable copies of the first and last images, made visible by tapping the inline
	 * image and hidden again by tapping themselves.
	 */
	private TouchImageView expandedImageView1;
	private TouchImageView expandedImageView3;
	TextView mStart;
	private WzxfItemAdapter wzxfItemAdapter;
	private RelativeLayout llTop01;
	private RelativeLayout rl_bottom01;
	private SubsamplingScaleImageView imageView01;
	private RelativeLayout mLoading;
	private TextView mNoData;
	private ImageView tv_zan;
	private Article article;
	private ImageView tv_zaned;
	private ImageView tv_collent;
	private ImageView tv_collented;
	private TextView et_input_content;
	/**
	 * Static handle to the most recently created screen, set in onCreate and cleared in onDestroy
	 * only when it still points to that instance.
	 */
	static WZDetailActivity instance;
	/**
	 * Last bitmaps delivered to target1 and target2.
	 */
	private Bitmap bitmap1;

	private Bitmap bitmap3;
	private File splashFile;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		instance = this;
		// Same preferences file as the login flow; the editor is obtained once and kept for the
		// screen's lifetime.
		sp = getSharedPreferences("user_login_info", MODE_PRIVATE);
		editor = sp.edit();
		TextView title_left = (TextView) findViewById(R.id.titleLeft);
		titleText = (TextView) findViewById(R.id.titleText);
		tv_content_size = (TextView) findViewById(R.id.tv_content_size);
		title_left.setOnClickListener(this);
		tv_content_size.setOnClickListener(this);
		ImageView tv_share = (ImageView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);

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

		// The id is both the request parameter and the suffix of the cache key; if the extra is
		// missing, string concatenation turns it into the text "null" in the key.
		id = getIntent().getStringExtra("ID");
		mIv01 = (ImageView) findViewById(R.id.iv_01);
		mIv01.setOnClickListener(this);
		// Keeps the display awake while the screen is shown, so video playback is not interrupted
		// by the screen timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mIv03 = (ImageView) findViewById(R.id.iv_04);
		mIv03.setOnClickListener(this);
		mVideoLayout = findViewById(R.id.video_layout);
		mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
		mMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
		llTop01 = (RelativeLayout) findViewById(R.id.title_layout);
		rl_bottom01 = (RelativeLayout) findViewById(R.id.rl_bottom01);
		imageView01 = (SubsamplingScaleImageView) findViewById(R.id.imageView0111);
		mLoading = (RelativeLayout) findViewById(R.id.rl_loading);
		mNoData = (TextView) findViewById(R.id.nodata);
		// Retry view shown only after a failed load with nothing cached; tapping it hides it and
		// repeats the request.
		mNoData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNoData.setVisibility(View.GONE);
				requestData();
			}
		});
		expandedImageView1 = (TouchImageView) findViewById(R.id.expanded_images1);
		expandedImageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				expandedImageView1.setVisibility(View.GONE);
			}
		});
		 // Black backgrounds make the expanded images read as a full-screen viewer over the page.
		 expandedImageView1.setBackgroundColor(getResources()
				.getColor(R.color.black));
		expandedImageView3 = (TouchImageView) findViewById(R.id.expanded_images3);
		expandedImageView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				expandedImageView3.setVisibility(View.GONE);
			}
		});
		 expandedImageView3.setBackgroundColor(getResources()
				.getColor(R.color.black));
		// A non-empty stored value means this article was loaded before; it is rendered at once
		// and cache is set so a later network failure keeps that content instead of showing the
		// retry view.
		if(!AzkfApplication.getStringSharedPreferences(
				"WZDetailActivity" + id).equals("")){
			cache = true;
			String json = AzkfApplication
					.getStringSharedPreferences("WZDetailActivity" + id);
			TResultWrapper<ArticleResult> result = JSON
					.<TResultWrapper<ArticleResult>> parseObject(json,
							new TypeReference<TResultWrapper<ArticleResult>>() {
							});
			filldata(result);
		}else{
			mLoading.setVisibility(View.VISIBLE);
		}
		// The loading view is shown and the request sent whether or not cached data was rendered;
		// the success callback and target1 are what hide it again.
		mLoading.setVisibility(View.VISIBLE);
		requestData();
	}

	private static final String TAG = "VideoPlayActivity";

	/**
	 * Video fields; cachedHeight is computed in setVideoAreaSize and restored on leaving
	 * fullscreen, and mSeekPosition carries the playback position across a saved instance state.
	 */
	UniversalMediaController mMediaController;
	View mVideoLayout;
	UniversalVideoView mVideoView;
	private int cachedHeight;
	private int mSeekPosition;
	
	/**
	 * Cover image target: keeps a non-null bitmap in icon and ignores a null result.
	 */
	private SimpleTarget target = new SimpleTarget<Bitmap>() {
		@SuppressLint("NewApi")
		@Override
		public void onResourceReady(Bitmap bitmap,
				GlideAnimation glideAnimation) {
			if (bitmap != null) {
				icon = bitmap;
				}
		}

	};
	private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

	private String path = "http://203.0.113.24/data/zazhi/29/w11463375625.mp4";

	private String VIDEO_URL = "";

	/**
	 * True until the first onStart, which pauses playback so the video stays paused until the user
	 * starts it.
	 */
	private boolean firstPlay =true;

	/**
	 * First image target: shows the bitmap inline and in the expanded view, hides the loading
	 * view, then resizes the inline view to screen width while keeping the image's aspect ratio.
	 */
	private SimpleTarget target1 = new SimpleTarget<Bitmap>() {
		@SuppressLint("NewApi")
		@Override
		public void onResourceReady(Bitmap bitmap,
				GlideAnimation glideAnimation) {
			bitmap1 = bitmap;
			mLoading.setVisibility(View.GONE);
			mIv01.setImageBitmap(bitmap);
			if(expandedImageView1!=null){
				expandedImageView1.setImageBitmap(bitmap);
			}
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int sCwidth = metric.widthPixels; // 屏幕宽度
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			// Measuring with UNSPECIFIED specs gives the view's natural size with the new bitmap,
			// independent of its current layout.
			mIv01.measure(w, h);
			int height = mIv01.getMeasuredHeight();
			int width = mIv01.getMeasuredWidth();
			// Example: a measured 600 by 400 gives a ratio of 1.5, so on a 1080 pixel wide screen
			// the height becomes 1080 / 1.5 = 720.
			float aspectRatio = (float) width / height;
			long heightChange = (long) (sCwidth / aspectRatio);
			LinearLayout.LayoutParams layoutParamsImageMain = new LinearLayout.LayoutParams(
					sCwidth, (int) heightChange);
			mIv01.setLayoutParams(layoutParamsImageMain);
			// With two or fewer content entries, 100 pixels of bottom padding are added below the
			// first image; the three-entry layout has the video there instead.
			if(contents.length !=3){
				mIv01.setPadding(0, 0, 0, 100);
			}
		}
	};

	String title = "";

	/**
	 * Sets up the player for the three-entry layout: attaches the controller with the article
	 * title, sizes the area and sets the path asynchronously, and registers this activity for
	 * callbacks.
	 */
	private void loadVideoViews() {
		// 添加视频标题
		mMediaController.setTitle(title);
		mVideoView.setMediaController(mMediaController);
		setVideoAreaSize();

		mVideoView.setVideoViewCallback(this);
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d(TAG, "onCompletion ");
			}
		});

		mVideoView.setOnInfoListener(this);

		// A position restored from onRestoreInstanceState is applied here, so it only takes effect
		// when filldata runs again with three content entries.
		if (mSeekPosition > 0) {
			mVideoView.seekTo(mSeekPosition);
		}

		mVideoView.setOnClickListener(this);
		((ScrollView) findViewById(R.id.scrollview)).fullScroll(ScrollView.FOCUS_UP);

	}

	/**
	 * Posted to the video layout so it runs after layout, when getWidth returns the real width;
	 * the video path is set only inside this runnable, after sizing.
	 */
	private void setVideoAreaSize() {
		mVideoLayout.post(new Runnable() {
			@Override
			public void run() {
				int width = mVideoLayout.getWidth();
				// Fixed 720:405 (16:9) area, e.g. a 1080 pixel width gives 1080 * 405 / 720 = 607
				// after truncation.
				cachedHeight = (int) (width * 405f / 720f);

				ViewGroup.LayoutParams videoLayoutParams = mVideoLayout
						.getLayoutParams();
				videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				videoLayoutParams.height = cachedHeight;
				mVideoLayout.setLayoutParams(videoLayoutParams);

				mVideoView.setVideoPath(VIDEO_URL);
				mVideoView.requestFocus();

			}
		});
	}

	/**
	 * Stores the current playback position so it survives recreation of the activity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "onSaveInstanceState Position=" + mVideoView.getCurrentPosition());
		mSeekPosition = mVideoView.getCurrentPosition();
		outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
	}

	/**
	 * Only restores the field; seeking happens later in loadVideoViews.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mSeekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
		Log.d(TAG, "onRestoreInstanceState Position=" + mSeekPosition);
	}

	/**
	 * Called by the video view when fullscreen changes: fullscreen fills the parent, otherwise the
	 * 16:9 height from setVideoAreaSize is restored.
	 */
	@Override
	public void onScaleChange(boolean isFullscreen) {
		this.isFullscreen = isFullscreen;

		if (isFullscreen) {
			ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			mVideoLayout.setLayoutParams(layoutParams);
		} else {
			ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = cachedHeight;
			mVideoLayout.setLayoutParams(layoutParams);
		}

		switchTitleBar(isFullscreen);
	}

	/**
	 * True hides the title bar, bottom bar and both inline images so only the video is visible;
	 * false shows them again.
	 */
	private void switchTitleBar(boolean show) {
		System.out.println("show"+show);
		if (show) {
			llTop01.setVisibility(View.GONE);
			rl_bottom01.setVisibility(View.GONE);
			mIv01.setVisibility(View.GONE);
			mIv03.setVisibility(View.GONE);
		} else {
			llTop01.setVisibility(View.VISIBLE);
			rl_bottom01.setVisibility(View.VISIBLE);
			mIv01.setVisibility(View.VISIBLE);
			mIv03.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause(MediaPlayer mediaPlayer) { // 视频暂停
		System.out.println("onPause");
	}

	/**
	 * The first playback start is paused immediately, so the video does not play on its own when
	 * it loads.
	 */
	@Override
	public void onStart(MediaPlayer mediaPlayer) { // 视频开始播放
		System.out.println("onStart");
		if(firstPlay){
			mVideoView.pause();
			firstPlay = false;
		}
	}

	@Override
	public void onBufferingStart(MediaPlayer mediaPlayer) {// 视频缓冲开始
		System.out.println("onBufferingStart");
	}

	@Override
	public void onBufferingEnd(MediaPlayer mediaPlayer) {// 视频缓冲结束
		System.out.println("onBufferingend");
	}

	/**
	 * Back while fullscreen only leaves fullscreen and consumes the key; otherwise playback is
	 * stopped and the default back handling still runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if (isFullscreen) {
				//退出全屏
				if (mVideoView != null) {
					mVideoView.setFullscreen(false);
					return true;
				}
			} else {

				//停止视频播放
				mVideoView.stopPlayback();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Praise, favorite and comment actions all need a stored auth_key; when it is empty the login
	 * screen opens for result with request code 0 instead.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			onBackPressed();
			break;
		case R.id.tv_share:
			if (shareDialog == null) {
				shareDialog = new ShareDialog(this, R.style.ListDialog);
			}
			// The dialog is created on the first tap, but sharing only happens once an article has
			// been loaded.
			if (shareDialog != null && article != null) {
				shareDialog.setSharedData(article.getShare_link(), article.getTitle(),article.getFrontcover(),article.getDescription(), 1);
				shareDialog.show(Gravity.BOTTOM);
			}
			break;
		// tv_zan and tv_zaned are a pair with one visible at a time, so a tap on the visible one
		// decides whether to add or remove the praise; tv_collent and tv_collented work the same
		// way for favorites.
		case R.id.tv_zan:
			if(TextUtils.isEmpty(AzkfApplication
					.getStringSharedPreferences("auth_key"))){
				startActivityForResult(new Intent(this,
						LoginActivity.class), 0);
			}else{
				praiseAdd();
			}
			break;
		case R.id.tv_zaned:
			if(TextUtils.isEmpty(AzkfApplication
					.getStringSharedPreferences("auth_key"))){
				startActivityForResult(new Intent(this,
						LoginActivity.class), 0);
			}else{
				praiseCancle();
			}
			break;
		case R.id.tv_collent:
			if(TextUtils.isEmpty(AzkfApplication
					.getStringSharedPreferences("auth_key"))){
				startActivityForResult(new Intent(this,
						LoginActivity.class), 0);
			}else{
				favoriteAdd();
			}
			break;
		case R.id.tv_collented:
			if(TextUtils.isEmpty(AzkfApplication
					.getStringSharedPreferences("auth_key"))){
				startActivityForResult(new Intent(this,
						LoginActivity.class), 0);
			}else{
				favoriteCancle();
			}
			break;
		case R.id.iv_01:
			expandedImageView1.setVisibility(View.VISIBLE);
			break;
		case R.id.videoView:
			ToastUtils.showToast("点我了");
			break;
		case R.id.iv_04:
			expandedImageView3.setVisibility(View.VISIBLE);
			break;
		case R.id.et_input_content:
			if(TextUtils.isEmpty(AzkfApplication
					.getStringSharedPreferences("auth_key"))){
				startActivityForResult(new Intent(this,
						LoginActivity.class), 0);
			}else{
				// A new input dialog is made on each tap and given the article id.
				inputDialog = new InputDialog(this, R.style.ListDialog);
				inputDialog.setData(id);
				inputDialog.show(Gravity.BOTTOM);
			}
			break;
		// Opens the comment list, passing the id under the article_id extra.
		case R.id.tv_content_size:
			//到评论列表界面
			Intent intent = new Intent(getApplicationContext(), WZPingLunActivity.class);
			intent.putExtra("article_id", id);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Expects a result with non-null data and article. It may run twice, first from the cache and
	 * then from the network, so every view state it touches is set explicitly on each call.
	 */
	private void filldata(TResultWrapper<ArticleResult> result) {
		title = result.getData().getArticle().getTitle();
		titleText.setText(result.getData().getArticle().getTitle());
		article = result.getData().getArticle();
		// Only the exact string "0" means not praised; any other value shows the praised icon.
		// Favorited is handled the same way below.
		if (article.getPraised().equals("0")) {
			tv_zan.setVisibility(View.VISIBLE);
			tv_zaned.setVisibility(View.GONE);
		}else{
			tv_zan.setVisibility(View.GONE);
			tv_zaned.setVisibility(View.VISIBLE);
		}
		if (article.getFavorited().equals("0")) {
			tv_collent.setVisibility(View.VISIBLE);
			tv_collented.setVisibility(View.GONE);
		}else{
			tv_collent.setVisibility(View.GONE);
			tv_collented.setVisibility(View.VISIBLE);
		}
		tv_content_size.setText("共"+article.getComment_num() + "条");
		contents = article.getContent();
		// The cover goes to the target field and ends up in icon; it is not shown on this screen.
		Glide.with(getApplicationContext()).load(article.getFrontcover())
				.asBitmap().into(this.target);
		if (contents != null && contents.length > 0) {
			// Three entries: index 0 and index 2 are images and index 1 is the video URL, loaded
			// through loadVideoViews.
			if (contents.length == 3) {
				mIv01.setVisibility(View.VISIBLE);
				mIv03.setVisibility(View.VISIBLE);
				Glide.with(getApplicationContext()).load(contents[0])
						.asBitmap().into(this.target1);
				Glide.with(getApplicationContext()).load(contents[2])
						.asBitmap().into(this.target2);
				mVideoLayout.setVisibility(View.VISIBLE);
				VIDEO_URL = contents[1];
				loadVideoViews();
			} else if (contents.length == 2) {
				mVideoLayout.setVisibility(View.GONE);
				mIv01.setVisibility(View.VISIBLE);
				mIv03.setVisibility(View.VISIBLE);
				Glide.with(getApplicationContext()).load(contents[0])
						.asBitmap().into(this.target1);
				Glide.with(getApplicationContext()).load(contents[1])
						.asBitmap().into(this.target2);
			} else {
				// Any other non-empty length uses only the first entry; extra entries beyond it
				// are not shown.
				mVideoLayout.setVisibility(View.GONE);
				mIv01.setVisibility(View.VISIBLE);
				mIv03.setVisibility(View.GONE);
				Glide.with(getApplicationContext()).load(contents[0])
						.asBitmap().into(this.target1);
			}
		} else {
			// Null or empty content hides both images; the video area's visibility is left as it
			// was.
			mIv01.setVisibility(View.GONE);
			mIv03.setVisibility(View.GONE);
		}
	}

	private Bitmap icon = null;
	/**
	 * Last image target: same width-fitting as target1, but it edits the existing layout params,
	 * adds no padding and leaves the loading view alone.
	 */
	private SimpleTarget target2 = new SimpleTarget<Bitmap>() {

		@SuppressLint("NewApi")
		@Override
		public void onResourceReady(Bitmap bitmap,
				GlideAnimation glideAnimation) {
			bitmap3 = bitmap;
			mIv03.setImageBitmap(bitmap);
			expandedImageView3.setImageBitmap(bitmap);
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int sCwidth = metric.widthPixels; // 屏幕宽度
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			mIv03.measure(w, h);
			int height = mIv03.getMeasuredHeight();
			int width = mIv03.getMeasuredWidth();
			// Example: a measured 500 by 1000 gives a ratio of 0.5, so on a 1080 pixel screen the
			// height becomes 2160.
			float aspectRatio = (float) width / height;
			long heightChange = (long) (sCwidth / aspectRatio);
			ViewGroup.LayoutParams layoutParams = mIv03.getLayoutParams();
			layoutParams.width = sCwidth;
			layoutParams.height = (int) heightChange;
			mIv03.setLayoutParams(layoutParams);

		}

	};

	/**
	 * Sets up the large-image view: at most 2x zoom, double-tap zooms to scale 1 at the touch
	 * point, panning limited to the image, and an initial scale that fits the source width to the
	 * screen.
	 */
	private void updateNotes2() {
		SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) findViewById(R.id.imageView0111);
		imageView.setMaxScale(2.0f);
		imageView.setMinimumTileDpi(500);
		imageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_FIXED);
		imageView.setDoubleTapZoomScale(1);
		imageView.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_INSIDE);
		imageView.setDebug(false);
		imageView.setPanEnabled(true);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度
		// Example: a 1080 pixel screen and a 2160 pixel wide source give a scale of 0.5, anchored
		// at the top-left corner.
		imageView.setScaleAndCenter(width * 1.0f / (imageView.getSWidth() * 1.0f), new PointF(0, 0));
		imageView.setZoomEnabled(true);// 是否允许缩放

	}

	/**
	 * True once cached JSON has been rendered; onFailure then keeps the retry view hidden.
	 */
	private boolean cache = false;

	/***
	 * 请求网站数据
	 */
	private void requestData() {
		// GET with article_id and auth_key; offline shows a toast and leaves the loading view
		// visible.
		if (NetworkUtils.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("article_id", "" + id);
			params.addQueryStringParameter("auth_key",AzkfApplication.getStringSharedPreferences("auth_key"));
			HttpManager.getHttpRequest("https://app.example/zazhi/article-detail", params,
					new CommonRequestCallback() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mLoading.setVisibility(View.GONE);
							String result = responseInfo.result;
							TResultWrapper<ArticleResult> result2 = JSON
									.<TResultWrapper<ArticleResult>> parseObject(
											responseInfo.result,
											new TypeReference<TResultWrapper<ArticleResult>>() {
											});
							// Only a parsed result with data is cached and rendered; otherwise the
							// screen keeps what it already shows, with the loading view hidden.
							if (result2 != null && result2.getData() != null) {
								AzkfApplication.saveSharedPreferences(
										"WZDetailActivity" + id,
										responseInfo.result);

								// The raw response is stored before rendering, so the next open of
								// this article starts from it.
								filldata(result2);

							}

						}

						@Override
						public void onFailure(TResult mTResult,
								String message) {
							mLoading.setVisibility(View.GONE);
							// The retry view appears only if nothing was rendered from the cache.
							if (!cache) {
								mNoData.setVisibility(View.VISIBLE);
							}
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
	 * Public lighter refresh: re-fetches the same detail, updates the cache, the article field and
	 * the comment count text, but does not re-render the page or touch the loading and retry
	 * views.
	 */
	public void requestData2() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("article_id", "" + id);
			params.addQueryStringParameter("auth_key",AzkfApplication.getStringSharedPreferences("auth_key"));
			HttpManager.getHttpRequest("https://app.example/zazhi/article-detail", params,
					new CommonRequestCallback() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							TResultWrapper<ArticleResult> result2 = JSON
									.<TResultWrapper<ArticleResult>> parseObject(
											responseInfo.result,
											new TypeReference<TResultWrapper<ArticleResult>>() {
											});
							if (result2 != null && result2.getData() != null) {
								AzkfApplication.saveSharedPreferences(
										"WZDetailActivity" + id,
										responseInfo.result);
								
								WZDetailActivity.this.article = result2.getData().getArticle();
								tv_content_size.setText(article.getComment_num() + "条");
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
	/**
	 * POST with auth_key and article_id in the body; the icons switch to favorited only after the
	 * server reports success, and a failure shows its message.
	 */
	private void favoriteAdd() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("auth_key",AzkfApplication.getStringSharedPreferences("auth_key"));
			params.addBodyParameter("article_id", ""+id);
			HttpManager.postHttpRequest(this,"https://app.example/favorite/add",params,new CommonRequestCallback() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							ToastUtils.showToast("收藏成功");
							tv_collent.setVisibility(View.GONE);
							tv_collented.setVisibility(View.VISIBLE);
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
	/**
	 * GET with query parameters; on success the praised icon replaces the unpraised one.
	 */
	private void praiseAdd() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("auth_key",AzkfApplication.getStringSharedPreferences("auth_key"));
			params.addQueryStringParameter("article_id", ""+id);
			HttpManager.getHttpRequest(this,"https://app.example/praise/add",params,new CommonRequestCallback() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							ToastUtils.showToast("点赞成功");
							tv_zan.setVisibility(View.GONE);
							tv_zaned.setVisibility(View.VISIBLE);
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
	/**
	 * Sends the id under the article_ids parameter; on success the unpraised icon is shown again.
	 */
	private void praiseCancle() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("auth_key",AzkfApplication.getStringSharedPreferences("auth_key"));
			params.addQueryStringParameter("article_ids", ""+id);
			HttpManager.getHttpRequest(this,"https://app.example/praise/del",params,new CommonRequestCallback() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							ToastUtils.showToast("点赞取消");
							tv_zan.setVisibility(View.VISIBLE);
							tv_zaned.setVisibility(View.GONE);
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
	/**
	 * POST with the same body fields as favoriteAdd; on success the unfavorited icon is shown
	 * again.
	 */
	private void favoriteCancle() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("auth_key",AzkfApplication.getStringSharedPreferences("auth_key"));
			params.addBodyParameter("article_id", ""+id);
			HttpManager.postHttpRequest(this,"https://app.example/favorite/add",params,new CommonRequestCallback() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							ToastUtils.showToast("取消收藏成功");
							tv_collent.setVisibility(View.VISIBLE);
							tv_collented.setVisibility(View.GONE);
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

	/**
	 * Returns null before any instance has been created and after the current one is destroyed.
	 */
	public static WZDetailActivity getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check stops an older instance being destroyed from clearing a newer one
		// that has already replaced it.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Pauses during buffering and resumes when buffering ends, unless the activity is finishing;
	 * when the first frame renders, the background placeholder is cleared using the API that fits
	 * the device.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		    switch(what) {
		        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
		            if(!isFinishing()) {
		                mVideoView.pause();
		            }
		            break;
		        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
		            if(!isFinishing()) {
		                mVideoView.start();
		            }
		            break;
		        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
		            // video started
		            if (DeviceUtils.hasJellyBean()) {
		                mVideoView.setBackground(null);
		            } else {
		                mVideoView.setBackgroundDrawable(null);
		            }
		            break;
		    }
		    // Returns false for every info code, so the event is reported as not handled.
		    return false;
	}
}
