/*
 * Shows the subclasses of one goods class. onCreate takes the class id and name from the saved
 * state or the launching extras, shows the name as the heading, and starts TypeTask with the id.
 * TypeTask asks the server for the subclasses on a worker thread. When it returns, it hands the
 * parsed rows to TypeAdapter, which shows each row's name and intro.
 */
package net.valmemex.tmsearch.controller.activity.type;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.valmemex.tmsearch.R;
import net.valmemex.tmsearch.controller.jason.JsonTools;
import net.valmemex.tmsearch.controller.server.ServerUtils;
import net.valmemex.tmsearch.controller.util.CustomTitlBar;
import net.valmemex.tmsearch.controller.util.LoadingDialog;

public class MainTypeItemListActivity extends Activity {
	private Dialog dialog;
	private ListView listView;
	private TextView title;
	private TypeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_type_item_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title_back);
		CustomTitlBar customTitlBar = new CustomTitlBar();
		customTitlBar.setTitleBar(this, getString(R.string.app_goodstype));
		title = (TextView) findViewById(R.id.title);

		listView = (ListView) findViewById(R.id.type_item_listView);

		dialog = LoadingDialog.createLoadingDialog(this, null);
		dialog.setTitle(getString(R.string.txt_tishi));
		// Without saved state, the id and name come from the extras that MainTypeListActivity puts
		// in when it opens this screen, so a bundle is required here.
		if (savedInstanceState == null) {
			savedInstanceState = this.getIntent().getExtras();
		}
		String id = savedInstanceState.getString("id");
		String name = savedInstanceState.getString("name");
		title.setText(name);
		adapter = new TypeAdapter();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("id", id);
		new TypeTask().execute(paramsMap);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The class never changes while the screen is up, so the extras that opened it are what
		// onCreate reads when the screen is re-created, as on a turn.
		outState.putAll(getIntent().getExtras());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A load still running would leave its dialog's window behind the closed screen.
		dialog.dismiss();
	}

	/**
	 * Shows one map per row, reading its name and intro keys. The list stays null until bindData
	 * runs, so the adapter is attached to the ListView only after that.
	 */
	public class TypeAdapter extends BaseAdapter {
		List<Map<String, String>> list;

		public void bindData(List<Map<String, String>> list) {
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
			// A recycled row is reused and both of its texts are set again, so nothing of the row
			// it showed before is left.
			if (null == convertView) {
				view = LayoutInflater.from(MainTypeItemListActivity.this)
						.inflate(R.layout.activity_type_item, null);
			} else {
				view = convertView;
			}

			Map<String, String> map = list.get(postion);
			TextView name = (TextView) view.findViewById(R.id.name);
			name.setText(map.get("name"));
			TextView intro = (TextView) view.findViewById(R.id.intro);
			intro.setText(map.get("intro"));
			return view;
		}
	}

	class TypeTask extends AsyncTask<Map<String, String>, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(Map<String, String>... params) {
			return ServerUtils.getServerData(
					MainTypeItemListActivity.this, ServerUtils.Method_getSubTMCategory,
					params[0]);
		}

		@Override
		protected void onPostExecute(String jsonResult) {
			super.onPostExecute(jsonResult);

			try {

				// getView reads the name and intro keys of each map; a missing key shows as empty
				// text.
				List<Map<String, String>> result = JsonTools
						.getTypeItemInfos(jsonResult);
				adapter.bindData(result);
				// Binding, attaching and refreshing run in this order, so getCount never meets a
				// null list.
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				dialog.dismiss();

			} catch (Exception e) {

				// A reply that fails to parse only closes the dialog. The list then has no adapter
				// and stays empty, and nothing retries the request.
				dialog.dismiss();
			}
		}
	}

}
