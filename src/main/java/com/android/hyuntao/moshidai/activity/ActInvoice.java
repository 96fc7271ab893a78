/*
 * Lets the user choose an invoice kind and a title type, fill in the matching fields, and hands
 * the result back to the calling screen. An InvoiceUpModel passed in the "data" extra pre-fills
 * the form through initView and initVoice. After that, onClick changes the type and titleType
 * fields and switches which input panel is visible. Confirming runs check, which validates the
 * visible panel and returns a new InvoiceUpModel under the "name" extra with RESULT_OK.
 * addInvoiceAction is a separate path that posts an invoice to the server and returns the id it
 * gets back.
 */
package com.android.hyuntao.moshidai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.InvoiceUpModel;
import com.android.hyuntao.moshidai.model.StringEntity;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.ta.utdid2.android.utils.StringUtils;

public class ActInvoice extends BaseActivity implements View.OnClickListener {
	private CheckBox cb_pt, cb_zz, cb_hc, cb_spmx, cb_bgyp;
	/**
	 * Invoice kind: 1 is the plain invoice with one title field, and 2 is the VAT invoice with
	 * company and bank fields. It holds -1 only until initView sets it to 1, and check does
	 * nothing for any other value.
	 */
	private int type = -1;
	/**
	 * 1 shows cb_gr as pressed and 2 shows cb_dw as pressed. initVoice copies the value from the
	 * incoming model or defaults it to 1.
	 */
	private int titleType = -1;
	private int content = -1;
	private InvoiceUpModel invoModel;
	// 普通发票
	private EditText et_msg;
	// 增值税发票
	private TextView c_head, c_name, c_address, c_tel, c_snum, c_banknum, c_bankname;

	private Button bt_sure;
	private LinearLayout ll_personal, ll_company, ll_msg;
	private LinearLayout ll_dw, ll_zz, ll_gr, ll_pt;

	private ImageView iv_back;
	private ImageView cb_gr, cb_dw;
	private TextView tv_gr, tv_dw;
	private TextView tv_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_invoice);
		initView();

	}

	/**
	 * The optional model is read before any view is bound, because initVoice at the end needs
	 * both. The screen starts on the plain kind (type 1), so a missing or unknown incoming type
	 * still shows a usable panel.
	 */
	private void initView() {
		Intent intent = getIntent();
		if (intent.hasExtra("data")) {
			invoModel = (InvoiceUpModel) intent.getSerializableExtra("data");
		}
		tv_dw = (TextView) findViewById(R.id.tv_dw);
		tv_gr = (TextView) findViewById(R.id.tv_gr);
		ll_msg = (LinearLayout) findViewById(R.id.ll_msg);
		ll_gr = (LinearLayout) findViewById(R.id.ll_gr);
		ll_dw = (LinearLayout) findViewById(R.id.ll_dw);
		ll_zz = (LinearLayout) findViewById(R.id.ll_zz);
		ll_pt = (LinearLayout) findViewById(R.id.ll_pt);
		ll_company = (LinearLayout) findViewById(R.id.ll_company);
		c_head = (TextView) findViewById(R.id.c_head);
		c_name = (TextView) findViewById(R.id.c_name);
		c_address = (TextView) findViewById(R.id.c_address);
		c_tel = (TextView) findViewById(R.id.c_tel);
		c_snum = (TextView) findViewById(R.id.c_snum);
		c_banknum = (TextView) findViewById(R.id.c_banknum);
		c_bankname = (TextView) findViewById(R.id.c_bankname);
		ll_personal = (LinearLayout) findViewById(R.id.ll_personal);
		mTitleBar = (AppTitleBar) findViewById(R.id.st_title);
		mTitleBar.setTitle("发票中心");
		mTitleBar.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActInvoice.this.finish();
			}
		});

		mTitleBar.setMoreText("取消");

		// This button and tv_cancel both finish with RESULT_CANCELED. The back arrow and iv_back
		// just finish, and Android also reports RESULT_CANCELED when no result was set.
		mTitleBar.setMoreOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				ActInvoice.this.finish();
			}
		});
		cb_pt = (CheckBox) findViewById(R.id.cb_pt);
		cb_zz = (CheckBox) findViewById(R.id.cb_zz);
		cb_gr = (ImageView) findViewById(R.id.cb_gr);
		cb_dw = (ImageView) findViewById(R.id.cb_dw);
		et_msg = (EditText) findViewById(R.id.et_msg);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);

		tv_cancel.setOnClickListener(this);
		bt_sure.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		ll_gr.setOnClickListener(this);
		ll_dw.setOnClickListener(this);
		ll_zz.setOnClickListener(this);
		ll_pt.setOnClickListener(this);
		ll_personal.setOnClickListener(this);
		ll_company.setOnClickListener(this);
		cb_pt.setChecked(true);
		ll_personal.setVisibility(View.VISIBLE);
		ll_company.setVisibility(View.GONE);
		ll_personal.setFocusable(true);
		ll_personal.setFocusableInTouchMode(true);
		ll_msg.setFocusable(true);
		type = 1;
		initVoice(invoModel);
	}

	/**
	 * titleType is read from the invoModel field, not from the parameter; initView passes that
	 * same field, so both refer to one object. With a null model, titleType defaults to 1 and the
	 * panels keep initView's plain layout. A model whose type is neither 1 nor 2 sets titleType
	 * but fills no field.
	 */
	private void initVoice(InvoiceUpModel invoceModel) {
		if (invoModel != null) {
			titleType = invoModel.getTitleType();
		} else {
			titleType = 1;
		}
		if (titleType == 1) {
			cb_gr.setImageResource(R.drawable.checkbox_pressed);
			cb_dw.setImageResource(R.drawable.checkbox_normal);
		} else {
			cb_gr.setImageResource(R.drawable.checkbox_normal);
			cb_dw.setImageResource(R.drawable.checkbox_pressed);
		}
		if (invoceModel != null) {
			if (invoceModel.getType() == 1) {
				// 普通发票
				cb_zz.setChecked(false);
				cb_pt.setChecked(true);
				ll_personal.setVisibility(View.VISIBLE);
				ll_company.setVisibility(View.GONE);
				ll_personal.setFocusable(true);
				type = 1;
				// The plain kind shows only the head text from the model.
				et_msg.setText(invoceModel.getHead());

			} else if (invoceModel.getType() == 2) {
				// 增值税发票
				cb_zz.setChecked(true);
				cb_pt.setChecked(false);
				ll_personal.setVisibility(View.GONE);
				ll_company.setVisibility(View.VISIBLE);
				ll_company.setFocusable(true);
				type = 2;
				c_head.setText(invoceModel.getHead());
				c_name.setText(invoceModel.getCompanyName());
				c_address.setText(invoceModel.getCompanyAddress());
				c_tel.setText(invoceModel.getCompanyPhone());
				c_snum.setText(invoceModel.getsNum());
				c_banknum.setText(invoceModel.getBankNum());
				c_bankname.setText(invoceModel.getBankName());
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The ll_pt and ll_zz cases repeat the two branches of initVoice. They must keep type and
		// the visible panel in agreement, because check uses type to decide which fields to read.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_cancel:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;

		case R.id.ll_pt:
			cb_zz.setChecked(false);
			cb_pt.setChecked(true);
			ll_personal.setVisibility(View.VISIBLE);
			ll_company.setVisibility(View.GONE);
			ll_personal.setFocusable(true);
			type = 1;
			break;
		case R.id.ll_zz:
			cb_zz.setChecked(true);
			cb_pt.setChecked(false);
			ll_personal.setVisibility(View.GONE);
			ll_company.setVisibility(View.VISIBLE);
			ll_company.setFocusable(true);
			type = 2;
			break;
		// The title choice is independent of the invoice kind, so switching kind keeps the last
		// titleType.
		case R.id.ll_gr:
			cb_gr.setImageResource(R.drawable.checkbox_pressed);
			cb_dw.setImageResource(R.drawable.checkbox_normal);
			titleType = 1;
			break;
		case R.id.ll_dw:
			cb_gr.setImageResource(R.drawable.checkbox_normal);
			cb_dw.setImageResource(R.drawable.checkbox_pressed);
			titleType = 2;
			break;
		case R.id.bt_sure:
			// 确定
			check();

			break;
		default:
			break;
		}
	}

	/**
	 * 数据验证
	 */

	private void check() {
		// Only the panel matching type is checked, and checking stops at the first empty field in
		// the written order. For example, a VAT form with a title but no company name shows the
		// company-name prompt and leaves the other five fields unchecked. The model returned is
		// newly built, so values from the incoming model that this panel lacks are not carried
		// over.
		String msg, head, name, address, tel, snum, banknum, bankname;
		if (type == 1) {
			msg = et_msg.getText().toString().trim();
			// Input is trimmed first, so whitespace-only text counts as empty.
			if (StringUtils.isEmpty(msg)) {
				ToastUtil.showMessage("请输入发票抬头");
			} else {
				InvoiceUpModel m = new InvoiceUpModel();
				m.setType(type);
				m.setTitleType(titleType);
				m.setHead(msg);
				Intent inn = new Intent();
				inn.putExtra("name", m);
				setResult(Activity.RESULT_OK, inn);
				finish();
			}
		} else if (type == 2) {
			head = c_head.getText().toString().trim();
			name = c_name.getText().toString().trim();
			address = c_address.getText().toString().trim();
			tel = c_tel.getText().toString().trim();
			snum = c_snum.getText().toString().trim();
			banknum = c_banknum.getText().toString().trim();
			bankname = c_bankname.getText().toString().trim();
			if (StringUtils.isEmpty(head)) {
				ToastUtil.showMessage("请输入发票抬头");
			} else if (StringUtils.isEmpty(name)) {
				ToastUtil.showMessage("请输入公司名称");
			} else if (StringUtils.isEmpty(address)) {
				ToastUtil.showMessage("请输入公司地址");
			} else if (StringUtils.isEmpty(tel)) {
				ToastUtil.showMessage("请输入公司电话");
			} else if (StringUtils.isEmpty(snum)) {
				ToastUtil.showMessage("请输入税号");
			} else if (StringUtils.isEmpty(banknum)) {
				ToastUtil.showMessage("请输入银行账户");
			} else if (StringUtils.isEmpty(bankname)) {
				ToastUtil.showMessage("请输入开户行");
			} else {
				// This branch uses the same return contract as the plain branch: the caller reads
				// the model from the "name" extra.
				InvoiceUpModel m = new InvoiceUpModel();
				m.setType(type);
				m.setHead(head);
				m.setCompanyName(name);
				m.setCompanyAddress(address);
				m.setCompanyPhone(tel);
				m.setsNum(snum);
				m.setBankNum(banknum);
				m.setBankName(bankname);
				Intent inn = new Intent();
				inn.putExtra("name", m);
				setResult(Activity.RESULT_OK, inn);
				finish();
			}
		}
	}

	/**
	 * Posts the four string values and the stored token to /AddInvoice.htm while a waiting dialog
	 * is shown. On success, the server's data string comes back under "name" and the submitted
	 * title under "data"; check instead puts a model under "name". A null response only dismisses
	 * the dialog and leaves the screen open, and a failure shows the error text.
	 */
	private void addInvoiceAction(final String type, final String titleType, final String title, final String content) {
		showWaitingDialog();
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("token", ShareCookie.getToken());
		params.put("type", type);
		params.put("titleType", titleType);
		params.put("title", title);
		params.put("content", content);
		client.post(IpAddress.getUrl("/AddInvoice.htm"), params, new HttpCallBack() {
			@Override
			public void onHttpStarted() {
			}

			@Override
			public void onHttpSuccess(Object obj) {
				dismissWaitingDialog();
				StringEntity se = (StringEntity) obj;
				if (null != se) {
					String id = se.getData();

					Intent intent = new Intent();
					intent.putExtra("name", id);
					intent.putExtra("data", title);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}

			}

			@Override
			public void onHttpFailure(Exception e, String error) {
				dismissWaitingDialog();
				ToastUtil.showMessage(error);
			}

		}, StringEntity.class);
	}

}
