/*
 * Shows one trademark's registration details, fetched from the server by the class and
 * registration number this screen is started with. onCreate reads those two values from the intent
 * extras, or from the saved state on re-creation, binds the views in initComponent, then runs
 * TradeMarkInfoAsyncTask with the map from getParamsMap. The task shows the loading dialog and
 * fetches JSON in the background. Back on the main thread it either toasts the server's message or
 * fills the text views and appends goods, flow and notice rows. Notice buttons open
 * NoticeInfoActivity, and the applicant row opens TradeMarkListActivity.
 */
package net.valmemex.tmsearch.controller.activity.trademark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.valmemex.tmsearch.R;
import net.valmemex.tmsearch.controller.constant.ETradeMarkType;
import net.valmemex.tmsearch.controller.dao.TradeMark;
import net.valmemex.tmsearch.controller.dao.TradeMarkFlow;
import net.valmemex.tmsearch.controller.dao.TradeMarkGoods;
import net.valmemex.tmsearch.controller.dao.TradeMarkNotice;
import net.valmemex.tmsearch.controller.jason.JsonTools;
import net.valmemex.tmsearch.controller.server.ServerUtils;
import net.valmemex.tmsearch.controller.util.CustomTitlBar;
import net.valmemex.tmsearch.controller.util.ImageLoadTask;
import net.valmemex.tmsearch.controller.util.LoadingDialog;

import org.json.JSONObject;

/**
 * The text views hold the displayed state: getters read back what the setters wrote, and tradeMark
 * keeps the last loaded record for the applicant click.
 */
public class TradeMarkInfoActivity extends Activity {
	//declare membership variable
	//control component
	TextView regNo;                   //注册号
	TextView tmName;                  //商标
	TextView appDate;                  //申请日
	TextView intCls;                  //分类
	TextView applicantCn;             //申请人
	TextView addressCn;               //地址
	TextView applicantEn;             //英文申请人
	TextView addressEn;//英文地址
	TextView announcementlssue;      //初审公告期号
	TextView announcementDate;       //初审公告日期
	TextView regIssue;               //注册公告期号
	TextView regDate;                //注册公告日期
	TextView isShare;               //是否共有商标
	TextView category;               //商标类型
	TextView privateDate;            //专用期限
	TextView hqzdrq;           //后期指定日期
	TextView gjzcrq;           //国际注册日期 
	TextView yxqrq;           //优先权日期
	TextView color;                //颜色
	TextView agent;                //代理人
	ImageView imageView;         //商标图片
	/**
	 * applicantCnly is the clickable applicant row. goodsly, flowsly and noticely are containers
	 * to which onPostExecute appends one row per list entry.
	 */
	LinearLayout applicantCnly;
	LinearLayout goodsly;
	LinearLayout flowsly;
	LinearLayout noticely;
	//Bean
	TradeMark tradeMark;
	//查询条件
	String intClsStr = "";
	/**
	 * onCreate replaces both empty defaults with the bundle values, which are null when a key is
	 * absent.
	 */
	String regNoStr = "";//注册号
	//对话框
	private Dialog dialog;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//自定义标题
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// requestWindowFeature has to come before setContentView, which the platform enforces by
		// throwing. setFeatureInt then installs the custom title layout.
		setContentView(R.layout.trademark_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_back);
		//设置标题
		CustomTitlBar ctb = new CustomTitlBar();
		ctb.setTitleBar(this, getString(R.string.app_trademarkinfo));

		/** 在主线程执行StrictMode策略                 */
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
		// Disk and network use on this thread are only logged.
		StrictMode.setThreadPolicy(policy);
		// Leaked SQLite or closable objects are logged and then end the process, because
		// penaltyDeath is set.
		StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().penaltyDeath().build();
		StrictMode.setVmPolicy(vmpolicy);

		//获取Extra Bundle
		Bundle bundle;
		// On first launch the query comes from the starting intent's extras, so the intent must
		// carry them or the getString calls below run on a null bundle.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			bundle = intent.getExtras();
		} else {
			bundle = savedInstanceState;
		}
		//获取参数
		intClsStr = bundle.getString("intCls");
		regNoStr = bundle.getString("regNo");
		//初始化控件
		initComponent();
		// initComponent must run first, because onPreExecute shows the dialog it creates and
		// onPostExecute writes into the views it binds. execute calls onPreExecute synchronously
		// on this thread.
		TradeMarkInfoAsyncTask tmInfoAsyncTask = new TradeMarkInfoAsyncTask();
		tmInfoAsyncTask.execute(getParamsMap());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads the query from here when the screen is re-created, as on a turn.
		outState.putString("intCls", intClsStr);
		outState.putString("regNo", regNoStr);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A load still running would leave its dialog's window behind the closed screen.
		dialog.dismiss();
	}

	public void initComponent() {
		// Created here but not shown. The task shows it before loading, and onDestroy needs it to
		// be non-null.
		dialog = LoadingDialog.createLoadingDialog(this, null);
		dialog.setTitle(getString(R.string.txt_tishi));

		imageView = (ImageView) findViewById(R.id.imageView);
		regNo = (TextView) findViewById(R.id.regNo);
		tmName = (TextView) findViewById(R.id.tmName);
		appDate = (TextView) findViewById(R.id.appDate);
		intCls = (TextView) findViewById(R.id.intCls);
		applicantCn = (TextView) findViewById(R.id.applicantCn);
		addressCn = (TextView) findViewById(R.id.addressCn);
		applicantEn = (TextView) findViewById(R.id.applicantEn);
		addressEn = (TextView) findViewById(R.id.addressEn);
		announcementlssue = (TextView) findViewById(R.id.announcementlssue);
		announcementDate = (TextView) findViewById(R.id.announcementDate);
		regIssue = (TextView) findViewById(R.id.regIssue);
		regDate = (TextView) findViewById(R.id.regDate);
		isShare = (TextView) findViewById(R.id.isShare);
		category = (TextView) findViewById(R.id.category);
		privateDate = (TextView) findViewById(R.id.privateDate);
		hqzdrq = (TextView) findViewById(R.id.hqzdrq);
		gjzcrq = (TextView) findViewById(R.id.gjzcrq);
		yxqrq = (TextView) findViewById(R.id.yxqrq);
		color = (TextView) findViewById(R.id.color);
		agent = (TextView) findViewById(R.id.agent);
		applicantCnly = (LinearLayout) findViewById(R.id.applicantCnly);
		goodsly = (LinearLayout) findViewById(R.id.goodsly);
		flowsly = (LinearLayout) findViewById(R.id.flowsly);
		noticely = (LinearLayout) findViewById(R.id.noticely);
		// Only this row is clickable. Its handler reads the applicant from the loaded tradeMark,
		// not from the text view.
		applicantCnly.setOnClickListener(oclapplicantCn);
	}

	/**
	 * 获取参数MAP
	 */
	private Map<String, String> paramsMap = new HashMap<String, String>();

	/**
	 * Reuses the single paramsMap field, clearing it first. Every call therefore returns the same
	 * object, and a later call changes what an earlier caller holds.
	 */
	public Map<String, String> getParamsMap() {
		try {
			paramsMap.clear();
			// Each value is URL-encoded here and once more by ServerUtils, so a space becomes "+"
			// and then "%2B", and "%" becomes "%25" and then "%2525". The platform default charset
			// is used. A null value makes encode throw, and the empty catch then returns the map
			// without that key or any key after it.
			paramsMap.put("intCls", URLEncoder.encode(intClsStr));
			paramsMap.put("regNo", URLEncoder.encode(regNoStr));
		} catch (Exception e) {
		}
		return paramsMap;
	}

	/**
	 * 异步加载商标信息
	 */
	class TradeMarkInfoAsyncTask extends AsyncTask<Map<String, String>, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(Map<String, String>... params) {
			// Runs off the main thread. params[0] is the map given to execute, and the returned
			// string goes to onPostExecute.
			return ServerUtils.getServerData(TradeMarkInfoActivity.this, ServerUtils.Method_getTMInfo, params[0]);
		}

		@Override
		protected void onPostExecute(String jsonResult) {
			super.onPostExecute(jsonResult);
			try {
				// Expects an outer object whose "record" entry holds "msg" and "ret". getString
				// coerces a nested object to its JSON text, so recordInfo is parsed here and again
				// by JsonTools. A missing key or malformed text throws into the catch, which only
				// closes the dialog.
				JSONObject jsonObject = new JSONObject(jsonResult);
				String recordInfo = jsonObject.getString("record");
				JSONObject recordObject = new JSONObject(recordInfo);
				String msg = recordObject.getString("msg");
				// "ret" 必须存在，否则按解析失败处理
				recordObject.getInt("ret");

				// A non-empty msg is shown as a toast and nothing is filled in. The record is
				// displayed only when msg is empty.
				if (!TextUtils.isEmpty(msg)) {
					Toast.makeText(TradeMarkInfoActivity.this, msg, Toast.LENGTH_LONG).show();
				} else {
					//获取商标数据
					TradeMark tradeMark = JsonTools.getTradeMarkFieldInfo(recordInfo);
					//填充字段
					setTradeMark(tradeMark);
					setRegNo(tradeMark.getRegNo());
					setTmName(tradeMark.getTmName());
					setAppDate(tradeMark.getAppDate());
					// The class view shows the record's getStringCls value, not the intClsStr that
					// was queried.
					setIntCls(tradeMark.getStringCls());
					setApplicantCn(tradeMark.getApplicantCn());
					setAddressCn(tradeMark.getAddressCn());
					setApplicantEn(tradeMark.getApplicantEn());
					setAddressEn(tradeMark.getAddressEn());
					setAnnouncementlssue(tradeMark.getAnnouncementlssue());
					setAnnouncementDate(tradeMark.getAnnouncementDate());
					setRegIssue(tradeMark.getRegIssue());
					setRegDate(tradeMark.getRegDate());
					setIsShare(tradeMark.getIsShare());
					setCategory(tradeMark.getCategory());
					setPrivateDate(tradeMark.getPrivateDate());
					setHqzdrq(tradeMark.getHqzdrq());
					setGjzcrq(tradeMark.getGjzcrq());
					setYxqrq(tradeMark.getYxqrq());
					setColor(tradeMark.getColor());
					setAgent(tradeMark.getAgent());
					// The "-m" suffix is appended to the image value before the bitmap is fetched,
					// and the fetch runs off the main thread.
					new ImageLoadTask(imageView, tradeMark.getTmImg() + "-m").execute();
					//加载商标商品列表
					if ((tradeMark.getGoods() != null) && (tradeMark.getGoods().size() > 0)) {
						TextView lvinfo;
						LayoutParams params;
						// Adds one TextView per goods entry. For example, code "0101" and name "x"
						// give "0101——x". Padding is 0 left, 10 top, 5 right and 10 bottom in
						// pixels, and size 12 is in scaled pixels. A null or empty list adds
						// nothing.
						for (TradeMarkGoods tmg : tradeMark.getGoods()) {
							lvinfo = new TextView(TradeMarkInfoActivity.this);
							params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							lvinfo.setLayoutParams(params);
							lvinfo.setPadding(0, 10, 5, 10);
							lvinfo.setText(tmg.getGoodsCode() + "——" + tmg.getGoodsName());
							lvinfo.setTextColor(getResources().getColor(R.color.list_item_content_font_color));
							lvinfo.setTextSize(12);
							goodsly.addView(lvinfo);
						}
					}

					//加载商标流程列表
					if ((tradeMark.getFlow() != null) && (tradeMark.getFlow().size() > 0)) {
						TextView lvinfo;
						LayoutParams params;
						// Uses the same row style as the goods list, with the flow date before the
						// step name.
						for (TradeMarkFlow tmf : tradeMark.getFlow()) {
							lvinfo = new TextView(TradeMarkInfoActivity.this);
							params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							lvinfo.setLayoutParams(params);
							lvinfo.setPadding(0, 10, 5, 10);
							lvinfo.setText(tmf.getFlowDate() + "——" + tmf.getFlowName());
							lvinfo.setTextColor(getResources().getColor(R.color.list_item_content_font_color));
							lvinfo.setTextSize(12);
							flowsly.addView(lvinfo);
						}
					}
					//加载商标公告列表
					if ((tradeMark.getNotice() != null) && (tradeMark.getNotice().size() > 0)) {
						View view;
						for (TradeMarkNotice tmn : tradeMark.getNotice()) {
							// Inflated with no parent, so the item root's layout attributes are
							// not applied and noticely gives the view its default params in
							// addView.
							view = LayoutInflater.from(TradeMarkInfoActivity.this).inflate(R.layout.trademark_info_notice_item, null);
							TextView noticeContent = (TextView) view.findViewById(R.id.noticeContent);
							// Joins the date, the issue number wrapped in the txt_di and txt_qi
							// strings, the notice name, and the page wrapped in txt_di and txt_ye.
							noticeContent.setText(tmn.getGgDate() + " " + getString(R.string.txt_di) + tmn.getGgQihao() + getString(R.string.txt_qi)
								+ " " + tmn.getGgName() + " " + getString(R.string.txt_di) + tmn.getGgPage() + getString(R.string.txt_ye) + " ");
							Button noticeBtn = (Button) view.findViewById(R.id.noticeBtn);
							noticeBtn.setText(getString(R.string.btn_viewgg));
							// Joins the issue, page and vcode with "-". For example, issue 1500,
							// page 23 and vcode "ab" give "1500-23-ab". A hint shows only while
							// the text is empty, and the setText above fills the text, so the
							// string is carried unseen.
							noticeBtn.setHint(tmn.getGgQihao() + "-" + tmn.getGgPage() + "-" + tmn.getVcode());
							noticeBtn.setTextColor(getResources().getColor(R.color.white));
							// All notice buttons share one listener and differ only by their hint.
							noticeBtn.setOnClickListener(oclbtgg);
							noticely.addView(view);
						}
					}
				} //else
				dialog.dismiss();
			} catch (Exception e) {
				// Also reached when filling fails partway, so some views may already hold values.
				// The dialog closes on every path.
				dialog.dismiss();
			}
		}
	}

	OnClickListener oclbtgg = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// oclbtgg is set only on the notice buttons built in onPostExecute, so the cast holds.
			// The extra named "vcode" receives the whole hint, issue and page included, and
			// NoticeInfoActivity hands it to ServerUtils.getNoticeUrl.
			Button btn = (Button) view;
			Bundle bundle = new Bundle();
			bundle.putString("vcode", btn.getHint().toString());
			Intent intent = new Intent(TradeMarkInfoActivity.this, NoticeInfoActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	OnClickListener oclapplicantCn = new OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(TradeMarkInfoActivity.this, TradeMarkListActivity.class);
			Bundle bundle = new Bundle();
			// getTradeMark never returns null, so a click before the load finishes searches with
			// the applicant of a fresh, empty TradeMark.
			bundle.putString("searchKey", getTradeMark().getApplicantCn());
			bundle.putInt("searchType", ETradeMarkType.Person);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	/**
	 * Lazily creates and keeps an empty TradeMark when none has been loaded yet. onPostExecute
	 * later replaces it through setTradeMark.
	 */
	public TradeMark getTradeMark() {
		if (null == tradeMark) {
			tradeMark = new TradeMark();
		}
		return tradeMark;
	}

	public void setTradeMark(TradeMark tradeMark) {
		this.tradeMark = tradeMark;
	}

	/**
	 * Each getter returns its view's current text. Before the load that is the layout's text, and
	 * afterwards it is what the matching setter wrote.
	 */
	public String getRegNo() {
		return regNo.getText().toString();
	}

	/**
	 * Setters change only the view and leave tradeMark untouched, so calling one from outside
	 * makes the view differ from the stored record.
	 */
	public void setRegNo(String regNo) {
		this.regNo.setText(regNo);
	}

	public String getTmName() {
		return tmName.getText().toString();
	}

	public void setTmName(String tmName) {
		this.tmName.setText(tmName);
	}

	public String getAppDate() {
		return appDate.getText().toString();
	}

	public void setAppDate(String appDate) {
		this.appDate.setText(appDate);
	}

	public String getApplicantCn() {
		return applicantCn.getText().toString();
	}

	public void setApplicantCn(String applicantCn) {
		this.applicantCn.setText(applicantCn);
	}

	public String getIntCls() {
		return intCls.getText().toString();
	}

	public void setIntCls(String intCls) {
		this.intCls.setText(intCls);
	}

	public String getAddressCn() {
		return addressCn.getText().toString();
	}

	public void setAddressCn(String addressCn) {
		this.addressCn.setText(addressCn);
	}

	public String getApplicantEn() {
		return applicantEn.getText().toString();
	}

	public void setApplicantEn(String applicantEn) {
		this.applicantEn.setText(applicantEn);
	}

	public String getAddressEn() {
		return addressEn.getText().toString();
	}

	public void setAddressEn(String addressEn) {
		this.addressEn.setText(addressEn);
	}

	public String getAnnouncementlssue() {
		return announcementlssue.getText().toString();
	}

	public void setAnnouncementlssue(String announcementlssue) {
		this.announcementlssue.setText(announcementlssue);
	}

	public String getAnnouncementDate() {
		return announcementDate.getText().toString();
	}

	public void setAnnouncementDate(String announcementDate) {
		this.announcementDate.setText(announcementDate);
	}

	public String getRegIssue() {
		return regIssue.getText().toString();
	}

	public void setRegIssue(String regIssue) {
		this.regIssue.setText(regIssue);
	}

	public String getRegDate() {
		return regDate.getText().toString();
	}

	public void setRegDate(String regDate) {
		this.regDate.setText(regDate);
	}

	public String getIsShare() {
		return isShare.getText().toString();
	}

	public void setIsShare(String isShare) {
		this.isShare.setText(isShare);
	}

	public String getCategory() {
		return category.getText().toString();
	}

	public void setCategory(String category) {
		this.category.setText(category);
	}

	public String getPrivateDate() {
		return privateDate.getText().toString();
	}

	public void setPrivateDate(String privateDate) {
		this.privateDate.setText(privateDate);
	}

	public String getHqzdrq() {
		return hqzdrq.getText().toString();
	}

	public void setHqzdrq(String hqzdrq) {
		this.hqzdrq.setText(hqzdrq);
	}

	public String getGjzcrq() {
		return gjzcrq.getText().toString();
	}

	public void setGjzcrq(String gjzcrq) {
		this.gjzcrq.setText(gjzcrq);
	}

	public String getYxqrq() {
		return yxqrq.getText().toString();
	}

	public void setYxqrq(String yxqrq) {
		this.yxqrq.setText(yxqrq);
	}

	public String getColor() {
		return color.getText().toString();
	}

	public void setColor(String color) {
		this.color.setText(color);
	}

	public String getAgent() {
		return agent.getText().toString();
	}

	/**
	 * TextView shows a null value as empty text, so a field missing from the record clears the
	 * view.
	 */
	public void setAgent(String agent) {
		this.agent.setText(agent);
	}
}
