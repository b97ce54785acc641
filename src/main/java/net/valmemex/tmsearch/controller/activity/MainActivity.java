/*
 * Main search screen. Three radio tabs choose whether the text is searched by name, person or
 * number. The search button then either asks the user to log in or opens the trademark list with
 * the text and type. Two cookies decide this: once LoginNumber is "1" and no UserTelephone is
 * stored, searching is blocked with a prompt leading to LoginActivity. A successful search sets
 * LoginNumber to "1", so the first search runs without login and later ones need a stored
 * telephone. Other controls close the screen or open the category and contact screens.
 */
package net.valmemex.tmsearch.controller.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.valmemex.tmsearch.R;
import net.valmemex.tmsearch.buziLogic.cookies.CookieKey;
import net.valmemex.tmsearch.buziLogic.cookies.CookieManager;
import net.valmemex.tmsearch.buziLogic.util.AlertDialogUtil;
import net.valmemex.tmsearch.buziLogic.util.DataUtility;
import net.valmemex.tmsearch.controller.activity.login.LoginActivity;
import net.valmemex.tmsearch.controller.activity.trademark.TradeMarkListActivity;
import net.valmemex.tmsearch.controller.activity.type.MainTypeListActivity;
import net.valmemex.tmsearch.controller.constant.ETradeMarkType;
import net.valmemex.tmsearch.controller.util.TishiDialog;

public class MainActivity extends Activity
{
	private RelativeLayout close;
	private Button searchBtn;
	private RadioGroup tab_radiogroup;
	private RadioButton nameSearchBtn;
	private RadioButton personSearchBtn;
	private RadioButton numberSearchBtn;

	private TextView typeTView;
	private TextView linkmeTView;
	private EditText editInfo;

	/**
	 * Shared by all click handlers; each one assigns a new Intent before starting an activity.
	 */
	Intent intent;

	//搜索类型
	private Integer searchType = ETradeMarkType.Name;

	/**
	 * Created at the end of onCreate and closed in onDestroy, so the database stays open for the
	 * activity's lifetime.
	 */
	CookieManager cookieManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.activity_main);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_main);  

		tab_radiogroup = (RadioGroup) findViewById(R.id.tab_radiogroup);
		nameSearchBtn = (RadioButton) findViewById(R.id.nameSearchBtn);
		personSearchBtn = (RadioButton) findViewById(R.id.personSearchBtn);
		numberSearchBtn = (RadioButton) findViewById(R.id.numberSearchBtn);
		// Found before the first check below, whose listener sets its hint.
		editInfo = (EditText) findViewById(R.id.editInfo);
		// Registered before setChecked so that, if that call changes the checked button, the
		// listener runs and sets the hint and searchType.
		tab_radiogroup.setOnCheckedChangeListener(new TabOnCheckedChangeListener());
		nameSearchBtn.setChecked(true);
		// Paints the name tab as selected directly, matching searchType's initial Name value
		// whether or not the listener fired.
		nameSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_selected_color));
		personSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_color));
		numberSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_color));
		nameSearchBtn.setTextColor(getResources().getColor(R.color.white));
		personSearchBtn.setTextColor(getResources().getColor(R.color.dark_gray));
		numberSearchBtn.setTextColor(getResources().getColor(R.color.dark_gray));		

		close = (RelativeLayout) findViewById(R.id.close);
		close.setOnClickListener(oclclose);

		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(oclsearch);
		
		typeTView = (TextView) findViewById(R.id.typeTView);
		typeTView.setOnClickListener(ocltype);
		linkmeTView = (TextView) findViewById(R.id.linkmeTView);
		linkmeTView.setOnClickListener(ocllinkme);
		   
		// Opening the cookie database here means every click handler can read and write cookies.
		cookieManager = new CookieManager(this);
	}
	
	public String getEditInfo()
	{
		return editInfo.getText().toString();
	}
	
	public void setEditInfo(String info) {
    	this.editInfo.setText(info);
    }
	
	/**
	 * Closes only this activity.
	 */
	View.OnClickListener oclclose = new OnClickListener() {
		@Override
		public void onClick(View arg0)
		{
			finish();
		}
	};

	View.OnClickListener oclsearch = new OnClickListener() {
		@Override
		public void onClick(View arg0)
		{
			// getCookieValue returns "" for missing keys, so on a fresh install LoginNumber is ""
			// and the search goes ahead. Once a search has set it to "1", an empty UserTelephone
			// triggers this login prompt.
			if(cookieManager.getCookieValue(CookieKey.LoginNumber).equals("1")&&cookieManager.getCookieValue(CookieKey.UserTelephone).equals("")){
				TishiDialog.Builder builder = new TishiDialog.Builder(MainActivity.this);
                builder.setMessage(getString(R.string.message_no_login));
                builder.setTitle(getString(R.string.txt_tishi));
                builder.setPositiveButton(getString(R.string.btn_ok),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // OK leads to the login screen with an empty bundle, and Cancel
                                // just closes the prompt.
                                intent = new Intent(MainActivity.this,LoginActivity.class);
                                Bundle bundle = new Bundle();
                                intent.putExtras(bundle);
                                startActivity(intent);                            
                            }
                        });
                builder.setNegativeButton(
                        getString(R.string.btn_cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
			}else{
				// Collects validation messages and joins them with newlines for one dialog; at
				// present only an empty search text adds one.
				List<String> errorMessageList = new ArrayList<String>();
				if (TextUtils.isEmpty(getEditInfo())) {
					errorMessageList.add(getString(R.string.message_search_info));
				}
				if (!errorMessageList.isEmpty()) {
					AlertDialogUtil.showDialog(MainActivity.this,
							DataUtility.toString(errorMessageList, "\n"));
				} else {
					intent = new Intent(MainActivity.this,TradeMarkListActivity.class);
					Bundle bundle = new Bundle();
					// TradeMarkListActivity gets the raw text under "searchKey" and the
					// ETradeMarkType value of the selected tab under "searchType".
					bundle.putString("searchKey",getEditInfo());
					bundle.putInt("searchType", searchType);
					intent.putExtras(bundle);
					// Marks that one search has happened, so later searches require a stored
					// telephone. Since addCookie skips equal values, repeat searches don't rewrite
					// the row.
					cookieManager.addCookie(CookieKey.LoginNumber, "1");
					startActivity(intent);
				}
			}
		}
	};

	View.OnClickListener ocltype = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			//转向商标分类界面
			intent = new Intent(MainActivity.this,MainTypeListActivity.class);
			// An empty bundle is attached, so the category screen gets no extras.
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	View.OnClickListener ocllinkme = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			//转向联系我们界面
			intent = new Intent(MainActivity.this,LinkMeActivity.class);
			// Opens the contact screen with no data.
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	   
	/**
	 * Keeps the tab colors, input hint and searchType in step with the checked radio button: the
	 * checked tab is highlighted with white text, the other two get the normal color and dark gray
	 * text.
	 */
	private class TabOnCheckedChangeListener implements OnCheckedChangeListener
	{

		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			switch (checkedId)
			{
			case R.id.nameSearchBtn:
			{
				nameSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_selected_color));
				personSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_color));
				numberSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_color));
				
				nameSearchBtn.setTextColor(getResources().getColor(R.color.white));
				personSearchBtn.setTextColor(getResources().getColor(R.color.dark_gray));
				numberSearchBtn.setTextColor(getResources().getColor(R.color.dark_gray));
				
				editInfo.setHint(getResources().getString(R.string.txt_search_type_name_hint));
				// searchType is read when the search button is clicked, so the last checked tab
				// decides the type sent on.
				searchType = ETradeMarkType.Name;
			}
				break;
			case R.id.personSearchBtn:
			{
				nameSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_color));
				personSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_selected_color));
				numberSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_color));
				
				nameSearchBtn.setTextColor(getResources().getColor(R.color.dark_gray));
				personSearchBtn.setTextColor(getResources().getColor(R.color.white));
				numberSearchBtn.setTextColor(getResources().getColor(R.color.dark_gray));

				editInfo.setHint(getResources().getString(R.string.txt_search_type_person_hint));
				searchType = ETradeMarkType.Person;
			}
				break;
			case R.id.numberSearchBtn:
			{
				nameSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_color));
				personSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_color));
				numberSearchBtn.setBackgroundColor(getResources().getColor(R.color.tab_title_selected_color));
				
				nameSearchBtn.setTextColor(getResources().getColor(R.color.dark_gray));
				personSearchBtn.setTextColor(getResources().getColor(R.color.dark_gray));
				numberSearchBtn.setTextColor(getResources().getColor(R.color.white));

				editInfo.setHint(getResources().getString(R.string.txt_search_type_number_hint));
				searchType = ETradeMarkType.Number;
			}
				break;
			// Any other id leaves the colors, hint and searchType unchanged.
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where onCreate ended before the manager was created.
		if(cookieManager != null)
		{
			cookieManager.close();
		}
	}
}
