/*
 * Shows the discover feed in a pull-to-refresh RecyclerView, fetching pages over HTTP, and records
 * each opened item in browse history. A refresh, started by a pull or automatically 100 ms after
 * the view is created, resets curpage to 1 and on success replaces the adapter. The adapter's
 * load-more callback fetches curpage and appends the results to showdata. curpage advances only
 * when the server returns code "1", so a failed page is requested again with the same number. A
 * click saves a BrowseRecordEty through NewsDbUtils, then opens the video or article screen
 * depending on self_type.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynolia.powertop.R;
import com.cynolia.powertop.adapter.DiscoverAdp;
import com.cynolia.powertop.aty.DiscoverDetailsAty;
import com.cynolia.powertop.aty.VideoDetailsAty;
import com.cynolia.powertop.db.NewsDbUtils;
import com.cynolia.powertop.entities.BrowseRecordEty;
import com.cynolia.powertop.entities.DiscoverEty;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.cynolia.powertop.views.SpacesItemDecoration;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DiscoverFragment extends Fragment implements PtrHandler, DiscoverAdp.OnRecyclerViewListener {
    private PtrClassicFrameLayout ultra_ptr_frame;
    private RecyclerView recyclerview;
    /**
     * Request modes carried into the HTTP callbacks: REFRESH ends the pull header, while LOADMORE
     * updates the adapter's load-more state.
     */
    private static final int REFRESH = 0, LOADMORE = 1;
    private DiscoverAdp discoverAdp;
    /**
     * Holds every row shown. The adapter is built over this object, so appending to its info list
     * and then notifying shows the new rows.
     */
    private DiscoverEty showdata = new DiscoverEty();
    private NewsDbUtils newsDbUtils;
    /**
     * Next page to request, 1-based, advanced only after a successful response.
     */
    private int curpage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        newsDbUtils = new NewsDbUtils(getContext());
        view.findViewById(R.id.img_goback).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_title)).setText("发现");
        ultra_ptr_frame = (PtrClassicFrameLayout) view.findViewById(R.id.ultra_ptr_frame);
        ultra_ptr_frame.setPtrHandler(this);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
//        设置间隔线
        recyclerview.addItemDecoration(new SpacesItemDecoration(getContext(), 0));
        // autoRefresh triggers onRefreshBegin, so page 1 loads without the user pulling.
        ultra_ptr_frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ultra_ptr_frame.autoRefresh();
            }
        }, 100);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts a refresh only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        curpage = 1;
        GetDiscoveList(REFRESH);
    }

    /**
     * The page number is read from curpage when the request is built, and status is captured for
     * the callbacks.
     */
    private void GetDiscoveList(final int status) {
        RequestParams requestParams = new RequestParams("http://api.newsfeed.example/index.php/index/index/findModule");
        requestParams.addQueryStringParameter("page", String.valueOf(curpage));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("发现", result);
                DiscoverEty discoverEty = new Gson().fromJson(result, DiscoverEty.class);
                processdiscover(discoverEty, status);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed refresh only hides the header and keeps the old list; a failed
                // load-more shows the adapter's error state.
                if (status == REFRESH) {
                    ultra_ptr_frame.refreshComplete();
                } else {
                    discoverAdp.showLoadError();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancelled load-more stops loading more instead of showing an error.
                if (status == REFRESH) {
                    ultra_ptr_frame.refreshComplete();
                } else {
                    discoverAdp.disableLoadMore();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Runs in two steps: first it closes whichever loading indicator this request owns, then it
     * merges data only when the code is "1".
     */
    private void processdiscover(DiscoverEty discoverEty, int status) {
        if (status == REFRESH) {
            ultra_ptr_frame.refreshComplete();
        } else {
            // On load-more, a failure code shows the failure; fewer than 10 items marks the end,
            // e.g. a page of 4.
            if (!TextUtils.equals("1", discoverEty.getCode())) {
                discoverAdp.showLoadError();
            } else if (discoverEty.getInfo().size() < 10) {
                discoverAdp.showLoadComplete();
            } else {
                discoverAdp.disableLoadMore();
            }
        }
        // On success, curpage advances: a refresh of page 1 leaves it at 2, so the next load-more
        // fetches page 2.
        if (TextUtils.equals("1", discoverEty.getCode())) {
            curpage++;
            if (status == REFRESH) {
                // A refresh replaces both the data and the adapter, dropping earlier pages, so the
                // click listener must be attached again to the new adapter.
                showdata = discoverEty;
                discoverAdp = new DiscoverAdp(getContext(), showdata);
                discoverAdp.setOnRecyclerViewListener(this);
                recyclerview.setAdapter(discoverAdp);
            } else {
                // Appends into the list the adapter already holds, so notifyDataSetChanged is
                // enough to show the new rows.
                showdata.getInfo().addAll(discoverEty.getInfo());
                discoverAdp.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void startloadmore() {
        GetDiscoveList(LOADMORE);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Clicks at positions outside the data list are ignored.
        if(position < showdata.getInfo().size()) {
            DiscoverEty.InfoBean infoBean = showdata.getInfo().get(position);
            // History is written before the detail screen starts.
            SaveData(infoBean);
            Intent intent=new Intent();
            // Video items pass their URLs and metadata with self_id as a String; other items pass
            // self_id as an int plus isdiscover. Each detail screen must read the extra type it is
            // sent.
            if(TextUtils.equals("视频", infoBean.getSelf_type())) {
                intent.putExtra("thumbnail_url", infoBean.getSelf_thumbnail_url());
                intent.putExtra("video_url", infoBean.getSelf_video_url());
                intent.putExtra("self_id", String.valueOf(infoBean.getSelf_id()));
                intent.putExtra("video_title", infoBean.getSelf_title());
                intent.putExtra("video_time", infoBean.getSelf_time());
                intent.setClass(getContext(), VideoDetailsAty.class);
            }else{
                intent.setClass(getContext(),DiscoverDetailsAty.class);
                intent.putExtra("isdiscover",true);
                intent.putExtra("self_id",infoBean.getSelf_id());
            }
            startActivity(intent);
        }
    }
    /**
     * Builds a history row keyed by the item id as a String. AddRecord then inserts it, or, if
     * that id is already stored, only refreshes the existing row's timestamp and leaves its other
     * fields as they were.
     */
    private void SaveData( DiscoverEty.InfoBean newsEty ){
        BrowseRecordEty record = new BrowseRecordEty();
        record.setNewsid(String.valueOf(newsEty.getSelf_id()));
        if(TextUtils.equals("视频", newsEty.getSelf_type())) {
            record.setNewspic(newsEty.getSelf_thumbnail_url());
            record.setNewstype("视频");
            record.setNewsvideo_url(newsEty.getSelf_video_url());
        }else{
            record.setNewspic(newsEty.getSelf_img_url());
            // Any type other than the video and text strings, null included, is stored as the
            // third type string.
            record.setNewstype(TextUtils.equals("文字", newsEty.getSelf_type()) ? "文字" : "图文");
        }
        record.setNewstitle(newsEty.getSelf_title());
        record.setNewssource(newsEty.getSelf_source());
        record.setNewstime(newsEty.getSelf_time());
        record.setTimestamp(System.currentTimeMillis());
        try {
            newsDbUtils.AddRecord(record);
        } catch (DbException e) {
            // A database failure is only logged, and the click still opens the detail screen.
            e.printStackTrace();
        }
    }
}
