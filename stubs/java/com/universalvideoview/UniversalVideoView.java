// Stand-in for UniversalVideoView's video view: android.widget.VideoView with its callbacks and full-screen switch.
package com.universalvideoview;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.VideoView;

/**
 * 播放交给 VideoView; 准备好后自动开始, 开始/暂停/缓冲与全屏切换通过 VideoViewCallback 告知。
 */
public class UniversalVideoView extends VideoView {

	/** 播放状态回调 */
	public interface VideoViewCallback {
		void onScaleChange(boolean isFullscreen);

		void onPause(MediaPlayer mediaPlayer);

		void onStart(MediaPlayer mediaPlayer);

		void onBufferingStart(MediaPlayer mediaPlayer);

		void onBufferingEnd(MediaPlayer mediaPlayer);
	}

	private VideoViewCallback callback;
	private MediaPlayer.OnInfoListener infoListener;
	/** 准备好的播放器, 准备好之前为 null */
	private MediaPlayer player;
	private boolean fullscreen;

	public UniversalVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				player = mp;
				start();
			}
		});
		super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					callback.onBufferingStart(mp);
				} else if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					callback.onBufferingEnd(mp);
				}
				return infoListener != null && infoListener.onInfo(mp, what, extra);
			}
		});
	}

	public void setVideoViewCallback(VideoViewCallback callback) {
		this.callback = callback;
	}

	/** 调用方的 listener 在缓冲回调之后收到同一事件 */
	@Override
	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		infoListener = l;
	}

	/** 控制栏交给 VideoView, 标题与全屏按钮由 controller 自己显示 */
	public void setMediaController(UniversalMediaController controller) {
		controller.videoView = this;
		super.setMediaController(controller.controller);
	}

	@Override
	public void start() {
		super.start();
		if (callback != null && player != null) {
			callback.onStart(player);
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (callback != null && player != null) {
			callback.onPause(player);
		}
	}

	/** 切换全屏: 隐藏/恢复状态栏, 并通过 onScaleChange 让调用方调整布局 */
	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
		// Only the status bar is hidden or shown. Unlike the library, which also turns the
		// activity to landscape, nothing is rotated or resized here, so any layout change is left
		// to the onScaleChange callback.
		if (fullscreen) {
			((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (callback != null) {
			callback.onScaleChange(fullscreen);
		}
	}

	boolean isFullscreen() {
		return fullscreen;
	}
}
