/*
 * Plays one video whose address, thumbnail, title, time and id arrive as intent extras, and lists
 * related videos fetched page by page from findList. curpage starts at 1 and advances only on a
 * reply with code "1". The first reply creates the adapter and becomes showdata, and later pages
 * are appended to it. Tapping a related item opens a new instance of this same screen with that
 * item's fields. The activity registers with the application's activity manager when created and
 * leaves it when destroyed.
 */
package com.cynolia.powertop.aty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.adapter.VideoNewsAdp;
import com.cynolia.powertop.entities.RelatedListEty;
import com.cynolia.powertop.views.SpacesItemDecoration;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VideoDetailsAty extends AppCompatActivity implements VideoNewsAdp.OnRecyclerViewListener {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.custom_videoplayer_standard)
    private JCVideoPlayerStandard jcVideoPlayerStandard;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_video_title)
    private TextView tv_video_title;


    private static final int REFRESH = 0;
    private static final int LOADMORE = 1;

    /**
     * Next page to request. A failed or rejected request leaves it unchanged, so the next
     * load-more asks for the same page again.
     */
    private int curpage=1;

    private VideoNewsAdp mVideoNewsAdp;
    private String self_id;
    /**
     * After the first page, this is the same object passed to the adapter; later pages are
     * appended to its info list before notifyDataSetChanged, and onItemClick reads from it.
     */
    private RelatedListEty showdata=new RelatedListEty();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        setContentView(R.layout.activity_video_details_aty);
        x.view().inject(this);
        initview();
    }

    private void initview(){
        self_id = getIntent().getStringExtra("self_id");
        String thumbnail_url = getIntent().getStringExtra("thumbnail_url");
        String video_url = getIntent().getStringExtra("video_url");
        String video_title = getIntent().getStringExtra("video_title");
        String video_time = getIntent().getStringExtra("video_time");
        tv_time.setText(String.format("时间:%s",video_time));
        tv_video_title.setText(video_title);
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        // The player gets an empty title; the title is shown in tv_video_title instead.
        jcVideoPlayerStandard.setUp(video_url, JCVideoPlayerStandard.SCREEN_LAYOUT_NORMAL
                , "");
        x.image().bind(jcVideoPlayerStandard.thumbImageView,thumbnail_url);

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        //添加分割线
        recyclerview.addItemDecoration(new SpacesItemDecoration(
                VideoDetailsAty.this, 0));
        GetrelatedList(REFRESH);
    }



    /**
     * status tells processnewslist whether to build a new adapter or append. Errors on the first
     * load are ignored, and only load-more failures call showLoadError, when the adapter already
     * exists.
     */
    private void GetrelatedList(final int status) {
        RequestParams params = new RequestParams("http://api.newsportal.example/index.php/index/index/findList");
        params.addQueryStringParameter("self_id", String.valueOf(self_id));
        params.addQueryStringParameter("page", String.valueOf(curpage));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                RelatedListEty relatedListEty = new Gson().fromJson(result, RelatedListEty.class);
                processnewslist(relatedListEty,status);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (status == LOADMORE) {
                    mVideoNewsAdp.showLoadError();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (status == LOADMORE) {
                    mVideoNewsAdp.showLoadError();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }
    private void processnewslist(RelatedListEty relatedListEty, int status) {
        if (TextUtils.equals("1",relatedListEty.getCode())){
            // Example: after a good reply for page 1, curpage becomes 2, so the next load-more
            // asks for page 2.
            curpage++;
            if (status==REFRESH){
                showdata=relatedListEty;
                mVideoNewsAdp = new VideoNewsAdp(this,relatedListEty);
                recyclerview.setAdapter(mVideoNewsAdp);
                mVideoNewsAdp.setOnRecyclerViewListener(this);
            }else {
                showdata.getInfo().addAll(relatedListEty.getInfo());
                mVideoNewsAdp.notifyDataSetChanged();
            }
            // The number of items in this page decides the adapter call: 9 or fewer give
            // showLoadComplete, and 10 or more give disableLoadMore.
            if (relatedListEty.getInfo().size()<10){
                mVideoNewsAdp.showLoadComplete();
            }else {
                mVideoNewsAdp.disableLoadMore();
            }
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
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the screen leaves the foreground, including when a related video
        // opens on top of it.
        JCVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(VideoDetailsAty.this);
        try {
            // Release is repeated on destroy, and any exception it throws is ignored so that
            // teardown finishes.
            JCVideoPlayerStandard.releaseAllVideos();
        }catch (Exception e){

        }
    }
    @Override
    public void onBackPressed() {
        // When the player handles back itself, the activity stays open.
        if (JCVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onItemClick(View view, int position) {
        // A position at or past the size of the loaded data is ignored.
        if (position<showdata.getInfo().size()){
            RelatedListEty.InfoBean infoBean = showdata.getInfo().get(position);
            Intent intent =new Intent();
            intent.setClass(VideoDetailsAty.this,VideoDetailsAty.class);
            intent.putExtra("thumbnail_url",infoBean.getSelf_thumbnail_url());
            intent.putExtra("video_url",infoBean.getSelf_video_url());
            intent.putExtra("self_id",String.valueOf(infoBean.getSelf_id()));
            intent.putExtra("video_title",infoBean.getSelf_title());
            intent.putExtra("video_time",infoBean.getSelf_time());
            startActivity(intent);
        }
    }

    @Override
    public void startloadmore() {
        // Called by the adapter when it wants the next page.
        GetrelatedList(LOADMORE);
    }
}
