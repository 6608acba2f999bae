/*
 * Shows browsing history records, read page by page from NewsDbUtils, in a swipeable list. The
 * first page fills showbrowseRecordEties and builds a new BrowsinHistoryAdp over it. Later pages
 * are appended to the same list when a scroll-state change finds the last row visible. Tapping a
 * record opens the video or news detail screen by its type and saves it again with the current
 * time. Swiping reveals a delete item that asks for confirmation through PromptDialog before the
 * record is removed from both the database and the list.
 */
package com.cynolia.powertop.aty;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.cynolia.powertop.BaseActivity;
import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.adapter.BrowsinHistoryAdp;
import com.cynolia.powertop.db.NewsDbUtils;
import com.cynolia.powertop.dialog.PromptDialog;
import com.cynolia.powertop.entities.BrowseRecordEty;
import com.cynolia.powertop.mange.ScreenSize;
import com.cynolia.powertop.mange.SetState;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 浏览历史
 */
public class BrowsingHistoryAty extends BaseActivity implements AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener, PromptDialog.MenuDialogListener, AbsListView.OnScrollListener {

    @ViewInject(R.id.listview)
    private SwipeMenuListView listview;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private NewsDbUtils dbUtils;
    // 标记当前页号
    private int curpage = 1;
    // 用于标记加载方式
    private static final int REFRESH = 0, LOADMORE = 1;
    private BrowsinHistoryAdp browsinHistoryAdp;
    private List<BrowseRecordEty> showbrowseRecordEties = new ArrayList<>();
    private PromptDialog promptDialog;
    private int delectposition;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browsing_history_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        x.view().inject(this);
        initview();
    }

    private void initview() {
        // 创建侧滑菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 创建一个新的Item
                SwipeMenuItem delect = new SwipeMenuItem(
                        getApplicationContext());
                // 设置背景颜色
                delect.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // The delete item is 90dp wide, converted to pixels for the current screen
                // density.
                delect.setWidth(ScreenSize.dip2px(BrowsingHistoryAty.this, 90));
                // 设置文字大小
                delect.setTitleSize(18);
                //设置文字颜色
                delect.setTitleColor(Color.WHITE);
                // 设置title名字
                delect.setTitle("删除");
                // 将Item添加的列表
                menu.addMenuItem(delect);
            }
        };
        listview.setMenuCreator(creator);
        listview.setOnMenuItemClickListener(this);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        dbUtils = new NewsDbUtils(this);
        // Registration with the application's activity manager is undone by popActivity in
        // onDestroy.
        MyApplicaction.getController().getActivityManager().pushActivity(BrowsingHistoryAty.this);
        tv_title.setText("历史记录");
        GetHistory(REFRESH);
    }

    /**
     * A null page returns early without advancing curpage, while an empty list still advances it.
     * Example: REFRESH reads page 1 and sets curpage to 2, and the next LOADMORE reads page 2 and
     * appends it.
     */
    private void GetHistory(int type) {
        List<BrowseRecordEty> list = dbUtils.GetRecord(curpage);
        if (list == null) {
            return;
        }
        // REFRESH replaces the list contents and sets a new adapter. The LOADMORE branch relies on
        // an earlier REFRESH having created browsinHistoryAdp.
        if (type == REFRESH) {

            curpage++;
            showbrowseRecordEties.clear();
            showbrowseRecordEties.addAll(list);
            Log.e("浏览记录",new Gson().toJson(list));
            browsinHistoryAdp = new BrowsinHistoryAdp(BrowsingHistoryAty.this, showbrowseRecordEties);
            listview.setAdapter(browsinHistoryAdp);
        } else {
            curpage++;
            showbrowseRecordEties.addAll(list);
            browsinHistoryAdp.notifyDataSetChanged();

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
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(BrowsingHistoryAty.this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BrowseRecordEty ety = (BrowseRecordEty) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        // Video records pass their stored fields to VideoDetailsAty. Other records need a numeric
        // newsid, because Integer.parseInt throws NumberFormatException on any other value.
        if (TextUtils.equals("视频", ety.getNewstype())) {
            intent.putExtra("thumbnail_url", ety.getNewspic());
            intent.putExtra("video_url", ety.getNewsvideo_url());
            intent.putExtra("self_id", ety.getNewsid());
            intent.putExtra("video_title", ety.getNewstitle());
            intent.putExtra("video_time", ety.getNewstime());
            intent.setClass(BrowsingHistoryAty.this, VideoDetailsAty.class);
        } else {
            intent.setClass(BrowsingHistoryAty.this, NewsDetailsAty.class);


            intent.putExtra("list_id", Integer.parseInt(ety.getNewsid()));
        }
        startActivity(intent);
        // After the detail screen starts, the record gets the current time and is stored again
        // through AddRecord. A DbException is only printed.
        long time=System.currentTimeMillis();
        showbrowseRecordEties.get(position).setTimestamp(time);
        try {
            dbUtils.AddRecord(showbrowseRecordEties.get(position));
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The position is kept in a field because the user's choice arrives later, in
        // RightButtonClick.
        delectposition = position;
        promptDialog = PromptDialog.newInstance("是否删除记录", "取消", "删除");
        promptDialog.Setistener(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        promptDialog.show(ft, "df");
        return true;
    }

    @Override
    public void LiftButtonClick() {
        promptDialog.dismiss();
    }

    @Override
    public void RightButtonClick() {
        promptDialog.dismiss();
        try {
            // The database delete runs first, so if it throws, the entry stays in the list and on
            // screen.
            dbUtils.DelectRecord(showbrowseRecordEties.get(delectposition));
            showbrowseRecordEties.remove(delectposition);
            browsinHistoryAdp.notifyDataSetChanged();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Each scroll-state change with the last row visible reads page curpage and appends it.
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            GetHistory(LOADMORE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
