/*
 * Shows the about screen. It fills a version line and two label-plus-link lines from string
 * resources, and closes itself when the about image is tapped.
 */
package com.priderio.aircable;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.priderio.sysutil.DeviceUtils;

public class About extends Activity implements View.OnClickListener {
	
	private static final String logTag = About.class.getSimpleName();
	
	private ImageView aboutButton;
	
	private TextView versionText;
	private TextView sinaWeiboText;
	private TextView weixinText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		aboutButton = (ImageView) findViewById(R.id.btn_about);
		aboutButton.setOnClickListener(this);
		
		versionText = (TextView) findViewById(R.id.tv_version);
		sinaWeiboText = (TextView) findViewById(R.id.sina_weibo);
		weixinText = (TextView) findViewById(R.id.weixin);
		
		// The app_version resource is a format string, and the app's version name fills its
		// placeholder.
		versionText.setText(String.format(getString(R.string.app_version), DeviceUtils.getAppVersionName()));
		sinaWeiboText.setText(getString(R.string.text_sina) + getString(R.string.sina_link));
		weixinText.setText(getString(R.string.text_weixin) + getString(R.string.weixin_link));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// The same image id opens this screen from the main screen; here it closes the screen by
		// finishing the activity.
		case R.id.btn_about:
			finish();
			break;
		}
		
	}
}
