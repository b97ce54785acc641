/*
 * Shows a sign-in form for a phone number and password, checks that neither field is empty, then
 * sends both to the server on a background task while a loading dialog is up. On a reply whose
 * "success" is true it stores the credentials through AppUserUtil and the cookie manager and
 * closes the screen. Any other reply shows an error toast. The register and forgot-password links
 * both open RegisterActivity and close this screen, passing RType or Ctype under "type" so that
 * screen knows which form to show. initComponent must run before any listener or task, since it
 * creates the dialog and cookie manager they use.
 */
package net.valmemex.tmsearch.controller.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.valmemex.tmsearch.R;
import net.valmemex.tmsearch.buziLogic.cookies.CookieKey;
import net.valmemex.tmsearch.buziLogic.cookies.CookieManager;
import net.valmemex.tmsearch.buziLogic.util.AppUserUtil;
import net.valmemex.tmsearch.controller.server.ServerUtils;
import net.valmemex.tmsearch.controller.util.CustomTitlBar;
import net.valmemex.tmsearch.controller.util.LoadingDialog;

import org.json.JSONObject;

public class LoginActivity extends Activity {
    TextView userTelephone;
    TextView userPassword;
    TextView textViewForgetPassword;

    Button loginBtn;
    Button registerBtn;

    Intent intent;
    CookieManager cookieManager = null;
    /**
     * One map is reused for every sign-in: it is cleared and refilled on each click and then
     * handed to the task, so it holds only the current mobile and password.
     */
    private Map<String, String> paramsMap = new HashMap<String, String>();

    /**
     * Codes for the "type" extra read by RegisterActivity, which compares the value against RType
     * to pick the sign-up title and treats any other value as the change-password form.
     */
    public static int RType = 1;
    public static int Ctype = 2;

    /**
     * Created in initComponent, shown by SignInTask before the request and dismissed when the
     * reply arrives or the screen is destroyed.
     */
    private Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom title feature has to be requested before setContentView; the title layout is
        // then set on the window and filled with the screen's title.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.login);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_back);
        CustomTitlBar customTitlBar = new CustomTitlBar();
        customTitlBar.setTitleBar(this, getString(R.string.app_login));
        initComponent();
    }

    /**
     * onCreate calls this after the content view is set, because findViewById needs that layout to
     * find the fields and buttons.
     */
    public void initComponent() {
        userTelephone = (TextView) findViewById(R.id.userTelephone);
        userPassword = (TextView) findViewById(R.id.userPassword);
        textViewForgetPassword = (TextView) findViewById(R.id.textViewForgetPassword);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        registerBtn = (Button) findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(oclRegisterBtn);
        textViewForgetPassword.setOnClickListener(oclRegisterChangePassword);
        loginBtn.setOnClickListener(oclLogin);
        dialog = LoadingDialog.createLoadingDialog(this, null);
        dialog.setTitle(getString(R.string.txt_tishi));
        cookieManager = new CookieManager(this);
    }


    public String getUserTelephone() {
        return userTelephone.getText().toString();
    }

    public void setUserTelephone(String userTelephone) {
        this.userTelephone.setText(userTelephone);
    }

    public String getUserPassword() {
        return userPassword.getText().toString();
    }

    public void setUserPassword(String userPassword) {
        this.userPassword.setText(userPassword);
    }

    OnClickListener oclLogin = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the first empty field is reported: an empty phone skips the password check, so
            // at most one toast is shown per click.
            Boolean isOk = true;
            if (TextUtils.isEmpty(getUserTelephone())) {
                Toast.makeText(LoginActivity.this, getString(R.string.error_input_user_telephone), Toast.LENGTH_LONG).show();
                isOk = false;
            } else if (TextUtils.isEmpty(getUserPassword())) {
                Toast.makeText(LoginActivity.this, getString(R.string.error_input_user_password), Toast.LENGTH_LONG).show();
                isOk = false;
            }
            if (isOk) {
                paramsMap.clear();
                paramsMap.put("mobile", getUserTelephone());
                paramsMap.put("password", getUserPassword());
                // The request runs off the main thread, and SignInTask reads the fields again in
                // onPostExecute rather than taking them from this map.
                new SignInTask().execute(paramsMap);
            }
        }
    };


    OnClickListener oclRegisterBtn = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //注册
            intent = new Intent(LoginActivity.this, RegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", RType);
            intent.putExtras(bundle);
            startActivity(intent);
            // Finishing here takes this screen off the back stack, so going back from the register
            // screen does not return to it.
            finish();
        }
    };

    OnClickListener oclRegisterChangePassword = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //修改密码
            intent = new Intent(LoginActivity.this, RegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", Ctype);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cookieManager != null) {
            cookieManager.close();
        }
        // A sign-in still running would leave its dialog's window behind the closed screen.
        dialog.dismiss();
    }

    /**
     * The network call runs on a worker thread, while the pre and post steps run on the main
     * thread, which lets them show the dialog and toasts and write the cookies.
     */
    class SignInTask extends AsyncTask<Map<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            // Only the first map passed to execute is sent; the result is the server's raw reply
            // text, parsed in onPostExecute.
            return ServerUtils.getServerData(LoginActivity.this, ServerUtils.Method_validateLogin, params[0]);
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            super.onPostExecute(jsonResult);
            try {
                JSONObject object = new JSONObject(jsonResult);
                // getBoolean throws if "success" is missing or can't be read as a boolean, and
                // that case lands in the catch below.
                Boolean success = object.getBoolean("success");
                if (success) {
                    // On success the phone and password are stored in two places, AppUserUtil and
                    // the cookie store, along with a LoginNumber of "1". Both values are read from
                    // the fields at reply time.
                    AppUserUtil.setUserPassword(getUserPassword());
                    AppUserUtil.setUserTelephone(getUserTelephone());
                    cookieManager.addCookie(CookieKey.UserTelephone, getUserTelephone());
                    cookieManager.addCookie(CookieKey.UserPassword, getUserPassword());
                    cookieManager.addCookie(CookieKey.LoginNumber, "1");
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.error_input_user_login), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            } catch (Exception e) {
                // No answer, or one that isn't JSON: the dialog closes, so the user can try again.
                dialog.dismiss();
            }
        }
    }
}
