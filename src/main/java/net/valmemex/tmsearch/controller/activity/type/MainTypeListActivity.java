/*
 * Shows the top-level goods classes and opens the subclass screen for the one tapped. onCreate
 * starts TypeTask with an empty parameter map, and the server reply is parsed into maps that
 * TypeAdapter shows by name and intro. A tap passes the row's id and name to
 * MainTypeItemListActivity, which uses the id for its own request and the name as its heading.
 */
package net.valmemex.tmsearch.controller.activity.type;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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

public class MainTypeListActivity extends Activity implements AdapterView.OnItemClickListener {
	private Dialog dialog;
	private ListView listView;
	private TypeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_type_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_back);
		CustomTitlBar customTitlBar = new CustomTitlBar();
		customTitlBar.setTitleBar(this,getString(R.string.app_goodstype));
		
		listView=(ListView)findViewById(R.id.type_listView);

		dialog = LoadingDialog.createLoadingDialog(this, null);
		dialog.setTitle(getString(R.string.txt_tishi));
		
		
		adapter=new TypeAdapter();

		Map<String, String> paramsMap = new HashMap<String, String>();
		// The category request carries no parameters, so an empty map is sent. The click listener
		// is set afterwards, but rows exist only once the task returns.
		new TypeTask().execute(paramsMap);
		
		listView.setOnItemClickListener(this);
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A load still running would leave its dialog's window behind the closed screen.
		dialog.dismiss();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items are the maps from JsonTools.getTypeInfos, so the cast holds for
		// every row.
		Map<String,String> map = (Map<String, String>) parent.getItemAtPosition(position);
		
		Bundle bundle = new Bundle();
		// id and name are the two extras that MainTypeItemListActivity reads in onCreate.
		bundle.putString("id",map.get("id"));
		bundle.putString("name",map.get("name"));
		
		Intent intent = new Intent(MainTypeListActivity.this,
				MainTypeItemListActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
     }

	/**
	 * Works like the subclass screen's adapter: it reads the list given to bindData, which must
	 * run before the adapter is attached.
	 */
	public class TypeAdapter extends BaseAdapter {
		List<Map<String,String>> list;

		public void bindData(List<Map<String,String>> list) {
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
				view = LayoutInflater.from(MainTypeListActivity.this).inflate(
						R.layout.activity_type_item, null);
			} else {
				view = convertView;
			}

		  Map<String,String> map=list.get(postion);
		  TextView name=(TextView)view.findViewById(R.id.name);
		  name.setText(map.get("name"));
		  TextView intro=(TextView)view.findViewById(R.id.intro);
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
			return ServerUtils.getServerData(MainTypeListActivity.this,
					ServerUtils.Method_getTMCategory, params[0]);
		}

		@Override
		protected void onPostExecute(String jsonResult) {
			super.onPostExecute(jsonResult);
			
			try { 
				
				List<Map<String,String>> result=JsonTools.getTypeInfos(jsonResult);
				adapter.bindData(result);
				// The adapter is attached only after bindData, so getCount never meets a null
				// list.
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				dialog.dismiss();
				
			} catch (Exception e) {

				// A reply that fails to parse only closes the dialog, leaving the screen empty
				// with no retry.
				dialog.dismiss();
			}
		}
	}


}
