package com.lorranix.ddlib.fudan.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 音量调节: a vertical bar of one cell per volume step of the music stream, the lit cells from the
 * bottom up to the current volume. A touch sets the volume to the cell under the finger and tells
 * the listener.
 */
public class SoundView extends View {

	private Paint paint = new Paint();
	private int maxVolume;
	private int volume;
	private OnVolumeChangedListener mOnVolumeChangedListener;

	public interface OnVolumeChangedListener {
		void setYourVolume(int index);
	}

	public SoundView(Context context) {
		this(context, null);
	}

	public SoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void setOnVolumeChangeListener(OnVolumeChangedListener l) {
		mOnVolumeChangedListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (maxVolume <= 0 || getHeight() <= 0) {
			return true;
		}
		// The top edge is the loudest: y 0 gives maxVolume, the bottom edge gives 0.
		int index = maxVolume - (int) (event.getY() * (maxVolume + 1) / getHeight());
		index = Math.max(0, Math.min(maxVolume, index));
		if (index != volume) {
			volume = index;
			if (mOnVolumeChangedListener != null) {
				mOnVolumeChangedListener.setYourVolume(index);
			}
			invalidate();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (maxVolume <= 0) {
			return;
		}
		float cell = getHeight() / (float) maxVolume;
		for (int i = 0; i < maxVolume; i++) {
			paint.setColor(i < volume ? Color.WHITE : Color.DKGRAY);
			float bottom = getHeight() - i * cell;
			canvas.drawRect(0, bottom - cell + 2, getWidth(), bottom, paint);
		}
	}
}
