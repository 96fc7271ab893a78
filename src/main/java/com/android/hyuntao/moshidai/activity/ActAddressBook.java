/*
 * Shows a company contact list sorted by pinyin initial, with a side letter index and a search
 * box. loadData fetches the contacts on the initial startOnRefresh, on pull-to-refresh and on
 * load-more. CompanyTask then assigns sort letters and sorts the list in the background before
 * handing it to the main adapter. Typing runs FilterContactTask, which copies the main adapter's
 * items on the UI thread, matches phone numbers or names in the background, and swaps the list to
 * a second adapter when there are hits. Clearing the text restores the main adapter.
 */
package com.android.hyuntao.moshidai.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.BaseActivity;
import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.adapter.SortAdapter;
import com.android.hyuntao.moshidai.contant.IpAddress;
import com.android.hyuntao.moshidai.contant.ShareCookie;
import com.android.hyuntao.moshidai.model.ContactEntity;
import com.android.hyuntao.moshidai.model.ContactModel;
import com.android.hyuntao.moshidai.util.CharacterParser;
import com.android.hyuntao.moshidai.util.NetWorkUtil;
import com.android.hyuntao.moshidai.util.PinyinComparator;
import com.android.hyuntao.moshidai.util.StringUtil;
import com.android.hyuntao.moshidai.util.ToastUtil;
import com.android.hyuntao.moshidai.view.AppTitleBar;
import com.android.hyuntao.moshidai.view.PullListView;
import com.android.hyuntao.moshidai.view.PullListView.PullListViewListener;
import com.android.hyuntao.moshidai.view.SideBar;
import com.android.hyuntao.moshidai.view.SideBar.OnTouchingLetterChangedListener;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 功能描述：企业通讯录
 */
public class ActAddressBook extends BaseActivity implements PullListViewListener
{

	private PullListView mPullView;
	private SideBar sidrbar;
	/**
	 * A TextView handed to the side bar, which uses it to show the touched letter.
	 */
	private TextView dialog;
	/**
	 * Holds the full sorted contact list; adapterSearch holds only the filtered matches and is
	 * shown only while a search has hits.
	 */
	private SortAdapter adapter;
	private EditText et_search;
	private ImageView iv_close;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private SortAdapter adapterSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_addressbook);

		initView();
	}

	private void initView()
	{
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Clearing the text fires afterTextChanged with an empty string, which puts the
				// full adapter back.
				et_search.setText("");
			}
		});
		et_search = (EditText) findViewById(R.id.et_search);
		mPullView = (PullListView) findViewById(R.id.pl_list);
		dialog = (TextView) findViewById(R.id.dialog);
		sidrbar = (SideBar) findViewById(R.id.sidrbar);
		KeyBoardCancle();

		mTitleBar = (AppTitleBar) findViewById(R.id.tb_bar);
		mTitleBar.setTitle("企业通讯录");
		mTitleBar.setBackOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		et_search.setOnClickListener(null);
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The close icon uses the trimmed text, but afterTextChanged does not trim. So
				// typing "  " hides the icon yet still starts a filter for two spaces.
				if (et_search.getText().toString().trim().length() > 0) {
					iv_close.setVisibility(View.VISIBLE);
				} else {
					iv_close.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String res = s.toString();
				// Each non-empty edit starts a new FilterContactTask. For example, typing "138"
				// queues three tasks, and each one sets the list adapter when it finishes.
				if (StringUtils.isEmpty(res)) {
					mPullView.setAdapter(adapter);
				} else {
					new FilterContactTask(res).execute();
				}
			}
		});

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// 设置右侧触摸监听
		sidrbar.setTextView(dialog);
		sidrbar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s)
			{
				// 该字母首次出现的位置
				int position = ((SortAdapter) ((HeaderViewListAdapter) mPullView.getAdapter()).getWrappedAdapter())
						.getPositionForSection(s.charAt(0));
				if (position != -1)
				{
					// Header rows sit before the data rows, so they are added back; a letter at
					// position 5 with one header selects row 6.
					mPullView.setSelection(position + mPullView.getHeaderViewsCount());
				}
			}
		});

		adapter = new SortAdapter(this);
		adapterSearch = new SortAdapter(this);

		mPullView.setPullListener(this);
		mPullView.setAdapter(adapter);
		// Triggers onPullRefresh, which performs the first loadData.
		mPullView.startOnRefresh();// 加载数据
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 * @return 设置好首字母的列表
	 */
	private ArrayList<ContactModel> filledData(ArrayList<ContactModel> list)
	{

		// Writes the sort letter into each model in place and returns the same list. A name whose
		// pinyin starts with "zhang" gets "Z", while an empty pinyin or a leading digit or symbol
		// gets "#".
		for (int i = 0; i < list.size(); i++)
		{
			ContactModel sortModel = list.get(i);

			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(sortModel.getRealName());
			String sortString = pinyin.substring(0, Math.min(1, pinyin.length())).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]"))
			{
				sortModel.setSortLetters(sortString.toUpperCase());
			}
			else
			{
				sortModel.setSortLetters("#");
			}
		}
		return list;

	}

	@Override
	public void onPullRefresh()
	{
		loadData();
	}

	/**
	 * Load-more runs the same full fetch as refresh with no paging parameter, so it reloads the
	 * whole list.
	 */
	@Override
	public void onPullLoadMore()
	{
		loadData();
	}

	private void loadData()
	{
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("bindId", "10011");
		params.put("token", ShareCookie.getToken());
		client.post(IpAddress.getUrl("/company/CompanyContact.htm"), params,
				new HttpCallBack()
				{

					@Override
					public void onHttpStarted()
					{
					}

					@Override
					public void onHttpSuccess(Object obj)
					{
						ContactEntity entity = (ContactEntity) obj;

						// When the response has no data, a toast is shown and the current list is
						// kept.
						if (entity != null && entity.getData() != null)
						{
							new CompanyTask(entity.getData()).execute();
						}
						else
						{
							ToastUtil.showMessage("没有数据");
						}
						// Stopping the indicators here covers the no-data case; CompanyTask stops
						// them again after sorting.
						mPullView.onRefreshFinish();
						mPullView.onLoadFinish();

					}

					@Override
					public void onHttpFailure(Exception cause, String msg)
					{
						// The failure message comes first from lost connectivity, then from the
						// server message, and otherwise is a generic retry message.
						if (!NetWorkUtil.isNetworkConnected(ActAddressBook.this))
						{
							ToastUtil.showMessage("没有网络");
						}
						else
						{
							if (!StringUtil.isEmpty(msg))
							{
								ToastUtil.showMessage(msg);
							}
							else
							{
								ToastUtil.showMessage("获取失败，请稍后重试");
							}
						}
						mPullView.onRefreshFinish();
						mPullView.onLoadFinish();
					}
				}, ContactEntity.class);
	}

	private void searchByKey(String key)
	{
		HttpClientAsync client = HttpClientAsync.getInstance();
		HttpParams params = new HttpParams();
		params.put("bindId", "10011");
		params.put("token", ShareCookie.getToken());
		params.put("keyWords", key);
		client.post(IpAddress.getUrl("/company/CompanyContactSearch.htm"),
				params, new HttpCallBack()
				{

					@Override
					public void onHttpStarted()
					{
						// Unlike loadData, this request shows a blocking waiting dialog while it
						// runs.
						showWaitingDialog();
					}

					@Override
					public void onHttpSuccess(Object obj)
					{
						ContactEntity entity = (ContactEntity) obj;
						if (entity != null && entity.getData() != null)
						{
							// Search results pass through the same CompanyTask, so they replace
							// the main adapter's contents rather than the search adapter's.
							new CompanyTask(entity.getData()).execute();
						}
						else
						{
							ToastUtil.showMessage("没有数据");
						}
						dismissWaitingDialog();

					}

					@Override
					public void onHttpFailure(Exception cause, String msg)
					{
						if (!NetWorkUtil.isNetworkConnected(ActAddressBook.this))
						{
							ToastUtil.showMessage("没有网络");
						}
						else
						{
							if (!StringUtil.isEmpty(msg))
							{
								ToastUtil.showMessage(msg);
							}
							else
							{
								ToastUtil.showMessage("获取失败，请稍后重试");
							}
						}
						dismissWaitingDialog();
					}
				}, ContactEntity.class);
	}

	/**
	 * Prepares fetched contacts off the UI thread and shows them in the main adapter when done.
	 */
	class CompanyTask extends AsyncTask<Void, Void, Void>
	{
		private ArrayList<ContactModel> data;

		public CompanyTask(ArrayList<ContactModel> data)
		{
			this.data = data;
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			// filledData returns the same list object, so sorting filterDateList also sorts data,
			// which onPostExecute hands to the adapter.
			ArrayList<ContactModel> filterDateList = filledData(data);
			Collections.sort(filterDateList, pinyinComparator);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			adapter.updateListView(data);
			mPullView.onRefreshFinish();
			mPullView.onLoadFinish();
		}

	}

	/**
	 * Filters the main adapter's contacts by a search key, using a case-sensitive substring match
	 * on the mobile number or the real name.
	 */
	class FilterContactTask extends AsyncTask<Void, Void, Void>
	{
		String searchKey;
		ArrayList<ContactModel> listContacts = new ArrayList<ContactModel>();
		ArrayList<ContactModel> contacts = new ArrayList<ContactModel>();// 在主线程取好的全部联系人

		public FilterContactTask(String key)
		{
			this.searchKey = key;
			// The snapshot is taken in the constructor, which runs on the UI thread in
			// afterTextChanged, so doInBackground never reads the adapter itself.
			for (int i = 0; i < adapter.getCount(); i++)
			{
				contacts.add(adapter.getItem(i));
			}
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// With no matches the full list is shown again, rather than an empty one; searching
			// "zzz" with no hits shows every contact.
			if (listContacts.size() > 0)
			{
				adapterSearch.updateListView(listContacts);
				mPullView.setAdapter(adapterSearch);
			}
			else
			{
				mPullView.setAdapter(adapter);
			}
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			for (int i = 0; i < contacts.size(); i++)
			{
				ContactModel mode = contacts.get(i);
				String phone = mode.getMobileNumber();
				if (!StringUtil.isEmpty(phone))
				{
					// The phone is checked first, and continue skips the name check, so a contact
					// that matches both is added only once.
					if (phone.contains(searchKey))
					{
						listContacts.add(mode);
						continue;
					}
				}
				if (!StringUtils.isEmpty(mode.getRealName()))
				{
					if (mode.getRealName().contains(searchKey))
					{
						listContacts.add(mode);
					}
				}
			}
			return null;
		}

	}
}
