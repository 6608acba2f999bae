/*
 * Main news tab: a title bar with a search button over a pull-to-refresh RecyclerView of paged
 * news. A pull resets curpage to 1 and fetches page one. The adapter asks for more through
 * startloadmore, which fetches the current curpage and appends it. processhomelist moves curpage
 * forward only on a success code. On refresh it replaces showdata and the adapter; on load-more it
 * adds to showdata. Tapping a row first writes a browse record to the local database, then opens
 * the detail screen.
 */
package com.cynolia.powertop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynolia.powertop.R;
import com.cynolia.powertop.adapter.HomeNewsAdp;
import com.cynolia.powertop.aty.NewsDetailsAty;
import com.cynolia.powertop.aty.SearchNewsAty;
import com.cynolia.powertop.db.NewsDbUtils;
import com.cynolia.powertop.entities.BrowseRecordEty;
import com.cynolia.powertop.entities.HomeNewListEty;
import com.cynolia.powertop.mange.ScreenSize;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.cynolia.powertop.views.SpacesItemDecoration;

import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * des: 新闻主要内容显示的页面
 */
public class NewsFragment extends Fragment implements PtrHandler, HomeNewsAdp.OnRecyclerViewListener,View.OnClickListener {

    private PtrClassicFrameLayout ultra_ptr_frame;
    private RecyclerView recyclerview;
    private HomeNewsAdp newsAdp;
    /**
     * Status values passed through GetHomeNewList into its callbacks. They decide whether the pull
     * indicator or the adapter's load-more footer gets updated.
     */
    private static final int REFRESH=0;
    private static final int LOADMORE=1;
    /**
     * Next page to request. It is reset to 1 on each refresh and raised by one after each success.
     * Example: a refresh loads page 1 and curpage becomes 2, so the first load-more asks for page
     * 2.
     */
    private int curpage=1;
    /**
     * Holds every row shown. Load-more appends into its info list, and clicks look rows up in it
     * by position.
     */
    private HomeNewListEty showdata=new HomeNewListEty();//展示数据
    private NewsDbUtils newsDbUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Database helper used by SaveData to store browse history.
        newsDbUtils=new NewsDbUtils(getContext());
        //设置metrail的属性
        view.findViewById(R.id.img_goback).setVisibility(View.GONE);
        ImageView img_right_icon = (ImageView) view.findViewById(R.id.img_right_icon);
        // 16 dp converted to pixels, used as padding on all four sides of the icon.
        int i = ScreenSize.dip2px(getContext(), 16);
        img_right_icon.setPadding(i,i,i,i);
        img_right_icon.setVisibility(View.VISIBLE);
        img_right_icon.setImageResource(R.drawable.btn_searchhome_select);
        img_right_icon.setOnClickListener(this);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("新闻");
        ultra_ptr_frame = (PtrClassicFrameLayout) view.findViewById(R.id.ultra_ptr_frame);
        ultra_ptr_frame.setPtrHandler(this);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new SpacesItemDecoration(getContext(),0));
        // Unlike the visibility-gated tabs, this one auto-refreshes every time its view is
        // created.
        ultra_ptr_frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ultra_ptr_frame.autoRefresh();
            }
        },100);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull always restarts at page 1.
        curpage=1;
        GetHomeNewList(REFRESH);
    }
    //请求服务器数据
    private void GetHomeNewList(final int status) {
        RequestParams params=new RequestParams("https://api.newsapp.example/index.php/index/index/selfNews");
        // Only the page number is sent; this request carries no page size.
        params.addQueryStringParameter("page",String.valueOf(curpage));
        org.xutils.x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("新闻数据",result);
                HomeNewListEty homeNewListEty=new Gson().fromJson(result,HomeNewListEty.class);
                processhomelist(homeNewListEty,status);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed refresh only ends the pull indicator and keeps the old rows. A failed
                // load-more puts the adapter in its error state.
                if(status==REFRESH){
                    ultra_ptr_frame.refreshComplete();
                }else {
                    newsAdp.showLoadError();
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                if(status==REFRESH){
                    ultra_ptr_frame.refreshComplete();
                }else {
                    newsAdp.disableLoadMore();
                }
            }

            // Left empty: onSuccess (through processhomelist), onError and onCancelled each end
            // the indicator or the footer themselves.
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 处理获取到的数据
     * @param homeNewListEty
     */
    private void processhomelist(HomeNewListEty homeNewListEty, int status) {
        // The indicator or footer is settled before the code check, so it ends even when the
        // server reports failure.
        if(status==REFRESH){
            ultra_ptr_frame.refreshComplete();
        }else {
            // On load-more, fewer than 10 rows calls showLoadComplete and 10 or more calls
            // disableLoadMore. Example: a 7-row page calls showLoadComplete, and a 10-row page
            // calls disableLoadMore.
            if(homeNewListEty.getInfo().size()<10){
                newsAdp.showLoadComplete();
            }else {
                newsAdp.disableLoadMore();
            }
        }
        if (TextUtils.equals("1", homeNewListEty.getCode())) {
            // Advanced only on success, so a failed page is requested again next time.
            curpage++;
            if(status==REFRESH){
                // A refresh replaces the shown data with the new reply and builds a fresh adapter,
                // dropping any earlier pages.
                showdata=homeNewListEty;
                newsAdp=new HomeNewsAdp(getContext(),showdata);
                newsAdp.setOnRecyclerViewListener(this);
                recyclerview.setAdapter(newsAdp);
            }else {
                // Load-more keeps the same adapter and appends the new rows to showdata's list.
                showdata.getInfo().addAll(homeNewListEty.getInfo());
                newsAdp.notifyDataSetChanged();
            }
        }
    }
    //点击条目的处理
    @Override
    public void onItemClick(View view, int position) {
        // Clicks at positions past showdata's rows are ignored.
        if(position<showdata.getInfo().size()){
            HomeNewListEty.InfoBean infoBean = showdata.getInfo().get(position);
            // The visit is stored before the detail screen starts.
            SaveData(infoBean);
            Intent intent=new Intent();
            intent.putExtra("list_id",infoBean.getList_id());
            intent.setClass(getContext(), NewsDetailsAty.class);
            startActivity(intent);
        }
    }

    /**
     * 存储浏览的新闻记录
     * @param infoBean
     */
    private void SaveData(HomeNewListEty.InfoBean infoBean) {
        BrowseRecordEty browseRecordEty=new BrowseRecordEty();
        browseRecordEty.setNewsid(String.valueOf(infoBean.getList_id()));
        browseRecordEty.setNewspic(infoBean.getList_title_img_url());
        browseRecordEty.setNewstitle(infoBean.getList_title());
        browseRecordEty.setNewssource(infoBean.getList_source());
        browseRecordEty.setNewstime(infoBean.getList_time());
        // Rows with no title image are stored as 文字 (text), and rows with one as 图文 (picture and
        // text).
        browseRecordEty.setNewstype(TextUtils.isEmpty(infoBean.getList_title_img_url())?"文字":"图文");
        // Time of this visit, in milliseconds since the epoch.
        browseRecordEty.setTimestamp(System.currentTimeMillis());
        // A database failure is only printed; the click still goes on to open the detail screen.
        try {
            newsDbUtils.AddRecord(browseRecordEty);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startloadmore() {
        // Called by the adapter when it wants the next page. It uses curpage as the last success
        // left it.
        GetHomeNewList(LOADMORE);
    }
    //点击搜索图标
    @Override
    public void onClick(View v) {
        // Only the search icon is handled, and it opens SearchNewsAty.
        switch (v.getId()) {
            case R.id.img_right_icon:
            Intent intent=new Intent();
            intent.setClass(getContext(), SearchNewsAty.class);
            startActivity(intent);
                break;
        }
    }
}
