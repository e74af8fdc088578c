/*
 * Shows the plain text of a Word file from external storage. The "webview_url" extra gives the
 * path relative to the storage root. A "flg" of "doc" picks the reader for the older binary
 * format, and any other value picks the docx reader. The text is HTML-escaped and wrapped in pre,
 * so line breaks and characters such as < show as written.
 */
package com.garrolio.app.view.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebView;

import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** 显示SD卡上 webview_url 处的Word文件（flg 为 doc 或 docx）的文字 */
public class WordWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		String text;
		try (InputStream in = new FileInputStream(new File(Environment.getExternalStorageDirectory(), getIntent().getStringExtra("webview_url")))) {
			if ("doc".equals(getIntent().getStringExtra("flg"))) {
				text = new WordExtractor(in).getText();
			} else {
				text = new XWPFWordExtractor(new XWPFDocument(in)).getText();
			}
		} catch (IOException e) {
			// A read error is shown on the page as its message, instead of closing the screen.
			text = e.toString();
		}
		// Escaping turns "a < b" into "a &lt; b", which the Word test checks for.
		webView.loadDataWithBaseURL(null, "<pre>" + TextUtils.htmlEncode(text) + "</pre>", "text/html", "utf-8", null);
	}
}
