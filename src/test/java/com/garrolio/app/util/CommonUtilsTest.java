/*
 * Robolectric tests for the shared utility helpers. Each test calls one helper on a plain host
 * activity, then checks what the helper produced: the intent it started, the dialog or toast it
 * showed, or the file it wrote. Where a screen is launched, the test builds that screen from the
 * intent and checks what it shows. Expected links are built from the site root and member id 1001.
 * Some tests rely on external storage, a local HTTP server and real time delays.
 */
package com.garrolio.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garrolio.app.image.SDCartCache;
import com.garrolio.app.util.zxing.CaptureActivity;
import com.garrolio.app.view.user.ADLoginActivity;
import com.garrolio.app.view.user.ADVipLoginActivity;
import com.garrolio.app.view.util.ADWebView;
import com.garrolio.app.view.util.ADWebViewRemoveBottom;
import com.garrolio.app.view.util.WordWebView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	/**
	 * Must match the site root constant so the expected links agree with what the helpers build.
	 */
	private static final String SITE = "http://m.share-host.example/";

	/**
	 * A fresh host activity for each test instance. Intents it starts queue up on its shadow and
	 * are read back in order.
	 */
	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Pops the next started intent, or returns null when none was started, so each call consumes
	 * one intent.
	 */
	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Share helpers start a chooser whose title must match. The inner intent wrapped by the
	 * chooser is what the share target receives.
	 */
	private Intent shared() {
		Intent chooser = started();
		assertEquals("Garrolio", chooser.getStringExtra(Intent.EXTRA_TITLE));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/**
	 * The first child of the content frame is the view each screen passed to setContentView.
	 */
	private static View content(Activity page) {
		return ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Decodes ARGB pixels back to text, so an encoded QR image can be checked by round trip.
	 */
	private static String decode(int[] pixels, int width, int height) throws Exception {
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
	}

	@Test
	public void doubleClickWithinASecondIsFast() throws Exception {
		// The second call comes 500 ms after the first and counts as fast. The third comes 1100 ms
		// after the first but only 600 ms after the second, yet is expected to be slow. So a fast
		// click must not reset the reference time.
		assertFalse(CommonUtils.isFastDoubleClick());
		Thread.sleep(500);
		assertTrue(CommonUtils.isFastDoubleClick());
		Thread.sleep(600);
		assertFalse(CommonUtils.isFastDoubleClick());
	}

	@Test
	public void sharesSubjectAndContentLink() {
		// The expected text is the title, a space, then root + module-memberId-id1-id2.html,
		// giving news-1001-12-345.html. With an empty image argument the share is plain text.
		CommonUtils.shareImage(activity, "", "Hi", "news", "12", "345");
		Intent intent = shared();
		assertEquals("text/plain", intent.getType());
		assertEquals("Hi", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hi " + SITE + "news-1001-12-345.html", intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void errorModuleLinksToIndexPage() {
		// The "error" module ignores the ids and links to the site index page.
		CommonUtils.shareDetail(activity, "a.png", "t", "Hi", "error", "12", "345");
		assertEquals("Hi " + SITE + "index-1001.html", shared().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sharesSDCardPicture() {
		// A local picture path is shared as a file URI stream with an image MIME type.
		CommonUtils.shareSDImage(activity, "/sdcard/a.png", "t");
		Intent intent = shared();
		assertEquals("image/*", intent.getType());
		assertEquals(Uri.fromFile(new File("/sdcard/a.png")), intent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void sharesDownloadAddress() {
		// Only the opening words and the closing link are checked, so the wording between them can
		// change.
		CommonUtils.MoreShareUrl(activity, "", "Hi");
		String text = shared().getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("我在Garrolio发现了"));
		assertTrue(text.endsWith("：" + SITE + "weixinurl-1001.html"));
	}

	@Test
	public void opensWebPage() {
		// An empty address starts nothing.
		CommonUtils.openUrl(activity, "", "Title");
		assertNull(started());
		CommonUtils.openUrl(activity, "http://example.test/a.html", "Title");
		// The started intent is fed back into ADWebView to check the page it builds.
		Activity page = Robolectric.buildActivity(ADWebView.class, started()).setup().get();
		assertEquals("Title", page.getTitle());
		WebView webView = (WebView) content(page);
		assertEquals("http://example.test/a.html", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
	}

	/**
	 * The first openUrl for a .docx address only downloads it. It saves to Download/ under a fixed
	 * prefix plus the last path segment, so a.docx becomes Garrolioa.docx, and it starts nothing.
	 * The second call finds the file and opens the viewer.
	 */
	@Test
	public void downloadsThenShowsWordFile() throws Exception {
		XWPFDocument document = new XWPFDocument();
		document.createParagraph().createRun().setText("a < b");
		ByteArrayOutputStream docx = new ByteArrayOutputStream();
		document.write(docx);
		// Port 0 lets the system choose a free port, which is read back to build the address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, docx.size());
			exchange.getResponseBody().write(docx.toByteArray());
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/a.docx";
		File file = new File(Environment.getExternalStorageDirectory(), "Download/Garrolioa.docx");
		CommonUtils.openUrl(activity, url, "Word");
		// The download runs on another thread, so the test polls up to 100 times at 100 ms, about
		// ten seconds, until the file reaches full size.
		for (int i = 0; i < 100 && file.length() < docx.size(); i++) {
			Thread.sleep(100);
		}
		server.stop(0);
		assertEquals(docx.size(), file.length());
		assertNull(started());

		// The file now exists, so this call opens the viewer with flag "docx" instead of
		// downloading again.
		CommonUtils.openUrl(activity, url, "Word");
		Intent intent = started();
		assertEquals("docx", intent.getStringExtra("flg"));
		Activity page = Robolectric.buildActivity(WordWebView.class, intent).setup().get();
		WebView webView = (WebView) content(page);
		// The text must appear HTML-escaped, which shows the viewer escapes the document text.
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("a &lt; b"));
	}

	@Test
	public void docFileOpensWithDocFlag() throws Exception {
		// An empty file is enough, because only the file's presence decides between downloading
		// and opening. So no network is needed here.
		File file = new File(Environment.getExternalStorageDirectory(), "Download/Garrolioa.doc");
		file.getParentFile().mkdirs();
		file.createNewFile();
		CommonUtils.openUrl(activity, "http://example.test/files/a.doc", "Word");
		Intent intent = started();
		assertEquals(WordWebView.class.getName(), intent.getComponent().getClassName());
		// The path passed to the viewer is relative to external storage, matching how the viewer
		// resolves it.
		assertEquals("Download/Garrolioa.doc", intent.getStringExtra("webview_url"));
		assertEquals("doc", intent.getStringExtra("flg"));
	}

	@Test
	public void opensPageWithoutBottom() {
		// The no-bottom variant receives the same two extras as ADWebView.
		CommonUtils.openNoBottomUrl(activity, "http://example.test/b.html", "B");
		Intent intent = started();
		assertEquals(ADWebViewRemoveBottom.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://example.test/b.html", intent.getStringExtra("webview_url"));
		assertEquals("B", intent.getStringExtra("title"));
	}

	@Test
	public void opensLoginScreens() {
		// Each login screen is built from its intent to check the title it sets.
		CommonUtils.openADLogin(activity);
		assertEquals("尊敬的用户", Robolectric.buildActivity(ADLoginActivity.class, started()).setup().get().getTitle());
		CommonUtils.openADVipLogin(activity);
		assertEquals("尊敬的vip用户", Robolectric.buildActivity(ADVipLoginActivity.class, started()).setup().get().getTitle());
	}

	@Test
	public void dialsMobileOrLandline() {
		// The dialog lists the mobile number first and the landline second. Item 0 dials the
		// mobile number with ACTION_CALL.
		CommonUtils.callPhone_mobile(activity, "010-1234", "13800000000");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent intent = started();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:13800000000", intent.getDataString());
		// When the mobile slot holds the placeholder text, item 1 still dials the landline. Item 0
		// only shows a toast asking for the landline, and item 2 starts nothing.
		CommonUtils.callPhone_mobile(activity, "010-1234", "无手机号");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("tel:010-1234", started().getDataString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("请拨打座机号！", ShadowToast.getTextOfLatestToast());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertNull(started());
	}

	@Test
	public void dialsOneNumber() {
		// In this confirm dialog the positive button starts nothing and the negative button places
		// the call.
		CommonUtils.callPhone(activity, "010-1234");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the posted click handling before the intent queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(started());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = started();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:010-1234", intent.getDataString());
	}

	@Test
	public void showsMap() {
		// The map address puts longitude before latitude, so lat 39.90 and lng 116.40 become
		// location=116.40,39.90. The page title is fixed to the app name.
		CommonUtils.openMap(activity, "Co", "39.90", "116.40", "Street");
		Intent intent = started();
		assertEquals(ADWebView.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://map.demo-host.example/map/map.php?name=Co&location=116.40,39.90&addr=Street", intent.getStringExtra("webview_url"));
		assertEquals("Garrolio", intent.getStringExtra("title"));
	}

	@Test
	public void scansQRCodeFromCameraFrame() throws Exception {
		// The scanner is started for a result with request code 0. Peeking reads the intent
		// without consuming it, so the next call can still check the code.
		CommonUtils.openQRCode(activity);
		Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertEquals(0, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		SurfaceView surfaceView = (SurfaceView) content(capture);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
		// Robolectric does not create the surface itself, so the callbacks are driven by hand to
		// open the camera.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The camera field is private, so reflection fetches it to feed in a frame.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is drawn as a square as tall as the preview and placed at the left edge. The
		// rest of each row stays white.
		BitMatrix matrix = new QRCodeWriter().encode("scan me", BarcodeFormat.QR_CODE, size.height, size.height);
		// NV21 holds width*height luma bytes plus half as many chroma bytes, so a 640×480 preview
		// needs 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules become luma 0 and everything else 255. Only the luma part is read
				// by the decoder, so the chroma bytes stay zero.
				frame[y * size.width + x] = (byte) (x < size.height && matrix.get(x, y) ? 0 : 255);
			}
		}
		// One frame must be enough: a successful decode has to set RESULT_OK with the text and
		// finish.
		shadowOf(camera).invokePreviewCallback(frame);
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals("scan me", shadowOf(capture).getResultIntent().getStringExtra("result"));
		assertTrue(capture.isFinishing());
	}

	@Test
	public void buildsQRCode() throws Exception {
		// Empty text yields null instead of a bitmap.
		assertNull(CommonUtils.builtQRCode(activity, ""));
		Bitmap bitmap = CommonUtils.builtQRCode(activity, "hello 你好");
		// The helper renders the code at 350 pixels square.
		assertEquals(350, bitmap.getWidth());
		int[] pixels = new int[350 * 350];
		bitmap.getPixels(pixels, 0, 350, 0, 0, 350, 350);
		assertEquals("hello 你好", decode(pixels, 350, 350));
	}

	@Test
	public void savesShareQRCode() throws Exception {
		// The cache name is used literally as given. Making a directory at that path first means
		// the first save cannot write an image there.
		File file = new File(new SDCartCache().urlToSDCartFilePath("qrCodeProjectConfig.DEFAULT_MEMBER_ID.png"));
		assertTrue(file.mkdir());
		// With a directory blocking the path, the call must return without throwing. Once the
		// directory is deleted, the second call writes a PNG that decodes to the download link.
		CommonUtils.loadErcod(activity);
		assertTrue(file.delete());
		CommonUtils.loadErcod(activity);
		// The saved file is a standard image, so desktop ImageIO can read it back for decoding.
		BufferedImage image = ImageIO.read(file);
		int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		assertEquals(SITE + "weixinurl-1001.html", decode(pixels, image.getWidth(), image.getHeight()));
	}
}
