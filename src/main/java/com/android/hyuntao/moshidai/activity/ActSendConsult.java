/*
 * Collects a consultation or suggestion text and posts it to the server. initView reads an
 * optional int extra "shopId" into infoType, which picks the title and hint: 1 means product
 * consultation, and any other value means complaints and suggestions. The submit button checks the
 * text in onClick before upMsg sends it. A logged-out user is sent to the login screen instead. On
 * a non-null server reply the activity returns RESULT_OK and closes.
 */
package com.android.hyuntao.moshidai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.StringEntity;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.ta.utdid2.android.utils.StringUtils;

/**
 *  建议与咨询
 */
public class ActSendConsult extends BaseActivity implements View.OnClickListener {
	private EditText et_content;
	private Button bt_comment;
	// 默认是商品咨询
	private int infoType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_feedback);
		initView();
	}

	private void initView() {
		mTitleBar = (AppTitleBar) findViewById(R.id.st_title);
		// 添加监听器
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		et_content = (EditText) findViewById(R.id.et_content);
		bt_comment = (Button) findViewById(R.id.bt_comment);
		bt_comment.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent.hasExtra("shopId")) {
			infoType = intent.getIntExtra("shopId", infoType);
		}
		// Any value other than 1, for example 2, selects the complaints-and-suggestions title and
		// hint.
		if (infoType == 1) {
			mTitleBar.setTitle("商品咨询");
			et_content.setHint("您需要咨询什么呢 ");
		} else {
			mTitleBar.setTitle("投诉建议");
			et_content.setHint("有什么好的建议，尽情地说吧");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_comment:
			// Both checks run on the untrimmed text, so 195 characters plus 10 trailing spaces
			// (205 in all) are rejected here even though the text to be sent would be shorter.
			String msg = et_content.getText().toString();
			if (StringUtils.isEmpty(msg)) {
				ToastUtil.showMessage("请输入反馈内容");
				return;
			} else if (msg.length() > 200) {
				ToastUtil.showMessage("最多200个字符哟~");
				return;
			} else {
				upMsg(infoType);
			}
			break;

		}
	}

	/**
	 * 提交意见
	 * 
	 * @param infoType
	 */
	private void upMsg(final int infoType) {
		// Without login the request is never built; the user is sent to the login screen instead.
		if (!ShareCookie.isLoginAuth()) {
			showActivity(ActLogin.class, false);
		} else {
			// This check runs on trimmed text, so input of only spaces is stopped here if the
			// first check let it through, with a message worded by infoType.
			String msg = et_content.getText().toString().trim();
			if (StringUtils.isEmpty(msg)) {
				if (1 == infoType) {
					ToastUtil.showMessage("请输入咨询内容");
				} else {
					ToastUtil.showMessage("请输入投诉建议内容");
				}
				return;
			}
			showWaitingDialog();
			HttpClientAsync httpClient = HttpClientAsync.getInstance();
			HttpParams params = new HttpParams();
			params.put("infoType", infoType);
			params.put("bindId", "10011");
			params.put("content", msg);
			params.put("token", ShareCookie.getToken());
			String url = IpAddress.getUrl("/company/ProductConsultSuggestSubmit.htm");
			// The reply is parsed as StringEntity, the last argument; both the success and failure
			// paths end by dismissing the waiting dialog.
			httpClient.post(url, params, new HttpCallBack() {
				@Override
				public void onHttpStarted() {
					showWaitingDialog();
				}

				@Override
				public void onHttpSuccess(Object obj) {
					StringEntity entity = (StringEntity) obj;
					// A null entity only dismisses the dialog and leaves the screen open with its
					// text; only a non-null reply reports RESULT_OK to the caller and finishes.
					if (entity != null) {
						ToastUtil.showMessage("提交成功");
						setResult(RESULT_OK);
						finish();
					}
					dismissWaitingDialog();
				}

				@Override
				public void onHttpFailure(Exception e, String message) {
					ToastUtil.showError(ActSendConsult.this, message);
					dismissWaitingDialog();
				}
			}, StringEntity.class);
		}
	}
}
