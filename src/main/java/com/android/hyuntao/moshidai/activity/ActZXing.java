// Stand-in for the camera scanner: there is no camera here. The "scanned" text is the Intent extra
// "scan_text", else the Java system property "zxing.scan.text"; it is returned at once as the String
// extra "data" with RESULT_OK, or RESULT_CANCELED when there is none.
package com.android.hyuntao.moshidai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.hyuntao.moshidai.BaseActivity;

/**
 * 扫描条码（快递单号）
 */
public class ActZXing extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = getIntent().getStringExtra("scan_text");
		if (TextUtils.isEmpty(text)) {
			text = System.getProperty("zxing.scan.text");
		}
		if (TextUtils.isEmpty(text)) {
			setResult(Activity.RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra("data", text);
			setResult(Activity.RESULT_OK, data);
		}
		finish();
	}
}
