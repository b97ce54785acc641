package net.valmemex.tmsearch.controller.activity.trademark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Window;
import android.widget.ImageView;

import net.valmemex.tmsearch.R;
import net.valmemex.tmsearch.controller.server.ServerUtils;
import net.valmemex.tmsearch.controller.util.CustomTitlBar;
import net.valmemex.tmsearch.controller.util.ImageLoadTask;

/**
 * 显示商标公告信息
 *
 */
public class NoticeInfoActivity extends Activity {

    ImageView imageView;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //自定义标题
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.notice_info);
        // The custom title feature has to be requested before setContentView, and its layout can
        // only be applied with setFeatureInt after the content view is set, so these three calls
        // must stay in this order.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_back);
        //设置标题
        CustomTitlBar ctb = new CustomTitlBar();
        ctb.setTitleBar(this, getString(R.string.app_viewgg));

        /** 在主线程执行StrictMode策略                 */
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        // The thread policy only logs disk and network use, but this VM policy kills the process
        // when a leaked SQLite or closable object is detected.
        StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().penaltyDeath().build();
        StrictMode.setVmPolicy(vmpolicy);

        //获取Extra Bundle
        Bundle bundle;
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            bundle = intent.getExtras();
        } else {
            bundle = savedInstanceState;
        }

        imageView = (ImageView) findViewById(R.id.imageView);

        // "vcode" holds the whole button hint built in TradeMarkInfoActivity, in the form
        // issue-page-vcode.
        String vcode = bundle.getString("vcode");

        // The bitmap is fetched off the main thread.
        new ImageLoadTask(imageView, ServerUtils.getNoticeUrl(this, vcode)).execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The notice never changes while the screen is up, so the extras that opened it are what
        // onCreate reads when the screen is re-created, as on a turn.
        outState.putAll(getIntent().getExtras());
    }
}
