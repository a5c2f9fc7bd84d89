package com.garrivex.app.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.VideoView;

/**
 * 列表里的视频控件：播放交给VideoView（MediaPlayer），另加音量设置和重新播放。
 */
public class SurfaceVideoView extends VideoView {

	public interface OnPlayStateListener {
		void onStateChanged(boolean isPlaying);
	}

	private MediaPlayer mPlayer;
	private float mVolume = -1;

	public SurfaceVideoView(Context context) {
		this(context, null);
	}

	public SurfaceVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SurfaceVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 记下准备好的播放器，用于设置音量
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPlayer = mp;
				if (mVolume >= 0) {
					mp.setVolume(mVolume, mVolume);
				}
			}
		});
		// 画面销毁时VideoView释放播放器
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mPlayer = null;
			}
		});
	}

	/** 系统媒体音量占最大音量的比例（0~1） */
	public static float getSystemVolumn(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ (float) am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/** 设置播放音量（0~1），未准备好时在准备好后生效 */
	public void setVolume(float volume) {
		mVolume = volume;
		if (mPlayer != null) {
			mPlayer.setVolume(volume, volume);
		}
	}

	/** 从头重新播放 */
	public void reOpen() {
		seekTo(0);
		start();
	}
}
