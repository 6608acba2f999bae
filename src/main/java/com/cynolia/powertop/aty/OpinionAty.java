/*
 * Collects feedback text, posts it in the form field "contents" to the feedback endpoint through
 * xUtils, and shows the server's reply message. onCreate must inject the views before initview
 * sets the title. The submit click checks the input, opens a progress dialog and starts the POST.
 * The response callback parses the body into OpinionEty and closes the screen only when the
 * returned code is "1". The activity registers itself with the application's activity manager in
 * initview and removes itself in onDestroy.
 */
package com.cynolia.powertop.aty;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynolia.powertop.BaseActivity;
import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.dialog.ProgressDialog;
import com.cynolia.powertop.entities.OpinionEty;
import com.cynolia.powertop.mange.SetState;
import com.cynolia.powertop.mange.T;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 意见反馈
 */
public class OpinionAty extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.edt_content)
    private EditText edt_content;      //反馈内容的输入框
    private ProgressDialog progressDialog;

    private OpinionEty opinionEty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_aty);
        // The status bar call runs only on API 19 and above; older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }

        // Injection must come before initview, because tv_title and edt_content stay null until
        // xUtils fills the @ViewInject fields.
        x.view().inject(this);
        initview();
    }

    private void initview() {
        MyApplicaction.getController().getActivityManager().pushActivity(OpinionAty.this);
        tv_title.setText("意见反馈");
    }

    /**
     * xUtils binds this private method to the back and submit views; the empty interface onClick
     * at the end of the class is not used for them.
     */
    @Event(value = {R.id.img_goback, R.id.btn_submit}, type = View.OnClickListener.class)
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.img_goback:
                finish();
                break;

            case R.id.btn_submit:
                SubmitOpinion();
                break;
        }
    }

    /**
     * 提交意见
     */
    private void SubmitOpinion() {
        // Trimming makes whitespace-only input count as empty, so it is rejected with a toast and
        // no request is sent.
        String str_content = edt_content.getText().toString().trim();
        if (TextUtils.isEmpty(str_content)) {
            T.show(OpinionAty.this, "请输入反馈的内容");
        } else {
            RequestParams params = new RequestParams("http://api.newsapp.example/index.php/index/index/feedback");
            params.addBodyParameter("contents", str_content);
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(OpinionAty.this, "正在反馈中");
            // onSuccess leaves the dialog open; onFinished, which xUtils calls after success,
            // error or cancel, is what closes it on the success path.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    opinionEty = new Gson().fromJson(result, OpinionEty.class);
                    processopinion();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    progressDialog.DisMiss();
                    T.show(OpinionAty.this, getString(R.string.fail));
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

    /**
     * 处理意见反馈的返回值
     */
    private void processopinion() {
        T.show(OpinionAty.this, opinionEty.getMsg());
        // Only the string code "1" means success; for any other code the screen stays open with
        // the typed text, so the user can read the message and retry.
        if (TextUtils.equals("1", opinionEty.getCode())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with pushActivity in initview so the activity manager never holds a destroyed
        // screen.
        MyApplicaction.getController().getActivityManager().popActivity(OpinionAty.this);
    }

    @Override
    public void onClick(View view) {

    }
}
