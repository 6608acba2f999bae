/*
 * Splash screen that gates entry to the app on two parallel tasks: a one-second timer and a
 * category request. The category reply is merged with the locally saved channel lists. Only when
 * the timer has finished and the reply (or its failure) has been handled does the screen ask for
 * an advertisement. Whichever of the two finishes second starts that request, using iscomplete and
 * a non-null allCategoryEty as the shared flags. A loaded ad stays for two more seconds with a
 * skip button, and every exit goes through JumpMain, which opens the guide or the main screen and
 * closes this one.
 */
package com.cynolia.powertop.aty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cynolia.powertop.MainActivity;
import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.entities.AllCategoryEty;
import com.cynolia.powertop.entities.Channel;
import com.cynolia.powertop.entities.LoadPathEty;
import com.cynolia.powertop.entities.LoginEty;
import com.cynolia.powertop.mange.T;
import com.cynolia.powertop.utils.SharePUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class StartbackAty extends AppCompatActivity implements View.OnClickListener {

    /**
     * Parsed category reply. It stays null until the request returns or fails, which
     * TimeCount.onFinish checks before requesting the ad.
     */
    private AllCategoryEty allCategoryEty;
    /**
     * Current countdown. It is replaced by a two-second one once the ad image loads, and it is
     * cancelled by JumpMain and by a click on the ad.
     */
    private TimeCount time;
    private LoadPathEty loadPathEty;

    /**
     * Set once the ad image has loaded, so the next timer finish or a return from the browser
     * leads to JumpMain instead of another ad request.
     */
    private boolean isadvertising;

    /**
     * Channel lists filled by processallcategory and saved back to preferences as JSON; the
     * unselected list only gains entries from the saved copy.
     */
    public List<Channel> mSelectedDatas = new ArrayList<>();
    public List<Channel> mUnSelectedDatas = new ArrayList<>();
    private TextView v_skip;
    /**
     * Becomes true when the first one-second timer ends; processallcategory reads it to learn that
     * the timer already passed and that it must start the ad request itself.
     */
    private boolean iscomplete=false;
    private ImageView img_advertising;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startback_aty);
        x.view().inject(this);
        img_advertising =findViewById(R.id.img_advertising);
        v_skip=findViewById(R.id.v_skip);
        img_advertising.setOnClickListener(this);
        v_skip.setOnClickListener(this);
        // The category request starts before the timer, so the two run in parallel.
        iniuserinfo();
        // Minimum splash time of one second; onTick does nothing, so only onFinish matters.
        time = new TimeCount(1000, 1000);
        time.start();
    }
    
    /**
     * Fetches the ad description; any network failure skips the ad and goes straight on to
     * JumpMain.
     */
    private void GetLoadPath() {
       RequestParams params=new RequestParams("http://api.newsportal.example/index.php/index/index/loadPath");
       x.http().get(params, new Callback.CommonCallback<String>() {
           @Override
           public void onSuccess(String result) {
               Log.e("获取广告",result);
               loadPathEty = new Gson().fromJson(result, LoadPathEty.class);
               processloadpath();
           }
    
           @Override
           public void onError(Throwable ex, boolean isOnCallback) {
               JumpMain();
           }
    
           @Override
           public void onCancelled(CancelledException cex) {
        
           }
    
           @Override
           public void onFinished() {
        
           }
       });
    }
    
    private void processloadpath() {
        // Only a code of "1" shows an ad; any other code, including a missing one, leads to
        // JumpMain.
        if (TextUtils.equals("1",loadPathEty.getCode())){
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setCrop(false)
                    .setImageScaleType( ImageView.ScaleType.CENTER_CROP)
                    .build();
            img_advertising.setVisibility(View.VISIBLE);
            // The skip button and the two-second countdown appear only after the image has
            // actually loaded; an image error goes on without an ad.
            x.image().bind(img_advertising, loadPathEty.getPath(), imageOptions, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    isadvertising=true;
                    time = new TimeCount(2000, 1000);
                    time.start();
                    v_skip.setVisibility(View.VISIBLE);
                }
                
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    JumpMain();
                }
                
                @Override
                public void onCancelled(CancelledException cex) {
                    
                }
                
                @Override
                public void onFinished() {
                    
                }
            });
        }else {
            JumpMain();
        }
    }
    
    /**
     * Single exit of the splash. Cancelling the timer first keeps a pending onFinish from calling
     * this again. A saved guideTag equal to "1" opens MainActivity; any other value, including
     * none, opens GuideActivity.
     */
    private void JumpMain() {
        time.cancel();
        String guideTag = SharePUtils.getString(this, "guideTag");
        Intent intent = new Intent();
        if ("1".equals(guideTag)) {
            intent.setClass(this, MainActivity.class);
        } else {
            intent.setClass(this, GuideActivity.class);
        }
        startActivity(intent);
        finish();
    }
    
    /**
     * Starts the category request and, while it runs, restores a saved login from the "pwoertop"
     * preferences into the application controller. The reply is handled later in
     * processallcategory, from either callback.
     */
    private void iniuserinfo(){
        RequestParams params=new RequestParams("http://api.newsportal.example/index.php/index/index/allCategory");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                allCategoryEty = new Gson().fromJson(result, AllCategoryEty.class);
                processallcategory();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                T.show(StartbackAty.this, "初始化信息异常");
                // goes on as a reply without categories does: saved channels stay, the ad and main follow
                allCategoryEty = new AllCategoryEty();
                processallcategory();
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    
        SharedPreferences preferences = getSharedPreferences("pwoertop", MODE_PRIVATE);
        String info = preferences.getString("info", "");
        // An empty or missing "info" string leaves the controller unchanged; otherwise the stored
        // JSON is parsed and its user info, id and token are set.
        if (!TextUtils.isEmpty(info)) {
            LoginEty loginInfo = new Gson().fromJson(info, LoginEty.class);
            MyApplicaction.getController().setUserInfoBean(loginInfo.getUser_info());
            MyApplicaction.getController().setUser_id(String.valueOf(loginInfo.getUser_info().getUser_id()));
            MyApplicaction.getController().setToken(loginInfo.getUser_info().getToken_value());
        }
    }
    /**
     * Merges server categories with saved channels, keeping three preference keys in step: the
     * selected list, the unselected list and latestcate. Latestcate is the last category list from
     * the server and is what the next launch compares against. With a code other than "1", nothing
     * is read or written, but the ad step still follows if the timer is done.
     */
    private void processallcategory() {
    
        String title = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).
                getString("explore_title_selected", "");
        String title2 = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).
                getString("explore_title_unselected", "");
        if (TextUtils.equals("1",allCategoryEty.getCode())){
            // When there is no saved selection, every server category becomes a selected channel
            // with an empty second field, and the unselected list is saved empty.
            if (TextUtils.isEmpty(title)){
                for (int i=0;i<allCategoryEty.getInfo().size();i++){
                    String s = allCategoryEty.getInfo().get(i);
                    Channel channel=new Channel(s,"");
                    mSelectedDatas.add(channel);
                }
    
                SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("explore_title_selected", new Gson().toJson(mSelectedDatas));
                edit.putString("explore_title_unselected", new Gson().toJson(mUnSelectedDatas));
                edit.putString("latestcate", new Gson().toJson(allCategoryEty.getInfo()));
                edit.commit();
            }else {
                String cate = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).
                        getString("latestcate", "");
                List<String> cateList = new Gson().fromJson(cate, new TypeToken<List<String>>() {}.getType());
                List<Channel> mSelectedDats = new Gson().fromJson(title, new TypeToken<List<Channel>>() {}.getType());
                List<Channel> mUnSelectDats = new Gson().fromJson(title2, new TypeToken<List<Channel>>() {}.getType());
                mSelectedDatas.addAll(mSelectedDats);
                mUnSelectedDatas.addAll(mUnSelectDats);
    
                //对比是否有新的分类加入
                List<String> cateList2 = allCategoryEty.getInfo();
                // getDiffrent yields categories present in only one of the two lists. One still in
                // latestcate was removed by the server, and one not in it is new. Example: saved
                // [A,B,C] and server [B,C,D] give A and D, so A is dropped from both channel lists
                // and D is appended as selected.
                List<String> diffrent = getDiffrent(cateList2, cateList);
    
                for (int i=0;i<diffrent.size();i++){
                    if (cateList.contains(diffrent.get(i))){
                        for (int j=0;j<mSelectedDatas.size();j++){
                            if (TextUtils.equals(mSelectedDatas.get(j).getTitle(),diffrent.get(i))){
                                mSelectedDatas.remove(j);
                            }
                        }
                        for (int j=0;j<mUnSelectedDatas.size();j++){
                            if (TextUtils.equals(mUnSelectedDatas.get(j).getTitle(),diffrent.get(i))){
                                mUnSelectedDatas.remove(j);
                            }
                        }
                    }else {
                        mSelectedDatas.add(new Channel(diffrent.get(i), ""));
                    }
                }
    
                SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("explore_title_selected", new Gson().toJson(mSelectedDatas));
                edit.putString("explore_title_unselected", new Gson().toJson(mUnSelectedDatas));
                // Saving the current server list makes it the base for the next launch's
                // comparison.
                edit.putString("latestcate", new Gson().toJson(allCategoryEty.getInfo()));
                edit.commit();
            }
        }
        // The category step has finished, so if the timer already ran out the ad request starts
        // here; otherwise TimeCount.onFinish starts it.
        if (iscomplete){
            GetLoadPath();
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning here after the ad link opened another app moves on, because opening the link
        // cancelled the timer that would otherwise do it.
        if (isadvertising) {
            JumpMain();
        }
    }

    /**
     * Returns the strings found in exactly one of the lists, in HashMap order. Each string of the
     * longer list is counted once; then each string of the shorter list raises an existing count
     * or adds a count of 1. Entries still at 1 are kept. A string repeated in the shorter list but
     * absent from the longer one reaches 2 and is dropped, while repeats inside the longer list
     * count once.
     */
    public static List<String> getDiffrent(List<String> list1, List<String> list2) {
        Map<String, Integer> map = new HashMap<String, Integer>(list1.size()+list2.size());
        List<String> diff = new ArrayList<String>();
        List<String> maxList = list1;
        List<String> minList = list2;
        if(list2.size()>list1.size()) {
            maxList = list2;
            minList = list1;
        }
        for (String string : maxList) {
            map.put(string, 1);
        }
        for (String string : minList) {
            Integer cc = map.get(string);
            if(cc!=null) {
                map.put(string, ++cc);
                continue;
            }
            map.put(string, 1);
        }
        for(Map.Entry<String, Integer> entry:map.entrySet()) {
            if(entry.getValue()==1) {
                diff.add(entry.getKey());
            }
        }
        return diff;
    }
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.v_skip:
                JumpMain();
                break;
            case R.id.img_advertising:
                if (loadPathEty!=null){
                    // A null link, or one of one character or less, makes the click do nothing.
                    // Opening a link cancels the countdown so the splash waits for onRestart.
                    if (loadPathEty.getLoad_url()!=null&&loadPathEty.getLoad_url().length()>1){
                        Uri uri = Uri.parse(loadPathEty.getLoad_url());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        time.cancel();
                    }
                }
                break;
        }
    }
    
    /**
     *
     * @description 计时器
     */
    class TimeCount extends CountDownTimer {
        
        /**
         * 在总共millisInFuture毫秒的倒计时中，
         * 每隔countdownInterval毫秒会回调一次onTick()方法
         *
         * @param millisInFuture    总共倒计时的时间
         * @param countDownInterval 每隔多少时间（毫秒）调用一次onTick()方法
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        
        /**
         * After the ad countdown this leaves the splash. After the first countdown it marks the
         * timer done and starts the ad request if the category step has already finished;
         * otherwise processallcategory starts it.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            if (isadvertising){
                JumpMain();
            }else {
                iscomplete=true;
                if (allCategoryEty!=null){
                    GetLoadPath();
                }
            }
        }
        
        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
