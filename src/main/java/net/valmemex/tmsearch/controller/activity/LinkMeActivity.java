/*
 * Shows the contact screen: the layout plus a custom title bar that CustomTitlBar fills with the
 * contact title text.
 */
package net.valmemex.tmsearch.controller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import net.valmemex.tmsearch.R;
import net.valmemex.tmsearch.controller.util.CustomTitlBar;

public class LinkMeActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and the title layout
		// is set only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.activity_linkme);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_back);
        CustomTitlBar customTitlBar=new CustomTitlBar();
        customTitlBar.setTitleBar(this,getString(R.string.app_linkeme));		
	}
}
