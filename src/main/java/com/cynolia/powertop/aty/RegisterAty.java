/*
 * Register screen flow: onCreate loads the layout named by the protected fields, injects the
 * annotated views and pushes itself onto the app's ActivityManager. A tap on the submit button
 * validates the inputs through LoginAty.Isparams, then posts user_name and pwd asynchronously
 * behind a ProgressDialog. processregister handles the JSON answer: it always toasts msg, and only
 * on code "1" does it save the username, return the password as the result and finish. onDestroy
 * pops the activity again.
 */
package com.cynolia.powertop.aty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynolia.powertop.BaseActivity;
import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.dialog.ProgressDialog;
import com.cynolia.powertop.mange.SetState;
import com.cynolia.powertop.mange.T;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 注册。成功后把账号存进 "pwoertop"，带着密码返回，LoginAty 随即用它们登录。
 * RetrievepasswordAty 走同一流程，只换布局、标题和接口。
 */
public class RegisterAty extends BaseActivity {

    /**
     * These four fields are protected so a subclass can replace them before onCreate reads them.
     */
    protected int layout = R.layout.activity_register_aty;
    protected String title = "注册";
    protected String url = "https://api.newsportal.example/index.php/index/Index/register";
    protected String waiting = "正在注册中";

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.edt_user)
    private EditText edt_user;
    @ViewInject(R.id.edt_pwd)
    private EditText edt_pwd;
    private ProgressDialog progressDialog;
    /**
     * Isparams fills both fields just before the post; processregister reads them later, so they
     * keep the values that were sent.
     */
    private String str_user, str_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        // Injection must follow setContentView, because the annotated views are looked up in the
        // content that was just set.
        x.view().inject(this);
        initview();
    }

    private void initview() {
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        tv_title.setText(title);
    }

    @Event(type = View.OnClickListener.class,
            value = {R.id.img_goback, R.id.btn_register, R.id.btn_submit, R.id.tv_agreement})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.img_goback:
                finish();
                break;
            case R.id.btn_register:
            case R.id.btn_submit:
                SendRegister();
                break;
            case R.id.tv_agreement:
                Intent intent = new Intent(this, WebAty.class);
                intent.putExtra("type", WebAty.REGISTERAGREEMENT);
                startActivity(intent);
                break;
        }
    }

    private void SendRegister() {
        if (Isparams()) {
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("user_name", str_user);
            params.addBodyParameter("pwd", str_pwd);
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(this, waiting);
            // xUtils calls onFinished after onSuccess, onError or onCancelled, so the dialog is
            // always dismissed there; the extra DisMiss calls do nothing once it has closed, since
            // DisMiss checks isShowing.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    processregister(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    progressDialog.DisMiss();
                    T.show(RegisterAty.this, getString(R.string.fail));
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

    private void processregister(String result) {
        try {
            JSONObject object = new JSONObject(result);
            T.show(this, object.optString("msg"));
            // optString yields "" for a missing code, so an answer without one counts as failure
            // and the screen stays open.
            if (TextUtils.equals("1", object.optString("code"))) {
                SharedPreferences.Editor editor = getSharedPreferences("pwoertop", Context.MODE_PRIVATE).edit();
                editor.putString("username", str_user);
                // commit writes synchronously, so the username is already stored before finish
                // returns control to the caller.
                editor.commit();
                setResult(RESULT_OK, new Intent().putExtra("password", str_pwd));
                finish();
            }
        } catch (JSONException e) {
            // A body that is not JSON shows the generic failure toast and leaves the form as it
            // was.
            T.show(this, getString(R.string.fail));
        }
    }

    private boolean Isparams() {
        str_user = edt_user.getText().toString().trim();
        str_pwd = edt_pwd.getText().toString().trim();
        return LoginAty.Isparams(this, str_user, str_pwd);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the pushActivity in initview.
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
}
