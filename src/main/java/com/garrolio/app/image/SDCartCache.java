/*
 * Maps an image name or image address to a file path inside an image cache folder on external
 * storage.
 */
package com.garrolio.app.image;

import android.os.Environment;

import java.io.File;

public class SDCartCache {

	/** SD卡上的图片缓存目录 **/
	private File cacheDir = new File(Environment.getExternalStorageDirectory(), "garrolio/image");

	/** 图片名或图片地址对应的SD卡文件路径 */
	public String urlToSDCartFilePath(String url) {
		cacheDir.mkdirs();
		// Only the text after the last slash is kept, so "a/b/c.png" gives "c.png", and a name
		// with no slash is kept whole.
		return new File(cacheDir, url.substring(url.lastIndexOf('/') + 1)).getPath();
	}
}
