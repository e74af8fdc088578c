/*
 * Returns true when the given path, taken relative to external storage, has no file yet and so
 * still needs downloading.
 */
package com.garrolio.app.view.util;

import android.os.Environment;

import java.io.File;

public class UiUtil {

	/** SD卡上还没有该文件（需要下载）时返回true */
	public static boolean comfFile(String path) {
		return !new File(Environment.getExternalStorageDirectory(), path).exists();
	}
}
