/*
 * Hosts four tab fragments switched by a radio group, and makes a second back press exit the app.
 * onCreate sets the layout, makes the status bar translucent on KitKat and later, and injects
 * views through xUtils. It then calls initview, which selects the home tab, sizes the tab icons,
 * attaches the listener and reattaches fragments that were restored. onCheckedChanged creates each
 * tab's fragment on its first selection and passes one transaction to hideAndShowFragment. That
 * method hides the visible tab and shows the chosen one. A static reference to the latest instance
 * lets finishAcitvity close it from elsewhere.
 */
package com.cynolia.powertop;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cynolia.powertop.fragment.DiscoverFragment;
import com.cynolia.powertop.fragment.HomeFragment;
import com.cynolia.powertop.fragment.InfoFragment;
import com.cynolia.powertop.fragment.NewsFragment;
import com.cynolia.powertop.mange.ScreenSize;
import com.cynolia.powertop.mange.SetState;
import com.cynolia.powertop.mange.T;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主页面，4个tab标签页面
 */

public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener{

    /**
     * Filled by x.view().inject in onCreate, so it is null until then.
     */
    @ViewInject(R.id.radiogroup) private RadioGroup radiogroup;

    /**
     * Every tab fragment in the container; used to find which ones to hide on a switch.
     */
    private ArrayList<Fragment> mFragmentList;
    private HomeFragment mHomeFragment;
    private InfoFragment mInfoFragment;
    private DiscoverFragment mDiscoverFragment;
    private NewsFragment mNewsFragment;

    /**
     * Window in milliseconds within which a second back press exits.
     */
    long waitTime = 2000;
    /**
     * Time of the back press that last showed the hint; starting at 0 makes the first press always
     * show it.
     */
    long touchTime = 0;
    /**
     * Set at the end of each onCreate, so it holds the most recently created instance.
     */
    private static MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(MainActivity.this, 0);
        }
        // Must run before initview, which uses the injected radiogroup.
        x.view().inject(this);

        initview();
        mainActivity = this;
    }

    private void initview() {
        // Home is checked before the listener is attached, so this selection fires no callback and
        // the home fragment is attached below instead.
        radiogroup.check(R.id.radio_home);
        initButtonSzie();
        radiogroup.setOnCheckedChangeListener(this);
        mFragmentList = new ArrayList<>();
        // After recreation the manager restores the tabs' fragments into the container, so track
        // and reuse them instead of adding duplicates.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) mHomeFragment = (HomeFragment) fragment;
            else if (fragment instanceof DiscoverFragment) mDiscoverFragment = (DiscoverFragment) fragment;
            else if (fragment instanceof InfoFragment) mInfoFragment = (InfoFragment) fragment;
            else if (fragment instanceof NewsFragment) mNewsFragment = (NewsFragment) fragment;
            else continue;
            // Only the four tab fragment types reach this line; others are skipped by continue.
            mFragmentList.add(fragment);
        }
        // Home is added here only if no restored instance was found; the other tabs wait for their
        // first selection.
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.ll_main_container, mHomeFragment).commit();
            mFragmentList.add(mHomeFragment);
        }
    }

    /**
     * Resizes the top drawable of each child to 21 dp square; every child must be a RadioButton
     * with a top drawable.
     */
    private void initButtonSzie() {
        //设置RadioButton顶部图片大小
        int HeadIconImgWH = ScreenSize.dip2px(this, 21);
        for (int i = 0; i < radiogroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radiogroup.getChildAt(i);
            Drawable[] drawable = radioButton.getCompoundDrawables();
            drawable[1].setBounds(0, 0, HeadIconImgWH, HeadIconImgWH);
            // setCompoundDrawables draws with the bounds already set on each drawable, which is
            // why setBounds runs first; index 1 is the top drawable.
            radioButton.setCompoundDrawables(drawable[0], drawable[1], drawable[2], drawable[3]);
        }
    }

    /**
     * 设置显示和隐藏的Fragment
     */
    private void hideAndShowFragment(FragmentTransaction transaction, Fragment fragment) {
        // Hides each tracked fragment that is showing; a fragment added in this same transaction
        // is not yet visible, so it is only shown.
        for (int i = 0; i < mFragmentList.size(); i++) {
            if (mFragmentList.get(i).isVisible()) {
                transaction.hide(mFragmentList.get(i));
            }
        }
        // Commits even after the state has been saved, so this switch may be lost if the activity
        // is restored.
        transaction.show(fragment).commitAllowingStateLoss();
    }

    /**
     * For example, the first tap on discover adds a new DiscoverFragment and shows it in one
     * transaction; later taps only hide and show.
     */
    @Override public void onCheckedChanged(RadioGroup radioGroup, int i) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (i){
            case R.id.radio_home:
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    transaction.add(R.id.ll_main_container, mHomeFragment);
                    mFragmentList.add(mHomeFragment);
                }
                hideAndShowFragment(transaction, mHomeFragment);
                break;
            case R.id.radio_discover:
                if (mDiscoverFragment == null) {
                    mDiscoverFragment = new DiscoverFragment();
                    transaction.add(R.id.ll_main_container, mDiscoverFragment);
                    mFragmentList.add(mDiscoverFragment);
                }
                hideAndShowFragment(transaction, mDiscoverFragment);
                break;
            case R.id.radio_info:
                if (mInfoFragment == null) {
                    mInfoFragment = new InfoFragment();
                    transaction.add(R.id.ll_main_container, mInfoFragment);
                    mFragmentList.add(mInfoFragment);
                }
                hideAndShowFragment(transaction, mInfoFragment);
                break;
            case R.id.radio_news:
                if (mNewsFragment == null) {
                    mNewsFragment = new NewsFragment();
                    transaction.add(R.id.ll_main_container, mNewsFragment);
                    mFragmentList.add(mNewsFragment);
                }
                hideAndShowFragment(transaction, mNewsFragment);
                break;
        }
    }


    /**
     * super is never called, so back always goes through the two-press check.
     */
    @Override public void onBackPressed() {
        ExitApp();
    }

    /**
     * Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500 (gap 1500 <
     * 2000) exits, while one at 12500 shows the hint again.
     */
    private void ExitApp() {
        long currentTime = System.currentTimeMillis();
        if((currentTime-touchTime)>=waitTime) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            touchTime = currentTime;
        }
        else {
            T.hideToast();
            //清除Activity栈中所有的Activity
            MyApplicaction.getController().getActivityManager().popAllActivity();
            finish();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        //将该Activity推出栈
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    /**
     * Throws NullPointerException if no MainActivity has been created yet.
     */
    public static void finishAcitvity() {
        mainActivity.finish();
    }
}
