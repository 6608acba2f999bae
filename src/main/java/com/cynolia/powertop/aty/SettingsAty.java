/*
 * Settings screen with two switches, cache clearing, a privacy page, logout and account
 * cancellation. It registers itself with the application's activity manager when created and
 * removes itself when destroyed. One switch follows and controls the push SDK's on/off state, the
 * other stores a boolean under "sp" through SharePUtils. Logout clears the user fields in the
 * "pwoertop" preferences and on the application controller, pops the managed activities, posts a
 * sticky "clearMy" event and opens the login screen; cancellation runs the same logout after a
 * one-second delay.
 */
package com.cynolia.powertop.aty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.kyleduo.switchbutton.SwitchButton;
import com.cynolia.powertop.BaseActivity;
import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.dialog.ProgressDialog;
import com.cynolia.powertop.dialog.PromptDialog;
import com.cynolia.powertop.mange.DataCleanManager;
import com.cynolia.powertop.mange.Deletefile;
import com.cynolia.powertop.mange.SDPath;
import com.cynolia.powertop.mange.SetState;
import com.cynolia.powertop.mange.T;
import com.cynolia.powertop.utils.HandleEvent;
import com.cynolia.powertop.utils.SharePUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 系统设置
 */
public class SettingsAty extends BaseActivity implements PromptDialog.MenuDialogListener {
    /**
     * Shared field reused by the privacy click to start WebAty with the privacy type.
     */
    Intent intent = null;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.cancellation)
    private TextView cancellation;
    @ViewInject(R.id.privacy)
    private TextView privacy;
    @ViewInject(R.id.sb)
    private SwitchButton sb;
    @ViewInject(R.id.sb_default)
    private SwitchButton sb_default;
    private PromptDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        x.view().inject(this);
        initview();
    }

    private void initview() {
        // Pairs with popActivity in onDestroy, so the manager holds this screen only while it
        // exists.
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        tv_title.setText("设置");
        initswitchbutton();
    }

    /**
     * 初始化switchbutton
     */
    private void initswitchbutton() {
        //个推开关
        sb_default.setThumbColorRes(android.R.color.white);
        sb_default.setBackColorRes(R.drawable.bg_switchbutton_chage);
        // The listener is attached before the initial setChecked below, so matching the switch to
        // the SDK state can invoke it; it then only requests the state the SDK already reports.
        sb_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    PushManager.getInstance().turnOnPush(SettingsAty.this);
                else
                    PushManager.getInstance().turnOffPush(SettingsAty.this);
            }
        });

        boolean turnOnPush = PushManager.getInstance().isPushTurnedOn(this);
        sb_default.setChecked(turnOnPush);

        sb.setThumbColorRes(android.R.color.white);
        sb.setBackColorRes(R.drawable.bg_switchbutton_chage);
        sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePUtils.put(SettingsAty.this, "sp", isChecked);
            }
        });
        // When "sp" has never been saved it defaults to true, and the stored value is cast back to
        // boolean.
        sb.setChecked((boolean) SharePUtils.get(this, "sp", true));
    }

    @Event(type = View.OnClickListener.class, value = {R.id.img_goback, R.id.cancellation, R.id.tv_empty, R.id.btn_exit, R.id.privacy})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.img_goback:
                finish();
                break;
            case R.id.privacy:
                intent = new Intent(this, WebAty.class);
                intent.putExtra("type", WebAty.PRIVACY);
                startActivity(intent);
                break;
            case R.id.tv_empty:
                // The dialog reports its buttons through LiftButtonClick for the left one and
                // RightButtonClick for the right one.
                promptDialog = PromptDialog.newInstance("是否清空缓存", "取消", "清空");
                promptDialog.Setistener(this);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                promptDialog.show(fragmentTransaction, "df");
                break;
            case R.id.btn_exit:
                ExitLogin();
                break;
            case R.id.cancellation:
                SharedPreferences sp = getSharedPreferences("pwoertop", Context.MODE_PRIVATE);
                String user_id = sp.getString("user_id", "");
                // With no stored user_id the click does nothing and shows nothing.
                if (!TextUtils.isEmpty(user_id)) {
                    final ProgressDialog progressDialog = new ProgressDialog();
                    progressDialog.ShowDialog(this, "正在注销中");
                    // Only a one-second delay on the view's handler comes before the toast, the
                    // dialog dismissal and the logout.
                    cancellation.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            T.show(SettingsAty.this, "注销成功");
                            progressDialog.DisMiss();
                            ExitLogin();
                        }
                    }, 1000);
                }
                break;
        }
    }

    /**
     * 退出登录
     */
    private void ExitLogin() {
        SharedPreferences sp = getSharedPreferences("pwoertop", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("user_id", "");
        edit.putString("user_portrait_url", "");
        edit.putString("info", "");
        // commit writes synchronously, so the cleared user fields are stored before the activity
        // stack is popped.
        edit.commit();
        MyApplicaction.getController().setUserInfoBean(null);
        MyApplicaction.getController().setUser_id(null);
        MyApplicaction.getController().setToken(null);
        //关闭堆栈里面所有的activity
        MyApplicaction.getController().getActivityManager().popAllActivity();

        SharePUtils.putString(this, "headImg", "");
        SharePUtils.putString(this, "userId", "");
        SharePUtils.putString(this, "userName", "");
        SharePUtils.putString(this, "token", "");
        // Posting it sticky lets subscribers that register after this call still receive it.
        EventBus.getDefault().postSticky(new HandleEvent("clearMy"));
        Intent intent = new Intent();
        intent.setClass(this, LoginAty.class);
        // The login screen is started after the stack is cleared, with isback set to false.
        intent.putExtra("isback", false);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void LiftButtonClick() {
        // The left button only closes the dialog.
        promptDialog.dismiss();
    }

    @Override
    public void RightButtonClick() {
        promptDialog.dismiss();
        // The app cache is cleared first, then every file under the path from SDPath is deleted;
        // the toast is shown without any check of the result.
        DataCleanManager.clearAllCache(this);
        String path = SDPath.getSDPath(this);
        Deletefile.delAllFile(path);
        T.show(this, "已清空缓存");
    }
}
