/*
 * Shows the user's saved news items in a swipe-menu list inside a pull-to-refresh frame, and lets
 * the user open or remove each one. A pull or an automatic refresh fetches the list with the
 * stored token. The reply is parsed with Gson into collectionListEty, and processcollection builds
 * the adapter from it. A swipe-menu tap or a long press stores the row in curdelposition and opens
 * a confirm dialog. Its right button posts the removal, and on success that same row is dropped
 * from collectionListEty and the adapter is redrawn. The automatic first load runs only while the
 * page is visible and no adapter exists yet.
 */
package com.cynolia.powertop.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.adapter.InformationAdp;
import com.cynolia.powertop.aty.NewsDetailsAty;
import com.cynolia.powertop.dialog.ProgressDialog;
import com.cynolia.powertop.dialog.PromptDialog;
import com.cynolia.powertop.entities.CollectionListEty;
import com.cynolia.powertop.entities.DelectMsgOrInformationEty;
import com.cynolia.powertop.mange.ScreenSize;
import com.cynolia.powertop.mange.T;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.http.RequestParams;

public class InformationFragment extends Fragment implements PtrHandler, SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemLongClickListener, PromptDialog.MenuDialogListener, AdapterView.OnItemClickListener {
    private PtrClassicFrameLayout ultra_ptr_frame;
    private SwipeMenuListView listview;
    private InformationAdp informationAdp;
    /**
     * Replaced by every successful parse. CancelCollection and the delete callback look up rows in
     * its info list by curdelposition, so that list has to line up with the rows the adapter
     * shows.
     */
    private CollectionListEty collectionListEty;
    private PromptDialog promptDialog;
    /**
     * Row index chosen by the swipe menu or the long press. It is kept from the moment the dialog
     * opens until the server answers, so the request and the local removal both act on the same
     * row.
     */
    private int curdelposition;
    private ProgressDialog progressDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ultra_ptr_frame = (PtrClassicFrameLayout) view.findViewById(R.id.ultra_ptr_frame);
        // Horizontal drags, which open the swipe menu, do not start a pull-to-refresh.
        ultra_ptr_frame.disableWhenHorizontalMove(true);
        ultra_ptr_frame.setPtrHandler(this);
        listview = (SwipeMenuListView) view.findViewById(R.id.listview);
        //设置监听事件
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);
        // Loads at once when the view is built on a page the user already sees. autoRefresh leads
        // to onRefreshBegin, and it is posted to the frame 100 ms later instead of being called
        // directly. An existing adapter means the data is already there, so no load is started.
        if (getUserVisibleHint() && informationAdp == null) {
            ultra_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ultra_ptr_frame.autoRefresh();
                }
            }, 100);
        }
        // Each row gets a single red delete item, 90 dp wide, with white 18-size text. It is the
        // only item, so onMenuItemClick always sees it as index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getActivity().getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                openItem.setWidth(ScreenSize.dip2px(getContext(), 90));
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                openItem.setTitle("删除");
                menu.addMenuItem(openItem);
            }
        };
        listview.setMenuCreator(creator);
        listview.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull can start only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Runs both for manual pulls and for autoRefresh. The frame stays in its refreshing state
        // until a callback calls refreshComplete.
        GetCollectionList();
    }
    //请求网络我的收藏数据
    private void GetCollectionList() {
        // The token is sent as a body parameter of a GET request.
        String token = MyApplicaction.getController().getToken();
        RequestParams params = new RequestParams("https://api.newsapp.example/index.php/index/Import/collectList");
        params.addBodyParameter("token", token);
        org.xutils.x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("我的收藏", result);
                // Gson maps the reply onto CollectionListEty. A reply that is not JSON of that
                // shape makes fromJson throw here.
                collectionListEty = new Gson().fromJson(result, CollectionListEty.class);
                processcollection();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ultra_ptr_frame.refreshComplete();
                // getString needs the fragment attached to an activity, so the toast is skipped
                // after detaching.
                if (isAdded()) T.show(getContext(), getString(R.string.fail));
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                ultra_ptr_frame.refreshComplete();
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the pull indicator also ends on a
                // successful load.
                ultra_ptr_frame.refreshComplete();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible is false until the view exists, so this only fires for a page whose view was
        // built earlier. Once an adapter exists, returning to the page does not reload.
        if (isVisibleToUser && isVisible() && informationAdp == null) {
            ultra_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ultra_ptr_frame.autoRefresh();
                }
            }, 100);
        }
    }
    /**
     * 处理我的收藏业务
     */
    private void processcollection() {
        // A code of "1" means success. An empty list replaces rows already shown; with none shown
        // yet no adapter is made, so the load runs again the next time the page shows.
        if (TextUtils.equals("1", collectionListEty.getCode())) {
            // Each accepted load builds a new adapter rather than updating the old one. A null
            // info list is skipped in every case.
            if(collectionListEty.getInfo()!=null&&(collectionListEty.getInfo().size()>0||informationAdp!=null)){
                informationAdp = new InformationAdp(getContext(),collectionListEty);
                listview.setAdapter(informationAdp);
            }
        } else {
            // On any other code the server's msg is shown as a toast, and the rows on screen stay
            // as they were.
            T.show(getContext(), collectionListEty.getMsg());
        }
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        //左滑删除的监听
        curdelposition=position;
        // Both delete gestures open the same confirm dialog with this fragment as its listener.
        // RightButtonClick then removes the row at curdelposition.
        promptDialog = PromptDialog.newInstance("是否取消收藏", "取消", "确认");
        promptDialog.Setistener(this);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        promptDialog.show(fragmentTransaction, "df");
        return true;
    }
    //长按删除
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        curdelposition=position;
        promptDialog = PromptDialog.newInstance("是否取消收藏", "取消", "确认");
        promptDialog.Setistener(this);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The dialog is shown on the activity's fragment manager, not this fragment's child
        // manager.
        promptDialog.show(fragmentTransaction, "df");
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }

    @Override
    public void LiftButtonClick() {
        // Cancel only closes the dialog. curdelposition stays set but is not used until the next
        // gesture overwrites it.
        promptDialog.dismiss();
    }

    @Override
    public void RightButtonClick() {
        promptDialog.dismiss();
        // The prompt is closed first, then the removal request is sent for the row chosen earlier.
        CancelCollection();
    }
    //取消收藏功能
    private void CancelCollection() {
        String token = MyApplicaction.getController().getToken();
        RequestParams params = new RequestParams("https://api.newsapp.example/index.php/index/Import/delCollect");
        // The server identifies the item by the row's list_id. The row is found by index in
        // collectionListEty's info list.
        params.addBodyParameter("list_id",String.valueOf(collectionListEty.getInfo().get(curdelposition).getList_id()));
        params.addBodyParameter("token", token);
        SendRequest(params);
    }
    //发送取消请求
    private void SendRequest(RequestParams params) {
        // A new progress dialog is made for each request. onError, onCancelled and onFinished each
        // dismiss it.
        progressDialog=new ProgressDialog();
        progressDialog.ShowDialog(getContext(),"正在删除中");
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("收藏", result);
                DelectMsgOrInformationEty delectMsgOrInformationEty = new Gson().fromJson(result, DelectMsgOrInformationEty.class);
                if (TextUtils.equals("1", delectMsgOrInformationEty.getCode())) {
                    // The row is removed locally by the same index instead of reloading the whole
                    // list, then the adapter is told to redraw.
                    collectionListEty.getInfo().remove(curdelposition);
                    informationAdp.notifyDataSetChanged();
                } else {
                    T.show(getContext(), delectMsgOrInformationEty.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.DisMiss();
                T.show(getContext(), getString(R.string.fail));
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                progressDialog.DisMiss();
            }

            @Override
            public void onFinished() {
                progressDialog.DisMiss();
            }
        });
    }
    //点击条目跳转到新闻详情页
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at the tapped position is cast to CollectionListEty.InfoBean. Its
        // list_id goes to NewsDetailsAty under the key list_id.
        CollectionListEty.InfoBean infoBean = (CollectionListEty.InfoBean) parent.getItemAtPosition(position);
        Intent intent=new Intent();
        intent.putExtra("list_id",infoBean.getList_id());
        intent.setClass(getContext(), NewsDetailsAty.class);
        startActivity(intent);
    }
}
