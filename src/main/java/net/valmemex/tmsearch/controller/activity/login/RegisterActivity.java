/*
 * Serves two forms on one screen, sign-up or password change, chosen by the "type" value
 * LoginActivity puts in the intent and kept across re-creation through the saved state. The code
 * button checks the phone number and, if it is valid, starts a 60-second countdown that locks the
 * button and asks the server to send a code. The submit button checks the phone, code, password
 * and repeated password, then sends the phone, password and code to the server. On success the
 * credentials are stored as after a login and the screen closes. Both forms send to the same
 * server method.
 */
package net.valmemex.tmsearch.controller.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.valmemex.tmsearch.R;
import net.valmemex.tmsearch.buziLogic.cookies.CookieKey;
import net.valmemex.tmsearch.buziLogic.cookies.CookieManager;
import net.valmemex.tmsearch.buziLogic.util.AppUserUtil;
import net.valmemex.tmsearch.controller.server.ServerUtils;
import net.valmemex.tmsearch.controller.util.CustomTitlBar;

import org.json.JSONObject;

/**
 * 注册与忘记密码
 */
public class RegisterActivity extends Activity {
    TextView userTelephone;
    TextView userCode;
    TextView userPassword;
    TextView userRPassword;

    Button codeBtn;
    Button submitBtn;
    Intent intent;
    /**
     * Created in initComponent and cancelled in onDestroy.
     */
    private TimeCount time;
    /**
     * RType selects the sign-up form; any other value selects the password-change form.
     */
    int type;
    private int duration = Toast.LENGTH_LONG;
    /**
     * Shared by both buttons, and each clears it before filling, so a code request carries only
     * the mobile and a submit carries the mobile, password and rand.
     */
    private Map<String, String> paramsMap = new HashMap<String, String>();
    CookieManager cookieManager = null;
    /**
     * Set to this activity in onCreate; TimeCount uses it to load the button drawables.
     */
    Context context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.register);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_back);
        CustomTitlBar customTitlBar = new CustomTitlBar();


        context = RegisterActivity.this;
        // A fresh start takes the type from the intent, so the intent must carry an extras bundle,
        // as both of LoginActivity's links supply. If "type" is absent, getInt gives 0, which is
        // not RType and so selects the password-change title.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            type = bundle.getInt("type");
        } else {
            type = savedInstanceState.getInt("type");
        }

        if (type == LoginActivity.RType) {
            customTitlBar.setTitleBar(this, getString(R.string.app_register));
        } else {
            customTitlBar.setTitleBar(this, getString(R.string.app_changePasswrod));
        }
        initComponent();
    }

    public void initComponent() {
        // A total of 60,000 ms with a tick every 1,000 ms keeps the code button locked for about a
        // minute after a code request.
        time = new TimeCount(60000, 1000);
        userTelephone = (TextView) findViewById(R.id.userTelephone);
        userCode = (TextView) findViewById(R.id.userCode);
        userPassword = (TextView) findViewById(R.id.userPassword);
        userRPassword = (TextView) findViewById(R.id.userRPassword);
        codeBtn = (Button) findViewById(R.id.codeBtn);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //账号验证
                Boolean isSubmited = true;
                if (TextUtils.isEmpty(getUserTelephone())) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_input_user_telephone), duration).show();
                    isSubmited = false;
                } else if (!isMobile(getUserTelephone())) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_input_user_telephone_format), duration).show();
                    isSubmited = false;
                }

                if (TextUtils.isEmpty(getUserTelephone())) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_input_user_telephone), duration).show();
                    isSubmited = false;
                }

                if (TextUtils.isEmpty(getUserCode())) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_input_user_code), duration).show();
                    isSubmited = false;
                }

                if (TextUtils.isEmpty(getUserPassword())) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_input_user_password), duration).show();
                    isSubmited = false;
                }

                if (isSubmited) {
                    // The repeated password is compared only after the other checks pass, so a
                    // mismatch toast never appears together with the other toasts.
                    if (getUserPassword().equals(getUserRPassword())) {
                        paramsMap.clear();
                        paramsMap.put("mobile", getUserTelephone());
                        paramsMap.put("password", getUserPassword());
                        paramsMap.put("rand", getUserCode());
                        // rand carries the code the user typed.
                        new ValidateSignInTask().execute(paramsMap);
                    } else {
                        Toast.makeText(RegisterActivity.this, getString(R.string.error_input_user_rpassword), duration).show();
                    }
                }
            }
        });
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(getUserTelephone())) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_input_user_telephone), duration).show();
                } else {
                    if (!isMobile(getUserTelephone())) {
                        Toast.makeText(RegisterActivity.this, getString(R.string.error_input_user_telephone_format), duration).show();
                    } else {
                        // The countdown starts before the request is sent and runs whatever the
                        // reply, so the button locks even if sending fails.
                        time.start();
                        paramsMap.clear();
                        paramsMap.put("mobile", getUserTelephone());
                        new CodeTask().execute(paramsMap);
                    }
                }
            }
        });
        cookieManager = new CookieManager(this);
    }


    public String getUserTelephone() {
        return userTelephone.getText().toString();
    }

    public void setUserTelephone(String userTelephone) {
        this.userTelephone.setText(userTelephone);
    }

    public String getUserCode() {
        return userCode.getText().toString();
    }

    public void setUserCode(String userCode) {
        this.userCode.setText(userCode);
    }

    public String getUserPassword() {
        return userPassword.getText().toString();
    }

    public void setUserPassword(String userPassword) {
        this.userPassword.setText(userPassword);
    }

    public String getUserRPassword() {
        return userRPassword.getText().toString();
    }

    public void setUserRPassword(String userRPassword) {
        this.userRPassword.setText(userRPassword);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads the form's kind from here when the screen is re-created, as on a turn.
        outState.putInt("type", type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cookieManager != null) {
            cookieManager.close();
        }
        // The countdown would go on updating the closed screen.
        time.cancel();
    }

    /**
     * Accepts exactly 11 digits whose first digit is 1 and whose second is 3 to 9. "13812345678"
     * passes, "12812345678" fails on the second digit, and a 10-digit number fails on length. The
     * pattern is compiled again on each call.
     */
    private boolean isMobile(String mobile) {
        String regex = "^[1][3-9][0-9]{9}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    /**
     * Drives the code button: each tick gives it the cancel background, blocks clicks and shows
     * the seconds left, and finishing restores the OK background and makes it clickable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            codeBtn.setText("重新获取验证码");
            codeBtn.setClickable(true);
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.btn_ok_selector);
            codeBtn.setBackground(drawable);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.btn_cancel_selector);
            codeBtn.setBackground(drawable);
            codeBtn.setClickable(false);
            // Integer division drops the remainder, so 45,300 ms left shows 45.
            codeBtn.setText("(" + millisUntilFinished / 1000 + ") 秒后可重新发送");
        }
    }

    /**
     * Sends the code request on a worker thread. The reply is never read, so the countdown alone
     * decides when the button works again.
     */
    class CodeTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            return ServerUtils.getServerData(RegisterActivity.this, ServerUtils.Method_getRand, params[0]);
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            super.onPostExecute(jsonResult);
        }
    }

    /**
     * Sends the submitted form on a worker thread. Unlike the login screen, no loading dialog is
     * shown while it runs.
     */
    class ValidateSignInTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            return ServerUtils.getServerData(RegisterActivity.this, ServerUtils.Method_validateSignIn, params[0]);
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            super.onPostExecute(jsonResult);
            try {
                JSONObject object = new JSONObject(jsonResult);
                // A false "success" is reported with the code-error toast. A missing or malformed
                // reply ends in the empty catch, with no message and the form left as it is.
                Boolean success = object.getBoolean("success");
                if (success) {
                    AppUserUtil.setUserPassword(getUserPassword());
                    AppUserUtil.setUserTelephone(getUserTelephone());
                    cookieManager.addCookie(CookieKey.UserTelephone, getUserTelephone());
                    cookieManager.addCookie(CookieKey.UserPassword, getUserPassword());
                    // This stores the same values in the same places as a successful sign-in in
                    // LoginActivity: the phone and password in AppUserUtil and the cookie store,
                    // plus LoginNumber "1".
                    cookieManager.addCookie(CookieKey.LoginNumber, "1");

                    finish();
                } else {
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_input_user_rand), duration).show();
                }
            } catch (Exception e) {
            }
        }
    }
}
