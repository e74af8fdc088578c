/*
 * Treats null and the empty string alike as having no text.
 */
package com.garrolio.app.view.util;

public class ADUtil {

	/** null或空字符串 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}
}
