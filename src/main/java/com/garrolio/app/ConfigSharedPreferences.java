/*
 * Reads saved app settings from the private "config" preferences file. Each getter returns the
 * stored value, or its default when nothing was saved.
 */
package com.garrolio.app;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigSharedPreferences {

	private SharedPreferences sharedPreferences;

	public ConfigSharedPreferences(Context mContext) {
		sharedPreferences = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/** app的下载地址，没有保存时为空 */
	public String getDownUrl() {
		return sharedPreferences.getString("downUrl", "");
	}
}
