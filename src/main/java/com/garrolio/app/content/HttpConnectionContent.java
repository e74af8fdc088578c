/*
 * Holds the site root address that the app's links start from.
 */
package com.garrolio.app.content;

public class HttpConnectionContent {

	/** 会员站点根地址 **/
	public static final String BASE_URL = "http://m.share-host.example/";
}
