/*
 * Shows one article's detail page: its body in a WebView, a paged list of related items below it,
 * and a share popup at the bottom. The article id arrives as the "self_id" extra. initview sets up
 * the views and calls GetNewsDetails, which keeps the parsed reply in newsDetailsEty and then
 * calls processdetails. processdetails loads the body page and requests the first related page.
 * processnewslist either builds the adapter (REFRESH) or appends to showdata (LOADMORE), and
 * curpage advances only on a reply whose code is "1". Tapping a related row opens a new instance
 * of this activity for that row's id, and the share grid reads newsDetailsEty to build the share.
 */
package com.cynolia.powertop.aty;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynolia.powertop.BaseActivity;
import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.adapter.DiscoverDetailsNewsAdp;
import com.cynolia.powertop.adapter.ShareAdp;
import com.cynolia.powertop.entities.NewsDetailsEty;
import com.cynolia.powertop.entities.RelatedListEty;
import com.cynolia.powertop.mange.ScreenSize;
import com.cynolia.powertop.mange.SetState;
import com.cynolia.powertop.mange.T;
import com.cynolia.powertop.mange.UMShareManage;
import com.cynolia.powertop.views.LoadingFlashView;
import com.cynolia.powertop.views.MyGridView;
import com.cynolia.powertop.views.ScrollBottomScrollView;
import com.cynolia.powertop.views.SpacesItemDecoration;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity implements four listener interfaces itself, so it receives popup dismissal,
 * scroll-to-bottom, related-row taps and share-grid taps.
 */
public class DiscoverDetailsAty extends BaseActivity implements PopupWindow.OnDismissListener, ScrollBottomScrollView.ScrollBottomListener
        , DiscoverDetailsNewsAdp.OnRecyclerViewListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.flowlayout)
    private TagFlowLayout flowlayout;
    @ViewInject(R.id.web)
    private WebView webView;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.scroll)
    private ScrollBottomScrollView scroll;
    @ViewInject(R.id.loadingView)
    private LoadingFlashView loadingView;
    @ViewInject(R.id.img_collection)
    private ImageView img_collection;
    private WindowManager.LayoutParams lp;
    private PopupWindow mPopupWindow;
    private View popupView;
    private NewsDetailsEty newsDetailsEty;
    /**
     * Set from the "isdiscover" extra, false if absent; it is only used to hide or show the
     * collection icon.
     */
    private boolean isdiscover;
    private DiscoverDetailsNewsAdp discoverDetailsNewsAdp;
    /**
     * Article id from the "self_id" extra, or -1 if absent; it is sent as the query parameter of
     * all three requests.
     */
    private int self_id;
    /**
     * Next related page to request. It starts at 1 and grows only after a page whose code is "1",
     * so a failed page is requested again with the same number.
     */
    private int curpage = 1;
    /**
     * After the first page this holds the same object that was passed to the adapter's
     * constructor; later pages are appended to its info list.
     */
    private RelatedListEty showdata = new RelatedListEty();
    /**
     * Modes passed to GetrelatedList: REFRESH builds a new adapter, LOADMORE appends to the
     * existing one.
     */
    private static final int REFRESH = 0;
    private static final int LOADMORE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_discoverdetails_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        // Injection must run before initview, which reads the injected views.
        x.view().inject(this);
        initview();
    }

    private void initview() {
        isdiscover = getIntent().getBooleanExtra("isdiscover", false);
        if (isdiscover) {
            img_collection.setVisibility(View.GONE);
        } else {
            img_collection.setVisibility(View.VISIBLE);
        }
        self_id = getIntent().getIntExtra("self_id", -1);
        // Registers this screen with the app's activity manager; onDestroy pops it again, so the
        // two calls stay paired.
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Wide viewport plus overview mode makes the page zoom out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultFontSize(14);
        // Keeps link navigation inside this WebView and hides the loading view when a page
        // finishes.
        webView.setWebViewClient(new MyWebViewClient());

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new SpacesItemDecoration(this, 0));
        // Starts the request chain; the related list is requested only after the details reply
        // arrives.
        GetNewsDetails();
    }

    private void GetNewsDetails() {
        // The loading view is hidden again either in onPageFinished or in onError.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        RequestParams params = new RequestParams("http://api.newsportal.example/index.php/index/index/shareInfo");
        params.addQueryStringParameter("self_id", String.valueOf(self_id));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("新闻详情", result);
                // Kept for sharing; the share grid does nothing while this is still null.
                newsDetailsEty = new Gson().fromJson(result, NewsDetailsEty.class);
                processdetails();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the loading view is hidden, and neither the body nor the related list
                // is requested.
                loadingView.setVisibility(View.GONE);
                T.show(DiscoverDetailsAty.this, getString(R.string.fail));
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void processdetails() {
        // The body URL reuses the same id; for example, self_id 42 gives
        // ...selfContent?self_id=42.
        String rootUrl = String.format("%s?self_id=%s", "http://api.newsportal.example/index.php/admin/index/selfContent", self_id);
        webView.loadUrl(rootUrl);
        // The first related page always goes through the REFRESH path, which creates the adapter.
        GetrelatedList(REFRESH);
    }

    public void GetrelatedList(final int status) {
        RequestParams params = new RequestParams("http://api.newsportal.example/index.php/index/index/findList");
        params.addQueryStringParameter("self_id", String.valueOf(self_id));
        // The page number comes from curpage, so the first call sends page=1.
        params.addQueryStringParameter("page", String.valueOf(curpage));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("相关新闻", result);
                RelatedListEty ety = new Gson().fromJson(result, RelatedListEty.class);
                processnewslist(ety, status);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a LOADMORE failure is reported, through the adapter; a failed first page
                // shows nothing.
                if (status == LOADMORE) {
                    discoverDetailsNewsAdp.showLoadError();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (status == LOADMORE) {
                    discoverDetailsNewsAdp.disableLoadMore();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void processnewslist(RelatedListEty redata, int status) {
        // Replies whose code is not "1" are dropped without touching curpage or the list.
        if (TextUtils.equals("1", redata.getCode())) {
            curpage++;
            if (status == REFRESH) {
                //初始化
                showdata = redata;
                // A new adapter replaces any earlier one. The scroll-bottom listener is set only
                // here, so scrollBottom never runs before discoverDetailsNewsAdp exists.
                discoverDetailsNewsAdp = new DiscoverDetailsNewsAdp(this, redata);
                recyclerview.setAdapter(discoverDetailsNewsAdp);
                discoverDetailsNewsAdp.setOnRecyclerViewListener(this);
                scroll.setScrollBottomListener(this);
            } else {
                //加载更多
                showdata.getInfo().addAll(redata.getInfo());
                // The new page was appended to showdata's info list in place, and the adapter is
                // then told to redraw.
                discoverDetailsNewsAdp.notifyDataSetChanged();
            }
            // The page size is compared with 10: a page of 7 items calls showLoadComplete, while a
            // page of 10 calls disableLoadMore.
            if (redata.getInfo().size() < 10) {
                discoverDetailsNewsAdp.showLoadComplete();
            } else {
                discoverDetailsNewsAdp.disableLoadMore();
            }
        }
    }

    /**
     * Fills the tag flow layout with a fixed list of four labels, each drawn as a padded, centred
     * TextView with the bg_tag background.
     */
    private void SetNewsTag() {
        List<String> items = new ArrayList<>();
        items.add("售电");
        items.add("售电每日要闻");
        items.add("售电公司");
        items.add("售电每日要闻加长加长加长加长加长");
        // The 8dp horizontal padding is converted to pixels once and reused for every tag; the
        // vertical padding of 4 is in raw pixels.
        final int paddingsize = ScreenSize.dip2px(this, 8);
        flowlayout.setAdapter(new TagAdapter<String>(items) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = new TextView(DiscoverDetailsAty.this);
                tv.setPadding(paddingsize, 4, paddingsize, 4);
                tv.setTextSize(14);
                tv.setGravity(Gravity.CENTER);
                // Each tag is at least 72dp wide and 24dp tall, converted to pixels through
                // ScreenSize.
                tv.setMinWidth(ScreenSize.dip2px(DiscoverDetailsAty.this, 72));
                tv.setMinHeight(ScreenSize.dip2px(DiscoverDetailsAty.this, 24));
                tv.setText(s);
                tv.setTextColor(Color.parseColor("#6C6C6C"));
                tv.setBackgroundResource(R.drawable.bg_tag);
                return tv;
            }
        });
    }

    /**
     * xUtils binds this method to clicks on the back and share icons.
     */
    @Event(type = View.OnClickListener.class,
            value = {R.id.img_goback, R.id.img_share})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.img_goback:
                finish();
                break;
            case R.id.img_share:
                ShowShare();
                break;
        }
    }

    private void ShowShare() {
        // The popup and its view are built on the first share tap and reused on later taps.
        if (mPopupWindow == null) {
            LayoutInflater inflater = getLayoutInflater();
            // 引入弹窗布局
            popupView = inflater.inflate(R.layout.layout_share_popupwindow, null);
            // The cancel button reports to this activity's onClick, which dismisses the popup.
            popupView.findViewById(R.id.btn_cancel).setOnClickListener(this);
            MyGridView gridView = (MyGridView) popupView.findViewById(R.id.mygridview);
            gridView.setAdapter(new ShareAdp(this));
            // Grid taps go to onItemClick(AdapterView...), which picks the share target.
            gridView.setOnItemClickListener(this);

            // 创建PopupWindow实例
            mPopupWindow = new PopupWindow(popupView,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            // 点击其他地方消失
            mPopupWindow.setTouchable(true);
            // A non-null background lets the focusable popup close when the user touches outside
            // it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setAnimationStyle(R.style.main_menu_animstyle);
            //添加pop窗口关闭事件
            mPopupWindow.setOnDismissListener(this);
        }

        // The share icon toggles the popup: a tap while it is showing dismisses it.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            // The popup is anchored to the bottom edge of the window with no offset.
            mPopupWindow.showAtLocation(popupView,
                    Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Loads every link inside the same WebView and hides the loading view when a page is done.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells WebView that this client handled the URL by loading it here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after any page finishes, including later link navigations.
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void scrollBottom() {
        // Delegates to the adapter's load-more handling.
        discoverDetailsNewsAdp.loadMore();
    }

    @Override
    public void onItemClick(View v, int position) {
        // Positions at or past the item count are ignored; for example, position 10 with 10 items
        // does nothing.
        if (position < showdata.getInfo().size()) {
            RelatedListEty.InfoBean infoBean = showdata.getInfo().get(position);
            Intent intent = new Intent();
            // Opens a fresh instance for the tapped item's id; isdiscover is not passed, so it
            // defaults to false there.
            intent.putExtra("self_id", infoBean.getSelf_id());
            intent.setClass(this, DiscoverDetailsAty.class);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup closes first, and nothing is shared while the details have not loaded yet.
        mPopupWindow.dismiss();
        if (newsDetailsEty == null) return;
        // The grid item is its label string. Each known label maps to one SHARE_MEDIA target, with
        // the same content, id and title, and unknown labels do nothing.
        String item = (String) parent.getItemAtPosition(position);
        if (TextUtils.equals("微信好友", item)) {
            UMShareManage.share(newsDetailsEty.getContent(), String.valueOf(self_id), newsDetailsEty.getTitle(), SHARE_MEDIA.WEIXIN, this);
        } else if (TextUtils.equals("微信朋友圈", item)) {
            UMShareManage.share(newsDetailsEty.getContent(), String.valueOf(self_id), newsDetailsEty.getTitle(), SHARE_MEDIA.WEIXIN_CIRCLE, this);
        } else if (TextUtils.equals("QQ好友", item)) {
            UMShareManage.share(newsDetailsEty.getContent(), String.valueOf(self_id), newsDetailsEty.getTitle(), SHARE_MEDIA.QQ, this);
        } else if (TextUtils.equals("QQ空间", item)) {
            UMShareManage.share(newsDetailsEty.getContent(), String.valueOf(self_id), newsDetailsEty.getTitle(), SHARE_MEDIA.QZONE, this);
        } else if (TextUtils.equals("新浪微博", item)) {
            UMShareManage.share(newsDetailsEty.getContent(), String.valueOf(self_id), newsDetailsEty.getTitle(), SHARE_MEDIA.SINA, this);
        }
    }


    /**
     * Sets the window's alpha, caching the window attributes in lp on first use.
     */
    private void SetActivityBackground(float alpha) {
        if (lp == null) {
            lp = getWindow().getAttributes();
        }
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the pushActivity call made in initview.
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }
}
