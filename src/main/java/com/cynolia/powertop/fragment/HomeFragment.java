/*
 * Shows the news home screen: a tab strip over a ViewPager with one NewsListFragment per selected
 * channel. The selected and unselected channel lists are read from, and written back to, the
 * app-named SharedPreferences as Gson JSON. mSelectedDatas and mfragments stay index-aligned,
 * because each channel-dialog callback edits both lists at the same positions. When the dialog
 * closes, the adapter, tab strip and current page are refreshed and both lists are saved. On first
 * view a privacy dialog must be accepted before the analytics, share and push SDKs are set up;
 * after that, a stored flag skips the dialog.
 */
package com.cynolia.powertop.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.tencent.tauth.Tencent;
import com.cynolia.powertop.MainActivity;
import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.adapter.ChannelPagerAdapter;
import com.cynolia.powertop.aty.SearchNewsAty;
import com.cynolia.powertop.aty.WebAty;
import com.cynolia.powertop.dialog.ChannelDialogFragment;
import com.cynolia.powertop.entities.AllCategoryEty;
import com.cynolia.powertop.entities.Channel;
import com.cynolia.powertop.listener.OnChannelListener;
import com.cynolia.powertop.service.IntentService;
import com.cynolia.powertop.service.PushService;
import com.cynolia.powertop.utils.SharePUtils;
import com.astuetz.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener , OnChannelListener {

    /**
     * Public, and changed in place rather than replaced, so any holder of these list references
     * sees the edits; entry i pairs with fragment i in mfragments.
     */
    public List<Channel> mSelectedDatas = new ArrayList<Channel>();
    public List<Channel> mUnSelectedDatas = new ArrayList<Channel>();
    private List<Fragment> mfragments;
    private ChannelPagerAdapter mTitlePagerAdapter;
    Intent intent=null;
    private  AllCategoryEty allCategoryEty;
    private PagerSlidingTabStrip tab;
    private ViewPager mViewPager;
    private Dialog privacyDialog;
    /**
     * Channel to return to after the dialog closes: set to the current page's channel on opening,
     * and overwritten by onChannelClick.
     */
    private  Channel channel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tab=(PagerSlidingTabStrip)view.findViewById(R.id.tabs);
        mViewPager=(ViewPager)view.findViewById(R.id.viewPager);
        view.findViewById(R.id.icon_category).setOnClickListener(this);
        view.findViewById(R.id.img_search).setOnClickListener(this);
        // inittab uses tab and mViewPager, so both must be bound before it runs.
        inittab();
        // Only the accept button writes "1", so any other stored value, including none, shows the
        // dialog again each time the view is created.
        if(!"1".equals(SharePUtils.getString(getActivity(), "privacyTag"))){
            showPrivacyDialog();
        }else{
            initUM();
        }
    }

    private void inittab() {
        // Both preference keys hold JSON arrays of Channel, or nothing when the first start could
        // not fetch the categories. The parsed lists are added to the field lists, not put in their place.
        String explore_title_selected = getActivity().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE).getString("explore_title_selected", "");
        String explore_title_unselected = getActivity().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE).getString("explore_title_unselected", "");
        // Gson returns null for an empty string, which the null checks below handle.
        List<Channel> selectedDatas = new Gson().fromJson(explore_title_selected, new TypeToken<List<Channel>>() {}.getType());
        List<Channel> unSelectedDatas = new Gson().fromJson(explore_title_unselected, new TypeToken<List<Channel>>() {}.getType());
        if (selectedDatas != null) mSelectedDatas.addAll(selectedDatas);
        if (unSelectedDatas != null) mUnSelectedDatas.addAll(unSelectedDatas);
        mfragments = new ArrayList<>();
       // One fragment per selected channel, whose "type" argument carries the channel title, so
       // fragment i always serves channel i.
       for (int i = 0; i < mSelectedDatas.size(); i++) {
            NewsListFragment fragment = new NewsListFragment();
           Bundle bundle = new Bundle();
            bundle.putString("type", mSelectedDatas.get(i).getTitle());
            fragment.setArguments(bundle);
            mfragments.add(fragment);
        }
        mTitlePagerAdapter =
                new ChannelPagerAdapter(getChildFragmentManager(), mfragments, mSelectedDatas);
        mViewPager.setAdapter(mTitlePagerAdapter);
        tab.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        // With a limit equal to the channel count, every created page stays alive while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(mSelectedDatas.size());
        SetCurSelect(0);
    }
    /**
     * Flags only the channel at pos as selected and clears the rest; e.g. size 3 and pos 1 gives
     * false, true, false, while a pos outside 0..size-1 clears every flag.
     */
    private void SetCurSelect(int pos)
    {
        for(int i=0;i<mSelectedDatas.size();i++)
        {
            if(i==pos)
            {
                mSelectedDatas.get(i).setIsselect(true);
            }else{
                mSelectedDatas.get(i).setIsselect(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.img_search:
                Intent intent = new Intent();
                intent.setClass(getContext(),SearchNewsAty.class);
                startActivity(intent);
                break;
            case R.id.icon_category:
                // With no channels, get(getCurrentItem()) would throw, so the dialog is not
                // opened.
                if (mSelectedDatas.isEmpty()) break;
                channel = mSelectedDatas.get(mViewPager.getCurrentItem());
                SetCurSelect(mViewPager.getCurrentItem());
                // The dialog gets the live lists and reports each edit through the
                // OnChannelListener callbacks below, which keep mfragments in step.
                ChannelDialogFragment channelDialogFragment = ChannelDialogFragment.newInstance( mSelectedDatas, mUnSelectedDatas);
                channelDialogFragment.setOnChannelListener(this);
                channelDialogFragment.show(getChildFragmentManager(), "CHANNEL");
                channelDialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Order matters: the adapter first, then an offscreen limit for the new
                        // count, then the tab strip titles, and only then UpdateTab chooses the
                        // page.
                        mTitlePagerAdapter.notifyDataSetChanged();
                        mViewPager.setOffscreenPageLimit(mSelectedDatas.size());
                        tab.notifyDataSetChanged();
                        UpdateTab();

                        SharedPreferences.Editor editor = getActivity().getSharedPreferences(getString(R.string.app_name),
                                Context.MODE_PRIVATE).edit();
                        editor.putString("explore_title_selected", new Gson().toJson(mSelectedDatas));
                        editor.putString("explore_title_unselected", new Gson().toJson(mUnSelectedDatas));
                        // commit writes synchronously, so the next inittab reads the edited lists.
                        editor.commit();
                    }
                });

                break;
        }
    }
    /**
     * Goes back to the remembered channel at its new index, found through Channel's equals; e.g.
     * moved from 2 to 0 gives page 0. If it left the selected list, page 0 is used.
     */
    private void UpdateTab() {
        if (mSelectedDatas.contains(channel))
        {
             SetCurSelect(mSelectedDatas.indexOf(channel));
             mViewPager.setCurrentItem(mSelectedDatas.indexOf(channel));
        }else{
            mViewPager.setCurrentItem(0);
            SetCurSelect(0);
        }

    }

    @Override
    public void onItemMove(int starPos, int endPos) {
        listMove(mSelectedDatas, starPos, endPos);
        listMove(mfragments, starPos, endPos);

    }

    @Override
    public void onMoveToMyChannel(int starPos, int endPos) {

        // E.g. starPos 1, endPos 3: the second unselected channel becomes selected entry 3, with a
        // fresh fragment inserted at index 3 beside it.
        Channel channel = mUnSelectedDatas.remove(starPos);
        mSelectedDatas.add(endPos,channel );

        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", channel.getTitle());
        fragment.setArguments(bundle);
        mfragments.add(endPos, fragment);
        mTitlePagerAdapter.notifyDataSetChanged();

    }

    @Override
    public void onMoveToOtherChannel(int starPos, int endPos) {

        // Removing at starPos from both lists keeps the remaining pairs aligned; the removed
        // channel's fragment is dropped.
        mUnSelectedDatas.add(endPos, mSelectedDatas.remove(starPos));
        mfragments.remove(starPos);
        mTitlePagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChannelClick(Channel channel) {
        this.channel = channel;
    }


    /**
     * Raw List, so one helper moves both channels and fragments. endPos counts in the list after
     * removal: [A,B,C,D] moved 0→2 gives [B,C,A,D].
     */
    private void listMove(List list, int starPos, int endPos) {
        Object o = list.get(starPos);
        list.remove(starPos);
        list.add(endPos, o);
    }
    /**
     * Builds a dialog that outside touches cannot close. Tapping the text opens the WebAty privacy
     * page. Cancel closes every tracked activity and the main one. Accept stores the flag and runs
     * initUM.
     */
    public void showPrivacyDialog() {
        privacyDialog = new Dialog(getActivity(), R.style.MyDialog);
        privacyDialog.setContentView(R.layout.dialog_privacy);
        privacyDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = privacyDialog.getWindow().getAttributes();
        lp.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        TextView privacyTV=(TextView)privacyDialog.findViewById(R.id.privacyTV);
        privacyTV.setText(Html.fromHtml("我们依据最新的监管要求更新了，<font color='#1192FB'>《隐私权专项条款》</font>（点击了解更新后的详细内容），特向您说明如下："));
        privacyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=new Intent(getActivity(),WebAty.class);
                intent.putExtra("type",WebAty.PRIVACY);
                startActivity(intent);
            }
        });
        TextView nameTV=(TextView)privacyDialog.findViewById(R.id.nameTV);
        nameTV.setText(Html.fromHtml("1、为向您提供交易相关基本功能，我们会手机、使用必要的信息;<br/>2、我们可能会获取您的本机识别码、位置等信息，您有权拒绝或取消授权;<br/>3、我们会采取业界先进的安全措施保护您的信息安全;<br/>4、未经您同意，我们不会从第三方处获取、共享或向其提供您的信息;"));
        TextView cancelTV=(TextView)privacyDialog.findViewById(R.id.cancelTV);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
                MyApplicaction.getController().getActivityManager().popAllActivity();
                MainActivity.finishAcitvity();
            }
        });
        TextView ensureTV=(TextView)privacyDialog.findViewById(R.id.ensureTV);
        ensureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
                SharePUtils.put(getActivity(), "privacyTag","1");
                initUM();
            }
        });
        // Guards against showing the same dialog twice.
        if (!privacyDialog.isShowing()) {
            privacyDialog.show();
        }
    }

    /**
     * Runs only after consent: from the accept button, or on later views once the flag is "1". It
     * sets up Umeng analytics and share-platform keys, marks permission as granted for the Tencent
     * SDK, registers the host activity with the app's activity manager and starts the push
     * service.
     */
    private void initUM(){
        UMConfigure.init(MyApplicaction.getController(), "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null);

        UMConfigure.setLogEnabled(false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setWXFileProvider("com.umeng.soexample.fileprovider");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET","http://sns.whalecloud.com");
        PlatformConfig.setSinaFileProvider("com.umeng.soexample.fileprovider");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.umeng.soexample.fileprovider");

        Tencent.setIsPermissionGranted(true);
        //初始推送
        MyApplicaction.getController().getActivityManager().pushActivity(getActivity());
        PushManager.getInstance().initialize(MyApplicaction.getController(), PushService.class);
        PushManager.getInstance().registerPushIntentService(MyApplicaction.getController(), IntentService.class);
    }

}
