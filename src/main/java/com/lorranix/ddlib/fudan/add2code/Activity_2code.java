/*
 * Opens the camera on the preview surface and decodes one preview frame at a time with a ZXing
 * reader limited to EAN-13. On the first success it beeps, vibrates, starts the holdings search
 * with the code and closes. The camera is held only between onResume and onPause, and hasSurface
 * decides whether to open it at once or wait for surfaceCreated. Each frame that fails to decode
 * re-arms a one-shot preview callback, so only one frame is handed over at a time.
 */
package com.lorranix.ddlib.fudan.add2code;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.collections.Activity_collections;

import java.util.EnumSet;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描图书条码: each preview frame is decoded with ZXing until an EAN-13 is read; the code then
 * goes to the holdings search (Activity_collections) as "isbnKey" with "from2Code" true.
 */
public class Activity_2code extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	/**
	 * Length of the vibration, in milliseconds, after a successful read.
	 */
	private static final long VIBRATE_DURATION = 200L;
	private SurfaceView previewView;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed. It outlives onPause, because the surface
	 * can remain while the camera is closed.
	 */
	private boolean hasSurface;
	private Camera camera;
	private MultiFormatReader reader;
	private SoundPool soundPool;
	private int beepId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_2code);
		iniTitleBar();
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		// 图书条码: EAN-13 (ISBN)
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.EAN_13));
		// TRY_HARDER spends more time on each frame for a better chance with blurred or skewed
		// codes.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader = new MultiFormatReader();
		reader.setHints(hints);
		// One stream is enough for the single beep; the sound loads in the background and is
		// played later by its id.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		beepId = soundPool.load(this, R.raw.beep, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = previewView.getHolder();
		// The camera opens once the surface exists: at once on a return, else in surfaceCreated.
		if (hasSurface) {
			initCamera(holder);
		} else {
			// With no surface yet, the callback is registered and surfaceCreated opens the camera.
			holder.addCallback(this);
			// Camera preview needs push buffers on older Android versions; newer versions set this
			// themselves.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		// The callback stays registered while the surface exists, so that surfaceDestroyed can
		// still clear hasSurface.
		if (!hasSurface) {
			previewView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		soundPool.release();
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			// Camera.open() takes the first back-facing camera and throws when none is free.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Asks for just one frame; onPreviewFrame asks again after each miss.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// 没有相机或相机被占用
			e.printStackTrace();
			closeCamera();
			showToast(R.string.code_camera_fail, Toast.LENGTH_SHORT);
			finishActivity();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Clearing the callback first stops a pending frame from reaching onPreviewFrame after
			// release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The frame is NV21: its first width*height bytes are the luminance that ZXing reads.
		Camera.Size size = camera.getParameters().getPreviewSize();
		Result result = null;
		try {
			// Offsets 0,0 with the full preview size decode the whole frame, not just the
			// viewfinder area, and false means the image is not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
					size.height, 0, 0, size.width, size.height, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 本帧没有条码, 等下一帧
		} finally {
			// decodeWithState keeps reader state between calls, so the reader is reset after every
			// frame, whether or not a code was found.
			reader.reset();
		}
		if (result == null) {
			// No code in this frame, so ask for the next one.
			camera.setOneShotPreviewCallback(this);
		} else {
			handleDecode(result.getText());
		}
	}

	private void handleDecode(String code) {
		soundPool.play(beepId, 1, 1, 0, 0, 1);
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_DURATION);
		Bundle bundle = new Bundle();
		bundle.putString("isbnKey", code);
		bundle.putBoolean("from2Code", true);
		// The code is sent as "isbnKey" with "from2Code" true, and finish() then removes the
		// scanner from the back stack.
		startActvity(this, Activity_collections.class, bundle);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Prevents the camera from being opened twice if this is called again for the same
		// surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume register the callback and wait for a new
		// surface.
		hasSurface = false;
	}
}
