/*
 * Shows one of three fixed web pages (about, registration agreement, privacy) in a WebView with
 * JavaScript on, picking the page and title from the "type" extra. A missing extra means ABOUT,
 * and a number other than 1, 2 or 3 leaves the title and page empty. The screen registers with the
 * application's activity manager on creation and removes itself on destroy.
 */
package com.cynolia.powertop.aty;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.mange.SetState;
import com.cynolia.powertop.views.ProgressWebView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WebAty extends AppCompatActivity {

    /**
     * Values callers put in the "type" extra; each maps to one URL and title in LoadUrl.
     */
    public static final int ABOUT = 1;
    public static final int REGISTERAGREEMENT = 2;
    public static final int PRIVACY = 3;
    @ViewInject(R.id.webview)
    private ProgressWebView webview;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_aty);

        // The translucent status bar is applied only on API level 19 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }

        x.view().inject(this);
        initview();
    }

    private void initview() {
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        type=getIntent().getIntExtra("type", ABOUT);
        webview.getSettings().setJavaScriptEnabled(true);
        // A wide viewport with overview mode lays the page out at its own width and then zooms out
        // to fit the screen.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        LoadUrl();
    }

    private void LoadUrl() {
        switch (type) {
            case ABOUT:
                tv_title.setText("关于我们");
                webview.loadUrl("http://api.newsportal.example/index.php/admin/Index/about");
                break;
            case REGISTERAGREEMENT:
                tv_title.setText("注册协议");
                webview.loadUrl("http://api.newsportal.example/index.php/admin/Index/registration");
                break;
            case PRIVACY:
                tv_title.setText("隐私协议");
                webview.loadUrl("https://www.newsportal.example/html/privacy.html");
                break;
        }
    }


    @Event(value = {R.id.img_goback}, type = View.OnClickListener.class)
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
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
}
