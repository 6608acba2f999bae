/*
 * One category tab of news, named by the type argument, in a pull-to-refresh RecyclerView that
 * pages 20 rows at a time. The inflated view and its widgets are cached in fields, so a rebuilt
 * view reuses the same tree and adapter without another load. Refresh and load-more take the same
 * path: GetHomeNewList sends type, page and page size, and processhomelist either replaces
 * showdata and the adapter or appends to them. curpage moves on only after a success code. Tapping
 * a row saves a browse record, then opens the detail screen, and the first load waits until the
 * tab is visible.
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

import com.google.gson.Gson;
import com.cynolia.powertop.R;
import com.cynolia.powertop.adapter.HomeNewsAdp;
import com.cynolia.powertop.aty.NewsDetailsAty;
import com.cynolia.powertop.db.NewsDbUtils;
import com.cynolia.powertop.entities.BrowseRecordEty;
import com.cynolia.powertop.entities.HomeNewListEty;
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
public class NewsListFragment extends Fragment implements PtrHandler, HomeNewsAdp.OnRecyclerViewListener{

    private PtrClassicFrameLayout ultra_ptr_frame;
    private RecyclerView recyclerview;
    private HomeNewsAdp newsAdp;
    private static final int REFRESH=0;
    private static final int LOADMORE=1;
    private HomeNewListEty showdata=new HomeNewListEty();//展示数据
    private NewsDbUtils newsDbUtils;
    /**
     * Category read from the arguments and sent as the type query parameter.
     */
    private String type;
    /**
     * Kept across onCreateView calls, so a recreated view returns the first inflated tree along
     * with its list and data.
     */
    private View viewFragment;
    private int curpage=1;
    /**
     * Rows per page asked of the server. processhomelist also uses it to spot the last page.
     */
    private int pageSize=20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once; later calls return the cached view.
        if(viewFragment==null){
            viewFragment = inflater.inflate(R.layout.fragment_newslist_item, container, false);
        }
        return viewFragment;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must carry type. It is read again every time the view is created.
        type=getArguments().getString("type");
        // ultra_ptr_frame is set only the first time, so widget setup and the first auto load run
        // once per fragment instance, matching the cached view.
        if(ultra_ptr_frame==null){
            newsDbUtils=new NewsDbUtils(getContext());
            ultra_ptr_frame = (PtrClassicFrameLayout) view.findViewById(R.id.ultra_ptr_frame);
            ultra_ptr_frame.setPtrHandler(this);
            recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            recyclerview.setLayoutManager(manager);
            recyclerview.addItemDecoration(new SpacesItemDecoration(getContext(),0));
            // Loads only if this tab is the one on screen and has no data yet. Other tabs wait for
            // setUserVisibleHint.
            if(getUserVisibleHint()&&newsAdp==null){
                ultra_ptr_frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ultra_ptr_frame.autoRefresh();
                    }
                },100);
            }
        }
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
        RequestParams params=new RequestParams("https://api.newsapp.example/index.php/index/news/category");
        params.addQueryStringParameter("type",type);
        params.addQueryStringParameter("page",String.valueOf(curpage));
        params.addQueryStringParameter("pagesize",String.valueOf(pageSize));
        // The 头条 category also sends top=1.
        if("头条".equals(type))params.addQueryStringParameter("top","1");
        // curpage 1, which is a refresh, sends pull=down. Later pages send an empty pull value.
        if(curpage==1){//下拉刷新
            params.addQueryStringParameter("pull","down");
        }else {//加载更多
            params.addQueryStringParameter("pull","");
        }
        org.xutils.x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("新闻数据",result);
                HomeNewListEty homeNewListEty=new Gson().fromJson(result,HomeNewListEty.class);
                processhomelist(homeNewListEty,status);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed refresh ends the pull indicator and keeps the rows. A failed load-more
                // shows the adapter's error state.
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

            // Left empty: the other three callbacks each end the indicator or the footer.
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
        // Settled before the code check, so the indicator or footer ends even on a server failure.
        if(status==REFRESH){
            ultra_ptr_frame.refreshComplete();
        }else {
            // Pages are requested pageSize (20) at a time, so a shorter page is the last one.
            if(homeNewListEty.getInfo().size()<pageSize){
                newsAdp.showLoadComplete();
            }else {
                newsAdp.disableLoadMore();
            }
        }
        if (TextUtils.equals("1", homeNewListEty.getCode())) {
            // Example: a refresh gets page 1 and curpage becomes 2. Each successful load-more then
            // asks for 2, 3 and so on, and a failed one repeats the same page.
            curpage++;
            if(status==REFRESH){
                // Refresh replaces both the data and the adapter, dropping pages loaded earlier.
                showdata=homeNewListEty;
                newsAdp=new HomeNewsAdp(getContext(),showdata);
                newsAdp.setOnRecyclerViewListener(this);
                recyclerview.setAdapter(newsAdp);
            }else {
                // Load-more appends to showdata's list and keeps the existing adapter.
                showdata.getInfo().addAll(homeNewListEty.getInfo());
                newsAdp.notifyDataSetChanged();
            }
        }
    }
    //点击条目的处理
    @Override
    public void onItemClick(View view, int position) {
        // Clicks beyond showdata's rows are ignored.
        if(position<showdata.getInfo().size()){
            HomeNewListEty.InfoBean infoBean = showdata.getInfo().get(position);
            // The browse record is written before the detail screen starts.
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
        // Stored as 文字 (text) when there is no title image, and as 图文 (picture and text) when
        // there is one.
        browseRecordEty.setNewstype(TextUtils.isEmpty(infoBean.getList_title_img_url())?"文字":"图文");
        browseRecordEty.setTimestamp(System.currentTimeMillis());
        try {
            // A database failure is only printed; the click still opens the detail screen.
            newsDbUtils.AddRecord(browseRecordEty);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startloadmore() {
        // Called by the adapter for the next page, using curpage as the last success left it.
        GetHomeNewList(LOADMORE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible is false before the view exists, so a tab shown before its view is built loads
        // from onViewCreated instead. Once newsAdp exists, returning to the tab does not reload.
        if (isVisibleToUser && isVisible()&&newsAdp==null) {
            ultra_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ultra_ptr_frame.autoRefresh();
                }
            },100);
        }
    }
}
