/*
 * Scans a QR code with the camera. A full-screen surface is shown, the camera opens once that
 * surface exists, and every preview frame is decoded until one succeeds. A successful decode ends
 * the activity with the decoded text as its "result" extra. The camera field is set in
 * surfaceCreated and released in surfaceDestroyed, so the surface callbacks must arrive in that
 * order.
 */
package com.garrolio.app.util.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garrolio.app.view.util.ADLog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/** 二维码扫描：相机预览的每一帧（NV21）交给zxing解码，解出后把文字放在 result 里返回 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView surfaceView = new SurfaceView(this);
		setContentView(surfaceView);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			ADLog.e("CaptureActivity", e.toString());
		}
		// The preview callback is set before preview starts, so the first frame also reaches
		// onPreviewFrame.
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The callback is cleared before release, so no frame is delivered to a released camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Only the luminance plane at the start of the NV21 frame is read. It covers the full
		// preview width and height, with no crop and no mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			finish();
		} catch (ReaderException e) {
			// 这一帧没有解出二维码，等下一帧
		}
	}
}
