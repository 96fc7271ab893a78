/*
 * Shows a static about-us screen by inflating its layout and setting the title bar text.
 */
package com.android.hyuntao.moshidai.activity;

import android.os.Bundle;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;

public class ActAboutUs extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		setTitleName("关于我们");
	}
}
