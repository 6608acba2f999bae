/*
 * Shows the title, time and content of one notice fetched from the server. onCreate sets the
 * layout, tints the status bar on KitKat and later, and injects the annotated views. It then calls
 * initview, which registers the activity with the app's activity manager, reads the
 * notification_id extra and calls GetNoticeInfo. That method sends an asynchronous GET with the
 * stored token and the id while a progress dialog is shown. On success the JSON is parsed into
 * noticeInfoEty, and processnoticeinfo either fills the three text views or shows the server's
 * message; onDestroy pops the activity from the same manager.
 */
package com.cynolia.powertop.aty;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.dialog.ProgressDialog;
import com.cynolia.powertop.entities.NoticeInfoEty;
import com.cynolia.powertop.mange.SetState;
import com.cynolia.powertop.mange.T;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MeassageDetailsAty extends AppCompatActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_content_title)
    private TextView tv_content_title;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    private ProgressDialog progressDialog;
    /**
     * Taken from the launching intent; it is null when the extra was not supplied.
     */
    private String notification_id;
    /**
     * Assigned only in onSuccess, just before processnoticeinfo reads it, so that method always
     * sees the response that was just parsed.
     */
    private NoticeInfoEty noticeInfoEty;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meassage_details_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this,0);
        }
        // Must run after setContentView so the @ViewInject fields resolve against this layout, and
        // before initview, which writes to tv_title.
        x.view().inject(this);
        initview();
    }

    private void initview() {
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        tv_title.setText("消息详情");
        notification_id=getIntent().getStringExtra("notification_id");
        GetNoticeInfo();
    }

    private void GetNoticeInfo() {
        String token=MyApplicaction.getController().getToken();
        RequestParams params=new RequestParams("https://api.newsapp.example/index.php/index/import/noticeInfo");
        params.addQueryStringParameter("token",token);
        params.addQueryStringParameter("notification_id",notification_id);
        // A new dialog is created for each request, and the callbacks below close it.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在加载中");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("我的消息详情",result);
                Gson gson=new Gson();
                noticeInfoEty=gson.fromJson(result,NoticeInfoEty.class);
                processnoticeinfo();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
              // onFinished also runs after the other callbacks, so the dialog is closed on every
              // outcome; on success, onFinished is the only place that closes it.
              progressDialog.DisMiss();
              T.show(MeassageDetailsAty.this,getString(R.string.fail));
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

    private void processnoticeinfo() {
        // Code "1" means the notice was returned. TextUtils.equals accepts null, so a missing code
        // falls to the else branch and shows the server message instead.
        if (TextUtils.equals("1",noticeInfoEty.getCode())){
            NoticeInfoEty.InfoBean infoBean=noticeInfoEty.getInfo();
            tv_content_title.setText(infoBean.getNotification_title());
            tv_date.setText(infoBean.getNotification_time());
            tv_content.setText(infoBean.getNotification_content());
        }else {
            T.show(this,noticeInfoEty.getMsg());
        }
    }

    /**
     * xUtils binds this private method as the click listener of the back button.
     */
    @Event(value = {R.id.img_goback},type = View.OnClickListener.class)
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.img_goback:
                finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the pushActivity call made in initview.
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
}
