/*
 * Tests the barcode scanner from start to finish. It opens the scan screen from the main screen
 * and does the host's job of creating the preview surface. It then passes two synthetic NV21
 * frames through the shadow camera's preview callback and checks that the decoded ISBN reaches the
 * holdings search, which lists one book after a login. The frame builder paints an EAN-13 into the
 * luma plane of an otherwise white frame.
 */
package com.lorranix.ddlib.fudan.add2code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.AppTest;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class ScanTest extends AppTest {

	/** A 640x480 NV21 preview frame (the shadow camera's size), white, with the code drawn on it. */
	private static byte[] frame(String ean13) {
		// NV21 stores a full 640*480 luma plane followed by interleaved chroma at quarter size, so
		// the buffer is 307200 + 153600 = 460800 bytes.
		byte[] f = new byte[640 * 480 * 3 / 2];
		Arrays.fill(f, (byte) 255);
		// Setting the chroma half to 128 leaves the colour neutral, so only the luma bytes carry
		// the picture.
		Arrays.fill(f, 640 * 480, f.length, (byte) 128);
		if (ean13 != null) {
			BitMatrix m = new EAN13Writer().encode(ean13, BarcodeFormat.EAN_13, 400, 160);
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					if (m.get(x, y)) {
						// The offset (120,160) centres the requested 400x160 code, because
						// 120+400+120 = 640 and 160+160+160 = 480. A bar becomes luma 0.
						f[(160 + y) * 640 + 120 + x] = 0;
					}
				}
			}
		}
		return f;
	}

	@Test
	public void aScannedIsbnSearchesTheHoldings() {
		Activity main = startApp();
		click(main.findViewById(R.id.layout_main_2code));
		Activity_2code scan = follow(main);
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(preview.getHolder()); // the host makes the surface
		}
		// The camera is read from the screen's field by reflection so that its shadow can deliver
		// frames.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		shadowOf(camera).invokePreviewCallback(frame(null)); // nothing to read: the next frame is asked for
		shadowOf(camera).invokePreviewCallback(frame("9787537801409"));
		// Decoding a code finishes the scan screen and starts the next screen, which follow then
		// picks up.
		assertTrue(scan.isFinishing());
		final Activity c = follow(scan);
		assertEquals("9787537801409", c.getIntent().getStringExtra("isbnKey"));
		login(c, "a1", "p1");
		// stored as 978-7-5378-0140-9: found on the third form, after 13 digits and 3-1-5-3-1
		waitFor("the book", new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) c.findViewById(R.id.layout_collections_listview)).getAdapter().getCount() == 1;
			}
		});
	}
}
