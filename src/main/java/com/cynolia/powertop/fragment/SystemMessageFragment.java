/*
 * Shows the signed-in user's system notifications in a pull-to-refresh list with a swipe menu,
 * loading them from the server with the stored token and deleting single entries on request. A
 * pull, or an automatic refresh when the page becomes visible before any adapter exists, calls
 * GetMessageList; its parsed response is kept in systemMessageEty and bound to the list by
 * processmessage. Swiping to the delete button or long-pressing a row stores the row in
 * curdelposition and opens a confirm dialog. Its right button calls DelectMessage, which posts the
 * deletion and, on success, removes that same index from systemMessageEty. Tapping a row opens the
 * detail screen for that notification id.
 */
package com.cynolia.powertop.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.cynolia.powertop.adapter.SystemMessageAdp;
import com.cynolia.powertop.aty.MeassageDetailsAty;
import com.cynolia.powertop.dialog.ProgressDialog;
import com.cynolia.powertop.dialog.PromptDialog;
import com.cynolia.powertop.entities.DelectMsgOrInformationEty;
import com.cynolia.powertop.entities.SystemMessageEty;
import com.cynolia.powertop.mange.ScreenSize;
import com.cynolia.powertop.mange.T;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 系统消息
 */

public class SystemMessageFragment extends Fragment implements PtrHandler, SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemLongClickListener, PromptDialog.MenuDialogListener, AdapterView.OnItemClickListener {
    private PtrClassicFrameLayout ultra_ptr_frame;
    private SwipeMenuListView listview;
    private SystemMessageAdp systemMessageAdp;
    /**
     * Latest parsed list response. The adapter is built on it, and deletions remove entries from
     * its info list, so the rows and the data stay in step.
     */
    private SystemMessageEty systemMessageEty;
    private PromptDialog promptDialog;
    /**
     * Row chosen for deletion. It is set before the confirm dialog opens, then read again both
     * when posting the deletion and when the server confirms it.
     */
    private int curdelposition;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_systemmessage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ultra_ptr_frame = view.findViewById(R.id.ultra_ptr_frame);
        ultra_ptr_frame.disableWhenHorizontalMove(true);
        ultra_ptr_frame.setPtrHandler(this);
        listview = view.findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);
        // Auto-refresh only on first creation while visible; once an adapter exists, a recreated
        // view keeps the old rows until the user pulls. The 100 ms post defers autoRefresh until
        // after onViewCreated returns.
        if (getUserVisibleHint() && systemMessageAdp == null) {
            ultra_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ultra_ptr_frame.autoRefresh();
                }
            }, 100);
        }




        // Each row gets one red delete button, 90 dp wide. Because it is the only item,
        // onMenuItemClick ignores the index.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());

                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));

                openItem.setWidth(ScreenSize.dip2px(getContext(),90));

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
        // Lets a pull start only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Reached both by a manual pull and by autoRefresh.
        GetMessageList();
    }

    private void GetMessageList() {

        final String token = MyApplicaction.getController().getToken();
        RequestParams params = new RequestParams("https://api.newsfeed.example/index.php/index/Import/notification");
        params.addQueryStringParameter("token", token);
        // Every outcome ends the pull animation; on success, onFinished is what ends it.
        x.http().get(params, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String result) {
                Log.e("系统消息", result);
                // The whole response replaces the previous one, so later deletion positions refer
                // to this newest list.
                systemMessageEty = new Gson().fromJson(result, SystemMessageEty.class);
                processmessage();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ultra_ptr_frame.refreshComplete();
                // isAdded guards getString and the context, which need the fragment attached to an
                // activity.
                if (isAdded()) T.show(getContext(), getString(R.string.fail));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                ultra_ptr_frame.refreshComplete();
            }

            @Override
            public void onFinished() {
                ultra_ptr_frame.refreshComplete();
            }
        });
    }

    private void processmessage() {

        // A code of "1" means success; any other code shows the server's msg as a toast.
        if (TextUtils.equals("1", systemMessageEty.getCode())) {
            // A new adapter is bound when the list has entries, or when one already exists, so
            // that an emptied list replaces stale rows. With no adapter and zero entries nothing
            // is bound, and the null adapter lets the next visibility change auto-refresh again.
            if (systemMessageEty != null && (systemMessageEty.getInfo().size() > 0 || systemMessageAdp != null)) {
                systemMessageAdp = new SystemMessageAdp(getContext(), systemMessageEty);
                listview.setAdapter(systemMessageAdp);
            }

        } else {
            T.show(getContext(), systemMessageEty.getMsg());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() skips calls made before the view exists, which ultra_ptr_frame depends on.
        // The null-adapter check limits this to the period before the first list is bound.
        if (isVisibleToUser && isVisible() && systemMessageAdp == null) {
            ultra_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ultra_ptr_frame.autoRefresh();
                }
            }, 100);

        }

    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The dialog only reports which button was pressed, so the row is remembered here for
        // DelectMessage.
        curdelposition = position;
        promptDialog = PromptDialog.newInstance("是否删除消息", "取消", "删除");
        promptDialog.Setistener(this);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        promptDialog.show(transaction, "df");

        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press offers the same confirm dialog as the swipe button; returning true marks
        // the long press as consumed.
        curdelposition = position;
        promptDialog = PromptDialog.newInstance("是否删除消息", "取消", "删除");
        promptDialog.Setistener(this);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        promptDialog.show(transaction, "df");
        return true;
    }

    @Override
    public void LiftButtonClick() {
        promptDialog.dismiss();
    }

    @Override
    public void RightButtonClick() {
        // Dismiss first, then post the deletion for curdelposition.
        promptDialog.dismiss();
        DelectMessage();
    }

    private void DelectMessage() {

        final String token = MyApplicaction.getController().getToken();
        RequestParams params = new RequestParams("https://api.newsfeed.example/index.php/index/Import/delNotification");
        // The notification id is looked up at curdelposition in the list currently held in
        // systemMessageEty.
        params.addBodyParameter("notification_id", String.valueOf(systemMessageEty.getInfo().get(curdelposition).getNotification_id()));
        params.addBodyParameter("token", token);
        progressDialog = new ProgressDialog();
        // Shown before the request and closed in onError, onCancelled or onFinished.
        progressDialog.ShowDialog(getContext(), "正在删除中");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DelectMsgOrInformationEty delectMsgOrInformationEty = new Gson().fromJson(result, DelectMsgOrInformationEty.class);
                if (TextUtils.equals("1", delectMsgOrInformationEty.getCode())) {
                    // Removing from the very list the adapter wraps, then notifying, keeps the
                    // later row positions aligned with the data.
                    systemMessageEty.getInfo().remove(curdelposition);
                    systemMessageAdp.notifyDataSetChanged();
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
            public void onCancelled(CancelledException cex) {
                progressDialog.DisMiss();
            }

            @Override
            public void onFinished() {
                progressDialog.DisMiss();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter yields InfoBean rows, so the id is read from the tapped item and passed to
        // the detail screen as a string.
        SystemMessageEty.InfoBean item = (SystemMessageEty.InfoBean) parent.getItemAtPosition(position);

        Intent intent = new Intent();
        intent.setClass(getContext(), MeassageDetailsAty.class);
        intent.putExtra("notification_id", String.valueOf(item.getNotification_id()));
        startActivity(intent);

    }
}
