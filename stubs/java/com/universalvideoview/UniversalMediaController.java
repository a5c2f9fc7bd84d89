// Stand-in for UniversalVideoView's media controller: android.widget.MediaController plus a title and a full-screen button.
package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;

/**
 * 放在视频上层的布局: 控制栏出现时在顶部显示标题和全屏按钮, 控制栏消失时一起隐藏。
 * 播放/进度条由 MediaController 提供(UniversalVideoView.setMediaController 交给 VideoView)。
 */
public class UniversalMediaController extends FrameLayout {

	final MediaController controller;
	UniversalVideoView videoView;
	private final TextView title;
	private final TextView scale;

	public UniversalMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		title = addBar(LayoutParams.MATCH_PARENT, Gravity.TOP);
		scale = addBar(LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		scale.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				videoView.setFullscreen(!videoView.isFullscreen());
				scale.setText(videoView.isFullscreen() ? "退出全屏" : "全屏");
			}
		});
		// Unlike the library, whose controller draws its own play and seek bar inside this layout,
		// play and seek here come from the platform MediaController's own window; this layout
		// holds only the title and full-screen bars.
		controller = new MediaController(context) {
			@Override
			public void show(int timeout) {
				super.show(timeout);
				scale.setText(videoView.isFullscreen() ? "退出全屏" : "全屏");
				UniversalMediaController.this.setVisibility(VISIBLE);
			}

			@Override
			public void hide() {
				super.hide();
				UniversalMediaController.this.setVisibility(GONE);
			}
		};
		setVisibility(GONE);
	}

	/** 视频标题 */
	public void setTitle(String text) {
		title.setText(text);
	}

	private TextView addBar(int width, int gravity) {
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		TextView bar = new TextView(getContext());
		bar.setTextColor(Color.WHITE);
		bar.setBackgroundColor(0x80000000);
		bar.setSingleLine(true);
		bar.setPadding(pad, pad, pad, pad);
		addView(bar, new LayoutParams(width, LayoutParams.WRAP_CONTENT, gravity));
		return bar;
	}
}
