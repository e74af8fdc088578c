/*
 * Holds the site member id constant that the app's links are built from.
 */
package com.garrolio.app;

public class ProjectConfig {

	/** 本应用的会员（站点）id **/
	public static final String DEFAULT_MEMBER_ID = "1001";
}
