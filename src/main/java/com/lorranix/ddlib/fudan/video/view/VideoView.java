/*
 * Plays one stream at a time through a MediaPlayer drawn on this SurfaceView. setVideoPath stores
 * the path, and openVideo replaces any earlier player and prepares the new one asynchronously.
 * Until onPrepared sets mIsPrepared, start and seekTo only record mStartWhenPrepared and
 * mSeekWhenPrepared; the prepared callback then applies the seek first and the start after it. The
 * surface callbacks attach or detach the display as the surface comes and goes, so the player can
 * be opened before or after the surface exists.
 */
package com.lorranix.ddlib.fudan.video.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * 视频播放控件: a SurfaceView over one MediaPlayer. setVideoPath prepares the stream at once;
 * start and seekTo given before it is prepared wait for it. setVideoScale sizes the view, for
 * the portrait and the full-screen layouts.
 */
public class VideoView extends SurfaceView {

	private String mPath;
	private MediaPlayer mMediaPlayer = null;
	private SurfaceHolder mSurfaceHolder = null;
	/**
	 * Guards every call that the player allows only after preparation; release sets it back to
	 * false, so a new path is never treated as prepared.
	 */
	private boolean mIsPrepared = false;
	private boolean mStartWhenPrepared = false;
	/**
	 * Zero means no pending seek, so seekTo(0) before preparation is not stored as a request.
	 */
	private int mSeekWhenPrepared = 0;
	private int mCurrentBufferPercentage = 0;
	private OnPreparedListener mOnPreparedListener;
	private OnErrorListener mOnErrorListener;
	private MySizeChangeLinstener mMyChangeLinstener;

	public interface MySizeChangeLinstener {
		void doMyThings();
	}

	public VideoView(Context context) {
		super(context);
		init();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Registered before any player exists, so a surface created first is kept in
		// mSurfaceHolder for openVideo to use.
		getHolder().addCallback(mSHCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/** Sizes the view: full width by a third of the height in portrait, the screen in full screen. */
	public void setVideoScale(int width, int height) {
		// Needs layout params already given by a parent; the same object is changed and set again
		// so that the parent lays the view out anew.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		mMyChangeLinstener = l;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setVideoPath(String path) {
		mPath = path;
		// A pending start or seek belongs to the previous stream, so both are cleared before the
		// new one opens.
		mStartWhenPrepared = false;
		mSeekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (mPath == null) {
			return;
		}
		// Drops the previous player and clears mIsPrepared first, so at most one player exists at
		// a time.
		release();
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mCurrentBufferPercentage = 0;
			mMediaPlayer.setDataSource(mPath);
			// If no surface exists yet, surfaceCreated attaches it later.
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			// Returns at once; only after mPreparedListener runs do start and seekTo reach the
			// player.
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			// A path the player cannot open is reported like a playback error.
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mIsPrepared = false;
	}

	public void stopPlayback() {
		// stop is called only on a prepared player, while release runs in both cases.
		if (mMediaPlayer != null && mIsPrepared) {
			mMediaPlayer.stop();
		}
		release();
	}

	public void start() {
		if (mMediaPlayer != null && mIsPrepared) {
			mMediaPlayer.start();
			mStartWhenPrepared = false;
		} else {
			mStartWhenPrepared = true;
		}
	}

	public void pause() {
		if (mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		// Cleared in every case, so a start requested before preparation does not fire after a
		// pause.
		mStartWhenPrepared = false;
	}

	/** Milliseconds; -1 until the stream is prepared. */
	public int getDuration() {
		if (mMediaPlayer != null && mIsPrepared) {
			return mMediaPlayer.getDuration();
		}
		return -1;
	}

	public int getCurrentPosition() {
		if (mMediaPlayer != null && mIsPrepared) {
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public void seekTo(int msec) {
		if (mMediaPlayer != null && mIsPrepared) {
			mMediaPlayer.seekTo(msec);
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	public boolean isPlaying() {
		return mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying();
	}

	public int getBufferPercentage() {
		// The last percentage reported by the buffering callback, which openVideo resets to 0 for
		// each new stream.
		return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
	}

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			mIsPrepared = true;
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
			// The seek comes before a pending start, so playback begins at the requested spot; for
			// example, seekTo(30000) followed by start() before preparation plays from 30 s.
			if (mSeekWhenPrepared != 0) {
				mMediaPlayer.seekTo(mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
			}
			if (mStartWhenPrepared) {
				start();
			}
		}
	};

	private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			if (mMyChangeLinstener != null) {
				mMyChangeLinstener.doMyThings();
			}
		}
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mp, what, extra);
			}
			// Returning true marks the error as handled, so the player does not go on to call a
			// completion listener.
			return true;
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mCurrentBufferPercentage = percent;
		}
	};

	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// The player is kept and is given the new holder in surfaceCreated if the surface
			// comes back.
			mSurfaceHolder = null;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(null);
			}
		}
	};
}
