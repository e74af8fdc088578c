/*
 * Static helpers that turn user actions into Android intents and dialogs: share sheets, in-app web
 * and Word viewers, login screens, phone calls, map pages and QR code scanning and generation.
 * Most share methods build the same ACTION_SEND text intent, whose body comes from getShareContent
 * or getMoreShareContent, and present it through a chooser titled with the app name. The class
 * keeps two static fields shared across all callers: the time of the last accepted click and the
 * path of the last generated QR image.
 */
package com.garrolio.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.garrolio.app.ConfigSharedPreferences;
import com.garrolio.app.ProjectConfig;
import com.garrolio.app.content.HttpConnectionContent;
import com.garrolio.app.image.SDCartCache;
import com.garrolio.app.util.zxing.CaptureActivity;
import com.garrolio.app.util.zxing.EncodingHandler;
import com.garrolio.app.view.user.ADLoginActivity;
import com.garrolio.app.view.user.ADVipLoginActivity;
import com.garrolio.app.view.util.ADLog;
import com.garrolio.app.view.util.ADUtil;
import com.garrolio.app.view.util.ADWebView;
import com.garrolio.app.view.util.ADWebViewRemoveBottom;
import com.garrolio.app.view.util.DownloadApk;
import com.garrolio.app.view.util.UiUtil;
import com.garrolio.app.view.util.WordWebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.taptwo.android.widget.viewflow.R;

public class CommonUtils {

	/** 上一次点击时间 **/
	private static long lastClickTime;

	/** 防重复点击 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A click within 1 s of the last accepted one is rejected and lastClickTime is left alone,
		// so the window is measured from the accepted click: accepted at 1000, calls at 1500 and
		// 1900 both return true, and 2100 is accepted. A zero or negative gap, from a clock moved
		// back, counts as a fresh click.
		if ( 0< timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	/**
	 * 分享图片（以文本链接形式分享）
	 * @param mContext
	 * @param imageUrl
	 * @param subject
	 */
	public static void shareImage(Context mContext,String imageUrl,String subject, String moduleName, String thisMenuId, String contentId) {
		// With a null or empty image URL this delegates to shareText. Otherwise the image URL is
		// only tested, not attached, so both paths share the same text.
		if (ADUtil.isNull(imageUrl)) {
			shareText(mContext, subject, moduleName, thisMenuId, contentId);
			return ;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, getShareContent(mContext,  subject,  moduleName,  thisMenuId,  contentId));
		// The "sms_body" extra repeats the text so that SMS apps, which read that key rather than
		// EXTRA_TEXT, prefill the message.
		intent.putExtra("sms_body", getShareContent(mContext,  subject,  moduleName,  thisMenuId,  contentId));
		mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.app_name)));
	}
	
	/**
	 * 分享Sd卡保存的图片
	 * @param mContext
	 * @param imageUrl
	 * @param titleString
	 */
	public static void shareSDImage(Context mContext,String imageUrl,String titleString) {
		Intent intent = new Intent(Intent.ACTION_SEND);       
		intent.setType("image/*");    
		File f = new File(imageUrl);
		Uri u = Uri.fromFile(f); 
		intent.putExtra(Intent.EXTRA_STREAM, u); 
		mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.app_name)));
	}

	/**
	 * 返回分享内容：标题加详情页链接
	 * 
	 * @param mContext
	 * @param subject
	 */
	private static String getShareContent(Context mContext,String subject, String moduleName, String thisMenuId, String contentId){
		// Joins module, member id, menu id and content id with dashes, for example module "news",
		// menu "12", content "34" gives BASE_URL + "news-" + member id + "-12-34.html". moduleName
		// must not be null, since equals is called on it.
		String urlString =  HttpConnectionContent.BASE_URL 
				+ moduleName + "-" + ProjectConfig.DEFAULT_MEMBER_ID + "-" + thisMenuId
				+ "-" + contentId +".html";
		// The module name "error" swaps the detail link for the member's index page, dropping the
		// menu and content ids.
		if (moduleName.equals("error")) {
			urlString =  HttpConnectionContent.BASE_URL +"index" + "-" + ProjectConfig.DEFAULT_MEMBER_ID+".html";
		}
		ADLog.e("shareURl=",urlString);
		// The shared text is the subject, one space, then the link.
		return subject+" " + urlString;
	}
	/**
	 * 分享详情
	 */
	public static void shareDetail(Context mContext,String imageUrl,String titleString,String subject, String moduleName, String thisMenuId, String contentId) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, getShareContent(mContext,  subject,  moduleName,  thisMenuId,  contentId));
		intent.putExtra("sms_body", getShareContent(mContext,  subject,  moduleName,  thisMenuId,  contentId));
		mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.app_name)));
	}

	/**
	 * 用分享的形式发布app的下载地址
	 * 
	 * @param mContext
	 */
	public static void MoreShareUrl(Context mContext, String imageUrl, String subject) {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, getMoreShareContent(mContext,  subject));
		intent.putExtra("sms_body", getMoreShareContent(mContext,  subject));
		mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.app_name)));
	
	}

	/**
	 * 返回 分享内容
	 */
	private static String getMoreShareContent(Context mContext, String subject){
		ConfigSharedPreferences configSharedPreferences = new ConfigSharedPreferences(mContext);
		// The value read here is discarded; the link below is built only from the fixed host and
		// the member id.
		configSharedPreferences.getDownUrl();
		String urlString =  "http://m.share-host.example/weixinurl-" + ProjectConfig.DEFAULT_MEMBER_ID+ ".html";
		return "我在" + mContext.getString(R.string.app_name) + "发现了很多有趣的东西，好东西要分享给大家，软件下载地址是："+urlString;
	}
	/**
	 * 文本分享
	 * 
	 * @param mContext
	 * @param subject
	 */

	public static void shareText(Context mContext,String subject, String moduleName, String thisMenuId, String contentId) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, getShareContent(mContext,  subject,  moduleName,  thisMenuId,  contentId));
		intent.putExtra("sms_body", getShareContent(mContext,  subject,  moduleName,  thisMenuId,  contentId));
		mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.app_name)));
	}

	

	/**
	 * 打开单独的webView
	 */
	public static void openUrl(Context activity, String webUrl,String title) {

		if (ADUtil.isNull(webUrl)) {
			return;
		}

		// ".docx" is tested before ".doc" because ".doc" is also a substring of ".docx"; in the
		// other order every docx URL would take the doc branch and get flag "doc".
		if (webUrl.contains(".docx")) {

			String[] strArray = webUrl.split("/");

			// The file name is the last '/'-separated segment, which keeps any query string. The
			// local path is "Download/" + app name + file name, with no separator between the app
			// name and the file name.
			String fileName = strArray[strArray.length - 1];
			String comUrl = "Download/" + activity.getString(R.string.app_name)+ fileName;

			// When UiUtil.comfFile reports true for the local path, the file is downloaded under
			// the same app-name-prefixed name; otherwise WordWebView is opened on that local path.
			if (UiUtil.comfFile(comUrl)) {
				new DownloadApk(activity, webUrl,activity.getString(R.string.app_name)+ fileName).download();
			} else {
				Intent intent = new Intent();
				intent.setClass(activity, WordWebView.class);
				intent.putExtra("webview_url", comUrl);
				intent.putExtra("flg", "docx");
				activity.startActivity(intent);

			}
		}

		else if (webUrl.contains(".doc")) {

			String[] strArray = webUrl.split("/");

			String fileName = strArray[strArray.length - 1];
			String comUrl = "Download/" + activity.getString(R.string.app_name)+ fileName;

			if (UiUtil.comfFile(comUrl)) {
				new DownloadApk(activity, webUrl,activity.getString(R.string.app_name)+ fileName).download();

			} else {

				Intent intent = new Intent();
				intent.setClass(activity, WordWebView.class);
				intent.putExtra("webview_url", comUrl);
				intent.putExtra("flg", "doc");
				activity.startActivity(intent);
			}
		} 
		else {
			// Any other URL opens in ADWebView with flag "test" and the caller's title.
			Intent intent = new Intent();
			intent.setClass(activity, ADWebView.class);
			intent.putExtra("webview_url", webUrl);
			intent.putExtra("flg", "test");
			intent.putExtra("title", title);
			activity.startActivity(intent);
		}
	}
	/**
	 * 隐藏底部
	* 
	* @Title: openNoBottomUrl 
	* @Description:  打开单独的webview
	* @param @param activity
	* @param @param webUrl    
	* @return void    
	 */
	public static void openNoBottomUrl(Activity activity, String webUrl,String title) {

		// A null or empty URL is ignored silently, as in openUrl.
		if (ADUtil.isNull(webUrl)) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activity, ADWebViewRemoveBottom.class);
		intent.putExtra("webview_url", webUrl);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}
	
	
	/**
	 * 跳转登录页面（尊敬的用户）
	 * 
	* @Title: openADLogin 
	* @param @param activity    
	* @return void    
	 */
	public static void openADLogin(Activity activity ) {
		Intent intent = new Intent();
		intent.setClass(activity, ADLoginActivity.class);
		activity.startActivity(intent);
	}
	
	
	
	
	/**
	 * 跳转登录页面（尊敬的vip用户）
	 * 
	* @Title: openADVipLogin 
	* @param @param activity    
	* @return void    
	 */
	public static void openADVipLogin(Activity activity ) {
		Intent intent = new Intent();
		intent.setClass(activity, ADVipLoginActivity.class);
		activity.startActivity(intent);
	}

	
	
	
	
	/**
	 * 拨打电话
	 */
	public static void callPhone_mobile(final Activity activity,final String phone,final String mobile) {

		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle("温馨提示：");
		// Item order fixes the click positions: 0 dials the mobile, 1 dials the landline, and 2
		// ("cancel") matches no case, so the dialog just closes.
		String[] phone_mobile ={ "拨打手机号\t\t"+ mobile,"拨打座机号\t\t"+ phone,"取消" };
		ad.setItems(phone_mobile, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int position) {
				switch (position) {
				case 0:
					// The string sentinels mark a missing number; instead of dialing, a centered
					// toast points the user to the other number. Both phone and mobile must be
					// non-null, since equals is called on them in the listener.
					if (mobile.equals("无手机号")) {
						Toast toast = Toast.makeText(activity, "请拨打座机号！",Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
							// ACTION_CALL dials at once, without the dialer screen, and needs the
							// CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + mobile));
							activity.startActivity(intent);
					}

					break;
				case 1:
					if (phone.equals("无座机号")) {
						Toast toast = Toast.makeText(activity, "请拨打手机号！",Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
							Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phone));
							activity.startActivity(intent);
					}

					break;
				}

			}
		});
		ad.show();
	}
	
	/**
	 * 拨打电话
	* 
	* @Title: callPhone 
	* @Description: alert  
	* @param @param activity
	* @param @param telphone    
	* @return void    
	 */
	public static void callPhone(final Activity activity, final String telphone) {

		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle("温馨提示：");
		ad.setMessage("要给" + telphone + "拨打么？");
		// Dial is placed on the negative button and cancel on the positive button; cancel's
		// listener does nothing beyond the default dismissal.
		ad.setNegativeButton("拨打", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + telphone));
				activity.startActivity(intent);
			}
		});
		ad.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		ad.show();
	}
	
	
	/**
	 * 在网页中打开地图
	* 
	* @Title: openMap 
	* @param @param activity
	* @param @param lat
	* @param @param lon    
	* @return void    
	 */
	public static void openMap(Activity activity,String companyAddress,String lat,String lon,String address){
		
		
		Intent intent = new Intent();
		intent.setClass(activity, ADWebView.class);
		// The name and address are URL-encoded, but lat and lon are appended raw, in the order
		// longitude then latitude.
		intent.putExtra("webview_url", "http://map.demo-host.example/map/map.php?name="+Uri.encode(companyAddress)+"&location="+lon+","+lat+"&addr="+Uri.encode(address));
		// Flag "removebottm" is the value ADWebView receives for this map page, where openUrl
		// sends "test".
		intent.putExtra("flg", "removebottm");
		intent.putExtra("title", activity.getString(R.string.app_name));
		activity.startActivity(intent);
	}
	/**
	 * 二维码扫描
	* 
	* @Title: openQRCode 
	* @param @param activity    
	* @return void    
	 */
	public static void openQRCode(Activity activity){
		Intent openCameraIntent = new Intent(activity, CaptureActivity.class);
		// Request code 0; the scan result comes back to this activity's onActivityResult under
		// that code.
		activity.startActivityForResult(openCameraIntent, 0);
	}
	/**
	 * 生成二维码
	* 
	* @Title: builtQRCode 
	* @param @param mContext
	* @param @param qrCode
	* @param @return    
	* @return Bitmap    
	 */
	public static Bitmap builtQRCode(Context mContext,String qrCode){
		Bitmap qrCodeBitmap = null;
		// An empty string yields null without encoding; qrCode must be non-null, since equals is
		// called on it.
		if (!qrCode.equals("")) {
			try {
				// The 350 is passed to EncodingHandler as the requested size; a WriterException is
				// logged and the method returns null.
				qrCodeBitmap = EncodingHandler.createQRCode(qrCode, 350,mContext);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
		return qrCodeBitmap;
	}
	/**
	 * Path of the PNG that loadErcod last wrote, or null when opening that file failed; shared
	 * through the class, not returned.
	 */
	private static String filePath;
	/**
	 * 生成二维码图片
	* 
	* @Title: loadErcod 
	* @Description: 实现去创建一个二维码的bitmap,然后存到图片里  
	* @param @param mContext    
	* @return void    
	 */
	public static void loadErcod(Context mContext){
		// Encodes the same fixed download link that getMoreShareContent shares, so the QR image
		// and the shared text point to one page.
		String urlString =  "http://m.share-host.example/weixinurl-" + ProjectConfig.DEFAULT_MEMBER_ID+ ".html";
		Bitmap erBitmap=builtQRCode(mContext, urlString);
		// SDCartCache maps the given name to a path on external storage.
		filePath = new SDCartCache().urlToSDCartFilePath("qrCodeProjectConfig.DEFAULT_MEMBER_ID.png");
		File f = new File(filePath);
		try {
			// A createNewFile failure is only logged; the FileOutputStream below then decides
			// whether writing can go on.
			f.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// When the file cannot be opened, filePath is cleared and nothing is written.
			filePath = null;
			return;
		}
		// PNG is lossless, so the quality value 100 has no effect on the output.
		erBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
