/*
 * Shows a screen titled for VIP users, with no other content.
 */
package com.garrolio.app.view.user;

import android.app.Activity;
import android.os.Bundle;

/** 登录页面（尊敬的vip用户）：只有标题，代码中没有登录服务 */
public class ADVipLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("尊敬的vip用户");
	}
}
