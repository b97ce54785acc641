/*
 * Shows a paged list of trademark search results, lets the user search again from the box at the
 * top, and opens one mark when it is tapped. onCreate reads the search key and type from the saved
 * state or the launching extras and starts TradeMarkTask for page 1. Each later page is requested
 * when scrolling stops with the last row in view. TradeMarkTask sends the shared paramsMap to the
 * server on a worker thread, then on the main thread appends the marks it gets back to allList,
 * which TradeMarkAdapter reads directly. pageNo, totalCount and isLoading are shared by the scroll
 * listener, the search box and the task, and together decide which page comes next and when paging
 * stops.
 */
package net.valmemex.tmsearch.controller.activity.trademark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.valmemex.tmsearch.R;
import net.valmemex.tmsearch.buziLogic.util.AppUserUtil;
import net.valmemex.tmsearch.controller.activity.crashexception.MyApplication;
import net.valmemex.tmsearch.controller.constant.ETradeMarkType;
import net.valmemex.tmsearch.controller.dao.TradeMark;
import net.valmemex.tmsearch.controller.jason.JsonTools;
import net.valmemex.tmsearch.controller.server.ServerUtils;
import net.valmemex.tmsearch.controller.util.CustomTitlBar;
import net.valmemex.tmsearch.controller.util.ImageLoadTask;
import net.valmemex.tmsearch.controller.util.LoadingDialog;

import org.json.JSONObject;

public class TradeMarkListActivity extends Activity implements AdapterView.OnItemClickListener {
	private SearchView mSearchView;
	private ListView listView;
	private TradeMarkAdapter adapter;
	/**
	 * Holds every page loaded for the current search, in order. The adapter is bound to this same
	 * list, so a page added here shows once notifyDataSetChanged runs.
	 */
	private List<TradeMark> allList = new ArrayList<TradeMark>();
	private Dialog dialog;
	/**
	 * One map is reused by every request: getParamsMap clears and refills it each time.
	 */
	private Map<String, String> paramsMap = new HashMap<String, String>();
	private View footView;
	/**
	 * Stays true while more pages may remain. It turns false when allList reaches totalCount, and
	 * the scroll listener then asks for no more pages.
	 */
	boolean isLoading = true;
	private TextView allCount;
	private int pageNo = 1;
	/**
	 * Record count the server gave with page 1 of the current search; it is -1 until then.
	 */
	private int totalCount = -1;
	private String searchKey = "";
	private Integer searchType = ETradeMarkType.All;
	private boolean is_divPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.trademark_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title_back);
		CustomTitlBar customTitlBar = new CustomTitlBar();
		customTitlBar.setTitleBar(this, getString(R.string.app_trademarklist));
		StrictMode
				.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.detectDiskReads().detectDiskWrites().detectNetwork()
						.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath() // 监测到违规操作就收到崩溃
				.build());
		// Without saved state the search comes from the extras the screen was started with, so a
		// bundle is required here. A missing searchType reads as 0.
		if (savedInstanceState == null) {
			savedInstanceState = getIntent().getExtras();
		}
		searchType = savedInstanceState.getInt("searchType");
		searchKey = savedInstanceState.getString("searchKey");

		footView = LayoutInflater.from(TradeMarkListActivity.this).inflate(
				R.layout.trademark_list_footview, null);

		listView = (ListView) findViewById(R.id.trademark_listView);
		dialog = LoadingDialog.createLoadingDialog(this, null);
		dialog.setTitle(getString(R.string.txt_tishi));

		adapter = new TradeMarkAdapter();
		new TradeMarkTask().execute(getParamsMap(1));

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Asks for a page only when scrolling has stopped with the last row in view and
				// not every record is loaded yet. pageNo already points past the last page
				// received, and an empty key sends nothing.
				if (is_divPage && scrollState == SCROLL_STATE_IDLE && isLoading) {
					isLoading = true;
					if (!TextUtils.isEmpty(searchKey)) {
						new TradeMarkTask().execute(getParamsMap(pageNo));
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, 10 rows visible from row 20 out of 30 gives 20 + 10 == 30, so the
				// list is at its end.
				is_divPage = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});

		listView.setOnItemClickListener(this);

		allCount = (TextView) findViewById(R.id.allCount);

		// 搜索按纽
		mSearchView = (SearchView) findViewById(R.id.searchView);

		// SearchView keeps its input plate in a private field, reached here by reflection to clear
		// its background. If that fails, the plate keeps its look and only a stack trace is
		// printed.
		if (mSearchView != null) {
			try {
				Field field = mSearchView.getClass().getDeclaredField(
						"mSearchPlate");
				field.setAccessible(true);
				View mSearchPlate = (View) field.get(mSearchView);
				mSearchPlate.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 设置输入框文本样式
		int id = mSearchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		TextView textView = (TextView) mSearchView.findViewById(id);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textView.setTextColor(getResources().getColor(R.color.black));
		textView.setHintTextColor(getResources()
				.getColor(R.color.dark_gray));
		textView.setText(searchKey);

		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// An empty submit keeps the previous key and type but still clears the list. The
				// list loads again only if that previous key is not empty.
				if (!TextUtils.isEmpty(query)) {
					searchKey = query;
					searchType = ETradeMarkType.All;
				}
				refreshComponent();
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The search that the list shows, the list's own last query included, for onCreate to
		// read when the screen is re-created, as on a turn.
		outState.putInt("searchType", searchType);
		outState.putString("searchKey", searchKey);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A load still running would leave its dialog's window behind the closed screen.
		dialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TradeMark tradeMark = (TradeMark) parent.getItemAtPosition(position);

		Bundle bundle = new Bundle();
		bundle.putString("intCls", tradeMark.getIntCls());
		bundle.putString("regNo", tradeMark.getRegNo());
		Intent intent = new Intent(TradeMarkListActivity.this,
				TradeMarkInfoActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * The pageNo argument, not the field, decides the page. The value from
	 * AppUserUtil.getUserTelephone goes out with every request as m.
	 */
	public Map<String, String> getParamsMap(Integer pageNo) {
		try {
			paramsMap.clear();
			paramsMap.put("pageNo", pageNo + "");
			paramsMap.put("m", AppUserUtil.getUserTelephone());
			// The key is encoded here with the platform default charset and once more by
			// ServerUtils. For example, a space becomes "+" and then "%2B".
			paramsMap.put("searchKey",
					URLEncoder.encode(searchKey));
			paramsMap.put("searchType", searchType + "");
		} catch (Exception e) {

		}

		return paramsMap;
	}

	/**
	 * Starts the search over from page 1, so the next result attaches the adapter, sets the count
	 * text and sets totalCount again. Removing the footer clears the end marker left by a fully
	 * loaded previous search.
	 */
	private void refreshComponent() {
		allList.clear();
		// The list is told at once, so that it shows no row that allList no longer holds.
		adapter.notifyDataSetChanged();
		pageNo = 1;
		if (!TextUtils.isEmpty(searchKey)) {
			isLoading = true;
			listView.removeFooterView(footView);
			new TradeMarkTask().execute(getParamsMap(pageNo));
		}
	}

	/**
	 * Reads rows straight from the list given to bindData, which is allList. bindData must
	 * therefore run before the adapter is set on the ListView.
	 */
	public class TradeMarkAdapter extends BaseAdapter {
		List<TradeMark> list;

		public void bindData(List<TradeMark> list) {
			this.list = list;
		}

		private int selectedPosition = -1;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int postion) {
			return list.get(postion);
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parant) {
			View view = null;
			if (null == convertView) {
				view = LayoutInflater.from(TradeMarkListActivity.this).inflate(
						R.layout.trademark_list_item, null);
			} else {
				view = convertView;
			}

			ImageView listItemImageView = (ImageView) view
					.findViewById(R.id.listItemImageView);
			if (!TextUtils.isEmpty(list.get(postion).getTmImg())) {
				// The image name gets "-m" appended before the bitmap is fetched off the main
				// thread.
				new ImageLoadTask(listItemImageView,
						list.get(postion).getTmImg() + "-m").execute();
			} else {
				// A recycled row drops the picture, and any picture still on its way, of the mark
				// that it showed before.
				listItemImageView.setTag(null);
				listItemImageView.setImageDrawable(null);
			}
			TextView regNo = (TextView) view.findViewById(R.id.regNo);
			regNo.setText(list.get(postion).getRegNo() + "  "
					+ list.get(postion).getStringCls());
			TextView tmName = (TextView) view.findViewById(R.id.tmName);
			tmName.setText(list.get(postion).getTmName());

			TextView appDate = (TextView) view.findViewById(R.id.appDate);
			appDate.setText(list.get(postion).getAppDate());
			TextView applicantCn = (TextView) view
					.findViewById(R.id.applicantCn);
			applicantCn.setText(list.get(postion).getApplicantCn());
			TextView currentStatus = (TextView) view
					.findViewById(R.id.currentStatus);
			currentStatus.setText(list.get(postion).getCurrentStatus());
			return view;
		}
	}

	/**
	 * Fetches one page of the search on a worker thread and merges it into the screen on the main
	 * thread. The loading dialog stays up from the start of the task to its end.
	 */
	class TradeMarkTask extends AsyncTask<Map<String, String>, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(Map<String, String>... params) {
			return ServerUtils.getServerData(
					TradeMarkListActivity.this, ServerUtils.Method_getTMPages, params[0]);
		}

		@Override
		protected void onPostExecute(String jsonResult) {
			super.onPostExecute(jsonResult);
			try {

				// The reply must carry msg, ret and allRecords. A missing key, or text that is not
				// JSON, throws before anything on screen changes, and the catch only closes the
				// dialog.
				JSONObject jsonObject = new JSONObject(jsonResult);
				String msg = jsonObject.getString("msg");
				Integer ret = jsonObject.getInt("ret");
				String allRecords = jsonObject.getString("allRecords");
				// A ret of 0 means success. Any other value shows the server's msg, if there is
				// one, and leaves pageNo as it was.
				if (ret == 0) {
					List<TradeMark> result = JsonTools
							.getTradeMarks(jsonResult);
					allList.addAll(result);
					adapter.bindData(allList);
					// Only the first page of a search attaches the adapter and sets the total;
					// later pages just grow allList.
					if (pageNo == 1) {
						listView.setAdapter(adapter);
						allCount.setText(getString(R.string.txt_list_allCount_Start)
								+ allRecords
								+ getString(R.string.txt_list_allCount_End));
						totalCount = Integer.parseInt(allRecords);
					}
					adapter.notifyDataSetChanged();

					pageNo++;
					if (allList.size() == 0) {
						Toast.makeText(TradeMarkListActivity.this,
								R.string.txt_no_record, Toast.LENGTH_LONG)
								.show();
					} else {
						// 判断是否全部加载
						if (allList.size() == totalCount) {
							// For example, with allRecords 25 and pages of 10, 10 and 5 rows, the
							// third page brings the size to 25. That ends paging and shows the
							// footer.
							isLoading = false;
							listView.addFooterView(footView);
						}
					}
				} else {
					if (!TextUtils.isEmpty(msg)) {
						Toast.makeText(TradeMarkListActivity.this, msg,
								Toast.LENGTH_LONG).show();
					}
				}
				dialog.dismiss();
			} catch (Exception e) {
				// 关闭稍候页面
				dialog.dismiss();
			}
		}
	}

}
