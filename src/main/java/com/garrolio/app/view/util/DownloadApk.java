/*
 * Downloads one file on a background thread. The constructor stores the source address and the
 * file name, and download() copies the stream into Download/name on external storage. Failures are
 * only logged, so the caller gets no signal.
 */
package com.garrolio.app.view.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DownloadApk {

	private String url;
	private String name;

	public DownloadApk(Context mContext, String url, String name) {
		this.url = url;
		this.name = name;
	}

	/** 在后台线程把url下载到SD卡的 Download/name */
	public void download() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				File file = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
				// Creates the Download folder when it is missing, so the output stream can open.
				file.getParentFile().mkdirs();
				// try-with-resources closes both streams even if the copy throws partway.
				try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
					in.transferTo(out);
				} catch (IOException e) {
					ADLog.e("download", e.toString());
				}
			}
		}).start();
	}
}
