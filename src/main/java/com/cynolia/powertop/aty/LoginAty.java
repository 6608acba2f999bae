/*
 * Phone-number login screen. The fields are prefilled from the "pwoertop" preferences, checked by
 * Isparams, and posted as user_name and pwd. A reply with code "1" is copied into the app
 * controller, SharePUtils and the preferences. With the default isback true, the screen posts a
 * sticky "refreshMy" event and returns RESULT_OK with userInfo; with isback false, it opens
 * MainActivity instead. The register and password-retrieval screens are started for a result, and
 * their returned password is put into the field; after registration the login is also sent at
 * once.
 */
package com.cynolia.powertop.aty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynolia.powertop.MainActivity;
import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.dialog.ProgressDialog;
import com.cynolia.powertop.entities.LoginEty;
import com.cynolia.powertop.mange.MobileUtil;
import com.cynolia.powertop.mange.SetState;
import com.cynolia.powertop.mange.T;
import com.cynolia.powertop.utils.HandleEvent;
import com.cynolia.powertop.utils.SharePUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginAty extends AppCompatActivity {
    /**
     * Request codes for the two child screens, matched in onActivityResult.
     */
    private static final int BACK = 1;
    private static final int REGISTER = 2;
    @ViewInject(R.id.edt_user)
    private EditText edt_user;
    @ViewInject(R.id.edt_pwd)
    private EditText edt_pwd;
    @ViewInject(R.id.btn_back)
    private Button btn_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private ProgressDialog progressDialog;
    private LoginEty loginEty;
    /**
     * Set from the "isback" extra, true if absent; it decides between returning a result and
     * opening MainActivity.
     */
    private boolean isback;
    /**
     * Trimmed input captured by Isparams(); the request and SaveUserData both reuse it.
     */
    private String str_user, str_pwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        x.view().inject(this);
        initview();
    }

    private void initview() {
        isback = getIntent().getBooleanExtra("isback", true);
        initloginuser();
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        tv_title.setText("登录");
        btn_back.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void initloginuser() {
        // Uses the same preferences file as SaveUserData. The password field is filled only when a
        // username is stored, and it comes back empty once SaveUserData has removed the password
        // key.
        SharedPreferences preferences = getSharedPreferences("pwoertop", Context.MODE_PRIVATE);
        String _user = preferences.getString("username", "");
        String _pwd = preferences.getString("password", "");
        if (!TextUtils.isEmpty(_user)) {
            edt_user.setText(_user);
            edt_pwd.setText(_pwd);
        }
    }


    @Event(type = View.OnClickListener.class,
            value = {R.id.img_goback, R.id.btn_register, R.id.btn_back, R.id.btn_login})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.img_goback:
                finish();
                break;
            case R.id.btn_register:
                Intent intent = new Intent();
                intent.setClass(this, RegisterAty.class);
                startActivityForResult(intent, REGISTER);
                break;
            case R.id.btn_back:
                Intent intent1 = new Intent();
                intent1.setClass(this, RetrievepasswordAty.class);
                startActivityForResult(intent1, BACK);
                break;
            case R.id.btn_login:
                SendLogin();
                break;
        }
    }

    private void SendLogin() {
        // Nothing is sent, and no dialog is shown, unless validation passes.
        if (Isparams()) {
            RequestParams params = new RequestParams("https://api.newsportal.example/index.php/index/Index/login");
            params.addBodyParameter("user_name", str_user);
            params.addBodyParameter("pwd", str_pwd);
            // A new dialog is made for each attempt; onFinished dismisses it after success, error
            // or cancel.
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(this, "正在登录中");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The parsed reply is kept in loginEty for processlogin and SaveUserData.
                    loginEty = new Gson().fromJson(result, LoginEty.class);
                    processlogin();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    progressDialog.DisMiss();
                    T.show(LoginAty.this, getString(R.string.fail));
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    progressDialog.DisMiss();
                }

                @Override
                public void onFinished() {
                    progressDialog.DisMiss();
                }
            });
        }
    }

    private void processlogin() {
        // Only code "1" counts as success; otherwise the server's msg is shown and the screen
        // stays open.
        if (TextUtils.equals("1", loginEty.getCode())) {
            MyApplicaction.getController().setUserInfoBean(loginEty.getUser_info());
            MyApplicaction.getController().setUser_id(String.valueOf(loginEty.getUser_info().getUser_id()));
            MyApplicaction.getController().setToken(loginEty.getUser_info().getToken_value());
            SharePUtils.putString(this,"headImg",loginEty.getUser_info().getUser_portrait_url());
            SharePUtils.putString(this,"userId",loginEty.getUser_info().getUser_id());
            SharePUtils.putString(this,"userName",loginEty.getUser_info().getUser_name());
            SaveUserData();
            if (!isback) {
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                // MainActivity is started without finishing this screen.
                startActivity(intent);
            } else {
                // The event is sticky, so a subscriber that registers later still receives it.
                EventBus.getDefault().postSticky(new HandleEvent("refreshMy"));
                Intent data = new Intent();
                data.putExtra("userInfo", loginEty.getUser_info());
                setResult(RESULT_OK, data);
                finish();
            }
        } else {
            T.show(this, loginEty.getMsg());
        }
    }

    private void SaveUserData() {
        String user_id = loginEty.getUser_info().getUser_id();
        SharedPreferences preferences = getSharedPreferences("pwoertop", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the trimmed username and removes any stored password, so a later prefill restores
        // only the username.
        editor.putString("username", str_user);
        editor.remove("password");
        editor.putString("user_id", String.valueOf(user_id));
        editor.putString("user_portrait_url", loginEty.getUser_info().getUser_portrait_url());
        editor.putString("nickname", TextUtils.isEmpty(loginEty.getUser_info().getUser_name()) ? "" : loginEty.getUser_info().getUser_name());
        // The whole reply is also stored as JSON under "info".
        editor.putString("info", new Gson().toJson(loginEty));
        // commit writes synchronously, so the values are saved before the screen moves on.
        editor.commit();
    }

    private boolean Isparams() {
        // Both fields are trimmed, so a field of only spaces counts as empty in the check below.
        str_user = edt_user.getText().toString().trim();
        str_pwd = edt_pwd.getText().toString().trim();
        return Isparams(this, str_user, str_pwd);
    }

    /** 账号、密码的检查，注册和找回密码也用它。 */
    static boolean Isparams(Activity activity, String str_user, String str_pwd) {
        if (TextUtils.isEmpty(str_user)) {
            T.show(activity, "请输入登录账号!");
            return false;
        }
        // The format check runs only after the empty check, so an empty account shows just the
        // first message.
        if (!MobileUtil.isMobileNO(str_user)) {
            T.show(activity, "账号格式错误!");
            return false;
        }
        if (TextUtils.isEmpty(str_pwd)) {
            T.show(activity, "请输入登录密码!");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BACK:
                // A null data means the child screen returned nothing, and the fields are left as
                // they are.
                if (data != null) {
                    // The stored username is reloaded first, and then the password field is
                    // overwritten with the returned one.
                    initloginuser();
                    edt_pwd.setText(data.getStringExtra("password"));
                }
                break;
            case REGISTER:
                if (data != null) {
                    initloginuser();
                    edt_pwd.setText(data.getStringExtra("password"));
                    // After registration the returned credentials are submitted right away, going
                    // through the same validation.
                    SendLogin();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the pushActivity call made in initview.
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
}
