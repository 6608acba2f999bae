/*
 * Shows the message screen by hosting a SystemMessageFragment under a fixed title. onCreate tints
 * the status bar on KitKat and later, injects the annotated views, registers the activity with the
 * app's activity manager, and then calls initview, which attaches the fragment to
 * ll_main_container. The class also acts as a ViewPager page-change listener. Of its three
 * callbacks, only page selection has an effect: it switches the title text. The back button
 * finishes the activity, and onDestroy pops it from the manager.
 */
package com.cynolia.powertop.aty;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.fragment.SystemMessageFragment;
import com.cynolia.powertop.mange.SetState;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyMessageAty extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private SystemMessageFragment msystemMessageFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this,0);
        }
        // Injection must happen before initview, because initview writes to tv_title.
        x.view().inject(this);
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        initview();
    }

    private void initview() {
        tv_title.setText("我的消息");
        //信息界面
        msystemMessageFragment = (SystemMessageFragment) getSupportFragmentManager().findFragmentById(R.id.ll_main_container);
        // When the FragmentManager has already restored a fragment into the container after a
        // recreation, it is reused rather than a second copy being added.
        if (msystemMessageFragment == null ) {
            msystemMessageFragment = new SystemMessageFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.ll_main_container,msystemMessageFragment).commit();
        }
    }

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
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 gets the messages title; every other index, for example 1 or 2, gets the
        // collection title.
        if (position == 0 ){
            tv_title.setText("我的消息");
        }else {
            tv_title.setText("我的收藏");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
