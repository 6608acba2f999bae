/*
 * Shows the personal page: avatar and name, rows that open profile, messages, history and
 * collection (each sends the user to login when no user id is stored), plus opinion, settings,
 * about and a share popup. User data comes from the static userInfoBean, falling back to the
 * application controller. It is redrawn on view creation, on every onResume, after login results,
 * and on the EventBus messages "refreshMy" and "clearMy". The share popup is built once and dims
 * the activity window while shown; a tapped grid label selects the share platform.
 */
package com.cynolia.powertop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.adapter.ShareAdp;
import com.cynolia.powertop.aty.BrowsingHistoryAty;
import com.cynolia.powertop.aty.LoginAty;
import com.cynolia.powertop.aty.MyCollectionAty;
import com.cynolia.powertop.aty.MyMessageAty;
import com.cynolia.powertop.aty.OpinionAty;
import com.cynolia.powertop.aty.PersonalinformationAty;
import com.cynolia.powertop.aty.SettingsAty;
import com.cynolia.powertop.aty.WebAty;
import com.cynolia.powertop.entities.LoginEty;
import com.cynolia.powertop.mange.UMShareManage;
import com.cynolia.powertop.utils.HandleEvent;
import com.cynolia.powertop.utils.SharePUtils;
import com.cynolia.powertop.utils.StringUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.cynolia.powertop.views.MyGridView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class InfoFragment extends Fragment implements View.OnClickListener
        , PopupWindow.OnDismissListener, AdapterView.OnItemClickListener{
    private CircleImageView img_head;
    private  TextView tv_name;
    /**
     * Static, so every InfoFragment instance shares it; set from the login result and nulled by
     * "clearMy".
     */
    public static LoginEty.UserInfoBean userInfoBean;
    private PopupWindow mPopupWindow;
    private WindowManager.LayoutParams lp;
    private View popupView ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration lasts until onDestroyView, so events reach this instance while its view exists.
        EventBus.getDefault().register(this);
        img_head=(CircleImageView)view.findViewById(R.id.img_head);
        tv_name=(TextView)view.findViewById(R.id.tv_name);
        view.findViewById(R.id.tv_opinion).setOnClickListener(this);
        view.findViewById(R.id.ll_info).setOnClickListener(this);
        view.findViewById(R.id.tv_settings).setOnClickListener(this);
        view.findViewById(R.id.tv_share).setOnClickListener(this);
        view.findViewById(R.id.tv_about).setOnClickListener(this);
        view.findViewById(R.id.ll_footprint).setOnClickListener(this);
        view.findViewById(R.id.ll_message).setOnClickListener(this);
        view.findViewById(R.id.tv_collection).setOnClickListener(this);

        initdata();
    }
    /**
     * Reloads the static bean from the controller only when it is empty. With a bean, the avatar
     * comes from the bean's URL. The name shows the default label when the bean's name is empty,
     * and otherwise the userName stored in preferences. Without a bean, the logged-out avatar and
     * label are shown.
     */
    private void initdata(){
        if (StringUtil.isObjectEmpty(userInfoBean)) {
            userInfoBean=MyApplicaction.getController().getUserInfoBean();
        }
        String userId = SharePUtils.getString(getActivity(), "userId");
        String userName = SharePUtils.getString(getActivity(), "userName");
        String headImg = SharePUtils.getString(getActivity(), "headImg");
        Log.e("--userId--",userId);
        Log.e("--userName--",userName);
        Log.e("--headImg--",headImg);
        if (!StringUtil.isObjectEmpty(userInfoBean)){
            ImageOptions options = new ImageOptions.Builder().setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setCircular(true).build();
            x.image().bind(img_head,userInfoBean.getUser_portrait_url(),options);
            tv_name.setText(TextUtils.isEmpty(userInfoBean.getUser_name())?"头条用户":userName );
        }else{
            img_head.setImageResource(R.mipmap.ic_default_head);
            tv_name.setText("未登录");
        }
    }
    private void refreshUI() {
        //刷新UI
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                initdata();
            }
        });
    }
    /**
     * POSTING runs this on the poster's thread and the handler touches views, so these events must
     * be posted from the main thread. "refreshMy" reads name and avatar from preferences, not from
     * the bean.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(HandleEvent event)
    {
        if ("refreshMy".equals(event.getMsg())){
            Log.e("触发了evb","加载");
            String userName = SharePUtils.getString(getActivity(), "userName");
            String headImg = SharePUtils.getString(getActivity(), "headImg");
            //设置圆形数据
            ImageOptions options = new ImageOptions.Builder().setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setCircular(true).build();
            x.image().bind(img_head,headImg,options);
            tv_name.setText(TextUtils.isEmpty(userName)?"头条用户":userName );
        }else  if ("clearMy".equals(event.getMsg())){
            Log.e("触发了evb","清空");
            // Only the static field is cleared, so if the controller still holds a bean, the next
            // initdata (e.g. in onResume) reloads it.
            userInfoBean=null;
            img_head.setImageResource(R.mipmap.ic_default_head);
            tv_name.setText("未登录");
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated; without it, the bus would keep delivering
        // to this instance after its views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ll_info:
                String userId1 = SharePUtils.getString(getActivity(), "userId");
                Log.e("---资料---",userId1+"");

                // A user id counts as present unless it is null, empty or the literal text "null";
                // the other rows use the same test.
                if (!(userId1 == null || "".equals(userId1) || "null".equals(userId1))){
                    startActivity(new Intent(getActivity(), PersonalinformationAty.class));
                }else{
                    // Request code 100 brings the login result back to onActivityResult. The other
                    // rows start login without a result, so their logins do not come back here.
                    startActivityForResult(new Intent(getActivity(), LoginAty.class),100);
                }
                break;
            case R.id.ll_message:
                String userId = SharePUtils.getString(getActivity(), "userId");
                Intent intent = new Intent();
                if (!(userId == null || "".equals(userId) || "null".equals(userId))){
                    intent.setClass(getContext(),MyMessageAty.class);
                }else{
                    intent.setClass(getContext(),LoginAty.class);
                }
                startActivity(intent);
                break;
            case R.id.ll_footprint:
                String userId2 = SharePUtils.getString(getActivity(), "userId");
                Intent intent1 = new Intent();
                if (!(userId2 == null || "".equals(userId2) || "null".equals(userId2))){
                    intent1.setClass(getContext(),BrowsingHistoryAty.class);
                }else{
                    intent1.setClass(getContext(),LoginAty.class);
                }
                startActivity(intent1);
                break;
            case R.id.tv_opinion:
                Intent intent2 = new Intent();
                intent2.setClass(getContext(),OpinionAty.class);
                startActivity(intent2);
                break;
            case R.id.tv_settings:
                startActivity(new Intent(getActivity(), SettingsAty.class));
                break;
            case R.id.tv_share:
                ShowShare();
                break;
            case R.id.tv_about:
                Intent intentabout = new Intent();
                intentabout.setClass(getContext(), WebAty.class);
                intentabout.putExtra("type",WebAty.ABOUT);
                startActivity(intentabout);
                break;
            case R.id.tv_collection:
                String userId3 = SharePUtils.getString(getActivity(), "userId");
                Intent intentall = new Intent();
                if (!(userId3 == null || "".equals(userId3) || "null".equals(userId3))){
                    intentall.putExtra("type",1);
                    intentall.setClass(getContext(),MyCollectionAty.class);
                }else{
                    intentall.setClass(getContext(),LoginAty.class);
                }
                startActivity(intentall);
                break;
            // The cancel button lives in the popup view, which uses this fragment as its click
            // listener.
            case R.id.btn_cancel:
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. For code 100 the result must carry a "userInfo"
        // extra, since its fields are read straight away.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                Log.e("----", "100");
                userInfoBean = (LoginEty.UserInfoBean) data.getSerializableExtra("userInfo");
                MyApplicaction.getController().setUserInfoBean(userInfoBean);
                MyApplicaction.getController().setUser_id(userInfoBean.getUser_id());
                MyApplicaction.getController().setToken(userInfoBean.getToken_value());
                initdata();
            }else  if (requestCode == 2000) {
                Log.e("----", "2000");
                // For 2000, the controller's user, id and token are cleared and the logged-out
                // view is drawn. initdata then redraws from whatever bean the extra carried,
                // reloading from the now-empty controller only when that bean is empty.
                userInfoBean = (LoginEty.UserInfoBean) data.getSerializableExtra("userInfo");
                MyApplicaction.getController().setUserInfoBean(null);
                MyApplicaction.getController().setUser_id(null);
                MyApplicaction.getController().setToken(null);
                img_head.setImageResource(R.mipmap.ic_default_head);
                tv_name.setText("未登录");
                initdata();
            }
        }
    }

    /**
     * The popup is built on first use and reused afterwards; later calls toggle it. Passing true
     * as the focusable argument lets the popup take the back key and touches.
     */
    private void ShowShare() {
        if(mPopupWindow == null) {
             popupView = getActivity().getLayoutInflater().inflate(R.layout.layout_share_popupwindow, null);

            MyGridView mMyGridView=(MyGridView)popupView.
                    findViewById(R.id.mygridview);
            ShareAdp mShareAdp=new ShareAdp(getContext());
            mMyGridView.setAdapter(mShareAdp);
            mMyGridView.setOnItemClickListener(this);
            popupView.findViewById(R.id.btn_cancel).setOnClickListener(this);
            // 创建PopupWindow实例
            mPopupWindow = new PopupWindow(popupView, GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.WRAP_CONTENT, true);
            // 点击其他地方消失
            mPopupWindow.setTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 响应返回键必须的语句。
            mPopupWindow.setAnimationStyle(R.style.main_menu_animstyle);
            mPopupWindow.setOnDismissListener(this);
        }

        if(mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
            // Dims the whole activity window to half opacity; onDismiss restores full opacity
            // however the popup closes.
            SetActivityBackground(0.5f);
        }
    }

    @Override
    public void onDismiss() {
        SetActivityBackground(1f);
    }
    @Override
    public void onResume() {
        super.onResume();
        initdata();
    }
    /**
     * Caches the window's attributes object on first use and reuses it for each later alpha
     * change.
     */
    private void SetActivityBackground(float alpha) {
        if(lp == null)
            lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long l) {

        mPopupWindow.dismiss();
        String item = (String)parent.getItemAtPosition(position);
        if (TextUtils.equals("微信好友",item)){
            UMShareManage.share(SHARE_MEDIA.WEIXIN,getActivity());
        }else if(TextUtils.equals("微信朋友圈",item)){
            UMShareManage.share(SHARE_MEDIA.WEIXIN_CIRCLE,getActivity());
        }else if(TextUtils.equals("QQ好友",item)){
            UMShareManage.share(SHARE_MEDIA.QQ,getActivity());
        }else if(TextUtils.equals("QQ空间",item)){
            UMShareManage.share(SHARE_MEDIA.QZONE,getActivity());
        }else if(TextUtils.equals("新浪微博",item)){
            UMShareManage.share(SHARE_MEDIA.SINA,getActivity());
        }
    }

}
