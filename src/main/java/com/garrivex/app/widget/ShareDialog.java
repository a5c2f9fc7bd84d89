/*
 * Presents a share sheet with buttons for Sina Weibo, WeChat chat, WeChat Moments, QQ and QQ Zone.
 * It sends the stored title, text, link and image through the Umeng ShareAction for the chosen
 * platform. Callers fill in the content with a setSharedData overload, then show the dialog.
 * onCreate wires the buttons and falls back to a hosted image when none is set. Each click goes
 * first to an optional outside listener, then is shared, and umShareListener reports the outcome
 * as a toast.
 */
package com.garrivex.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Toast;

import com.garrivex.app.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ShareDialog extends Dialog implements
		android.view.View.OnClickListener {
	private View.OnClickListener onClickListener;
	private Object tag;
	private String mTitle;

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/** 上下文对象 */
	private Context mContext;

	public ShareDialog(Context ctx, int theme) {
		super(ctx, theme);
		mContext = ctx;
		this.setCanceledOnTouchOutside(true); // 外面可点击
	}

	public ShareDialog(Context ctx) {
		super(ctx, R.style.ListDialog);
		this.setCanceledOnTouchOutside(true); // 外面可点击
		mContext = ctx;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	/** 调用此方法显示对话框 */
	public void show(String title, int gravity, boolean isRemove,
			int isPub, boolean isMyForward) {
		show(gravity);
	}

	public void show(int gravity) {
		// 设置显示位置
		getWindow().setGravity(gravity);
		show();
	}

	/** 调整对话框大小 */
	public void resize() {
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	// 初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared);
		findViewById(R.id.ll_shared_xinlang_wb).setOnClickListener(this);
		findViewById(R.id.ll_shared_wx_chat).setOnClickListener(this);
		findViewById(R.id.ll_shared_wx_firends).setOnClickListener(this);
		findViewById(R.id.tv_cancle).setOnClickListener(this);
		findViewById(R.id.ll_qq).setOnClickListener(this);
		findViewById(R.id.ll_qqkj).setOnClickListener(this);
		resize();
		// The launcher icon is decoded into icon; image keeps any picture set earlier by
		// setSharedData and falls back to the hosted launcher image only when none was given.
		icon = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ic_launcher);//APP启动图标
		if (image == null) {
			image = new UMImage(mContext,
					"http://api.sample.example//statics/ic_launcher.png");//通过网络图片进行分享
		}
	}

	private String title, url, description;
	private int sharedSource;
	private UMImage image;
	private Bitmap icon;

	/**
	 * This overload ignores icon and leaves image unchanged, so the onCreate default is used. Here
	 * url comes first, while the other overload takes url last.
	 */
	public void setSharedData(String url, String title, String icon,
			String description, int source) {
		this.title = title;
		this.url = url;
		this.description = description;
		sharedSource = source;
	}
	public void setSharedData(String title, String icon,
			String description, int source,String url) {
		this.title = title;
		// Because image is now non-null, onCreate keeps this picture instead of the default.
		image = new UMImage(mContext,icon);
		this.description = description;
		this.url = url;
		sharedSource = source;
	}

	@Override
	public void onClick(View v) {
		if (onClickListener != null) {
			if (tag == null) {
				v.setTag(mTitle);
			} else {
				v.setTag(tag);
			}
			onClickListener.onClick(v);
		}
		switch (v.getId()) {
		case R.id.tv_cancle:
			dismiss();
			break;
		case R.id.ll_shared_xinlang_wb://新浪微博分享
			// Each share casts mContext to Activity, so the dialog must be created from an
			// Activity or these clicks throw ClassCastException. Weibo attaches the launcher
			// drawable as an extra instead of image.
			new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.SINA)
			.setCallback(umShareListener).withTitle(title).withText(description)
			.withExtra(new UMImage(mContext,R.drawable.ic_launcher))
			.withTargetUrl(url)
			.share();//打开分享窗口
			break;
        case R.id.ll_shared_wx_firends://微信朋友圈分享
        	new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
	        .setCallback(umShareListener)
	        .withMedia(image)
	        .withTitle(title)
	        .withTargetUrl(url)
	        .withText(description)
	        .share();
			
			break;
		case R.id.ll_shared_wx_chat://微信好友分享
			 new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN)
		        .setCallback(umShareListener)
		        .withMedia(image)
		        .withTitle(title)
		        .withTargetUrl(url)
		        .withText(description)
		        .share();
			break;
		case R.id.ll_qq://QQ分享
			new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.QQ)
			        .setCallback(umShareListener)
			        .withTitle(title)
			        .withText(description)
			        .withMedia(image)
			        .withTargetUrl(url)
			        .share();
			break;
		case R.id.ll_qqkj://QQ空间分享
			new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.QZONE)
			        .setCallback(umShareListener)
			        .withTitle(title)
			        .withText(description)
			        .withTargetUrl(url)
			        .withMedia(image)
			        .share();
			break;
		default:
			break;
		}

		// Every click closes the dialog once the share request is handed off, without waiting for
		// umShareListener.
		dismiss();
	}
	
	/**
	 * Each callback only shows a short toast naming the platform; no dialog state changes.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(mContext,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(mContext,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(mContext,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
	
	final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
            {
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
            };


	private String buildTransaction(final String type) {
		// Returns the current time in milliseconds, prefixed by type when type is not null, e.g.
		// "img" followed by the digits.
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/** 压缩图片 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 80, baos);// 质量压缩方法，把压缩后的数据存放到baos中
		int options = 100;
		// KB is computed with integer division, so results up to 21503 bytes pass. After the first
		// pass at quality 80, each loop retries from quality 100 down in steps of 10. A 35 KB
		// first result is redone at 100, 90, 80 and so on until one fits.
		while (baos.toByteArray().length / 1024 > 20) { // 循环判断如果压缩后图片是否大于20kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		// The final JPEG bytes are decoded into a new Bitmap; the input bitmap is not modified.
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}

	protected Bitmap scaleImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽，高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// Separate factors allow stretching: 200×100 to 100×100 gives 0.5 across and 1.0 down.
		// createBitmap then applies this matrix to the whole source with filtering on.
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
	}

	private Bitmap scaleImg(Bitmap bm, int newHeight) {
		// 获得图片的宽，高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scale = ((float) newHeight) / height;
		// One factor taken from the height keeps the aspect ratio: 200×100 with newHeight 50 gives
		// scale 0.5 and newWidth 100, truncated to an int.
		int newWidth = (int) (width * scale);
		return scaleImg(bm, newWidth, newHeight);
	}

}
