/*
 * Shows the collection screen by hosting an InformationFragment under a fixed title. onCreate
 * registers the activity with the app's activity manager, tints the status bar on KitKat and
 * later, injects the annotated views and calls initview. initview attaches the fragment to
 * ll_main_container. The back button finishes the activity, and onDestroy pops it from the
 * manager.
 */
package com.cynolia.powertop.aty;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.fragment.InformationFragment;
import com.cynolia.powertop.mange.SetState;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyCollectionAty extends AppCompatActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private InformationFragment myinformationFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_aty);
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this,0);
        }
        x.view().inject(this);
        initview();
    }

    private void initview() {
        tv_title.setText("我的收藏");
        //信息界面
        myinformationFragment = (InformationFragment) getSupportFragmentManager().findFragmentById(R.id.ll_main_container);
        // After a recreation such as a rotation, the FragmentManager has already restored the
        // fragment into the container, so a new one is added only when none is found; otherwise
        // two copies would stack.
        if (myinformationFragment == null ) {
            myinformationFragment = new InformationFragment();
            // commit is asynchronous, so the fragment is attached after onCreate returns, not at
            // this line.
            getSupportFragmentManager().beginTransaction().add(R.id.ll_main_container,myinformationFragment).commit();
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
        // Balances the pushActivity call made in onCreate.
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
}
