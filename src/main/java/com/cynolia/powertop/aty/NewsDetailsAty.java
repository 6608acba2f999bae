/*
 * Shows one news article in a WebView, with a collect toggle, a share popup and a list of related
 * news. initview reads list_id and isdiscover, configures the WebView with JavaScript and the
 * imagelistner bridge, and then calls GetNewsDetails. Its response supplies the page path, the
 * title, the content and the collect flag; processdetails loads the page, requests the related
 * list and sets the collect icon. After each page finishes, injected script reports every img src
 * into imageList and hooks its click, so openImage can open the image viewer with a de-duplicated
 * list. The code of newsDetailsEty is the shared collect state: PerformCollection reads it and
 * processcollection flips it.
 */
package com.cynolia.powertop.aty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.cynolia.powertop.MyApplicaction;
import com.cynolia.powertop.R;
import com.cynolia.powertop.ShowWebImgActivity;
import com.cynolia.powertop.adapter.NewsAdp;
import com.cynolia.powertop.adapter.ShareAdp;
import com.cynolia.powertop.dialog.ProgressDialog;
import com.cynolia.powertop.entities.HomeNewListEty;
import com.cynolia.powertop.entities.NewsDetailsEty;
import com.cynolia.powertop.entities.PerformCollectionEty;
import com.cynolia.powertop.mange.SetState;
import com.cynolia.powertop.mange.T;
import com.cynolia.powertop.mange.UMShareManage;
import com.cynolia.powertop.utils.WebSetUtil;
import com.cynolia.powertop.views.LoadingFlashView;
import com.cynolia.powertop.views.MyGridView;
import com.cynolia.powertop.views.SpacesItemDecoration;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewsDetailsAty extends AppCompatActivity implements PopupWindow.OnDismissListener, NewsAdp.OnRecyclerViewItemClickListener, AdapterView.OnItemClickListener,
        View.OnClickListener {
    @ViewInject(R.id.img_collection)
    private ImageView img_collection;
    @ViewInject(R.id.web)
    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * Set to -1 when the intent carries no list_id; it is sent as a string to every endpoint used
     * here.
     */
    private int list_id;
    /**
     * Stays null until the collectStatus reply arrives. Its code "0" means not collected; any
     * other code is treated as collected.
     */
    private NewsDetailsEty newsDetailsEty;
    /**
     * When true, the collect button is hidden.
     */
    private boolean isdiscover;
    @ViewInject(R.id.loadingView)
    private LoadingFlashView loadingView;
    /**
     * The popup and its view are built on the first ShowShare call and reused after that.
     */
    private View popupView;
    private PopupWindow mPopupWindow;
    /**
     * The window attributes are cached on the first SetActivityBackground call.
     */
    private WindowManager.LayoutParams lp;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    /**
     * Holds the related-news reply; onItemClick indexes into its info list, which is the same list
     * given to the adapter.
     */
    private HomeNewListEty homeNewListEty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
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
        // A missing extra gives -1.
        list_id = getIntent().getIntExtra("list_id", -1);
        MyApplicaction.getController().getActivityManager().pushActivity(this);
        WebSettings webSettings = webView.getSettings();
        //允许js交互
        webSettings.setJavaScriptEnabled(true);// 设置WebView属性,能够执行Javascript脚本
        webSettings.setUseWideViewPort(true);// 将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setDefaultFontSize(14);
        // The name imagelistner must match window.imagelistner in the script that
        // addImageClickListner injects.
        webView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");// 给WebView设置JavaScript交互的类,本例中为JavascriptInterface
        WebSetUtil.getInstance().settingWebView(NewsDetailsAty.this, webView, WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Link navigation is loaded into this same WebView.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
                // readImageUrl only appends, so the list is cleared before the script runs again;
                // otherwise images from earlier pages would pile up in the viewer's list.
                imageList.clear();
                addImageClickListner();
            }
        });
        // This only starts the request. The related list, which needs the layout manager set
        // below, is requested later from that request's callback.
        GetNewsDetails();
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new SpacesItemDecoration(this, 0));
    }

    private void GetrelatedList() {
        // This request sends only list_id and no token.
        RequestParams params = new RequestParams("http://api.newsapp.example/index.php/index/index/relatedList");
        params.addQueryStringParameter("list_id", String.valueOf(list_id));
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("相关新闻", result);
                Gson gson = new Gson();
                homeNewListEty = gson.fromJson(result, HomeNewListEty.class);
                processnewslist();
            }


            // Failures are ignored, so the related list simply gets no adapter.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void processnewslist() {
        // An adapter is attached only for code "1" with a non-null info list; otherwise the list
        // stays empty.
        if (TextUtils.equals("1", homeNewListEty.getCode()) && homeNewListEty.getInfo() != null) {
            NewsAdp newsAdp = new NewsAdp(this, homeNewListEty);
            newsAdp.setOnItemClickListener(this);
            recyclerview.setAdapter(newsAdp);
        }
    }

    private void GetNewsDetails() {
        // The loading view is hidden by onPageFinished once the page loads, or by onError.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        String token = MyApplicaction.getController().getToken();
        // The collect-status reply also carries the page path, title and content used for display
        // and sharing.
        RequestParams params = new RequestParams("https://api.newsapp.example/index.php/index/Import/collectStatus");
        params.addQueryStringParameter("list_id", String.valueOf(list_id));
        params.addQueryStringParameter("token", token);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("新闻详情", result);
                newsDetailsEty = new Gson().fromJson(result, NewsDetailsEty.class);
                processdetails();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // No page will load after an error, so the loading view is hidden here instead of
                // in onPageFinished.
                loadingView.setVisibility(View.GONE);
                T.show(NewsDetailsAty.this, getString(R.string.fail));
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
        // The page load and the related-list request both start only after the details arrive,
        // because the path comes from this reply.
        webView.loadUrl(newsDetailsEty.getPath());    //显示网页
        GetrelatedList();
        // Code "0" shows the unselected icon; any other code shows the selected one.
        if (TextUtils.equals("0", newsDetailsEty.getCode())) {
            img_collection.setImageResource(R.drawable.btn_collection_unselect);
        } else {
            img_collection.setImageResource(R.drawable.btn_collection_select);
        }
    }

    @Event(value = {R.id.img_goback, R.id.img_collection, R.id.img_share}, type = View.OnClickListener.class)
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.img_goback:
                finish();
                break;
            case R.id.img_collection:
                // A user with no stored user id is sent to the login screen instead of making a
                // request.
                if (TextUtils.isEmpty(MyApplicaction.getController().getUser_id())) {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginAty.class);
                    startActivity(intent);
                } else {
                    PerformCollection();
                }
                break;
            case R.id.img_share:
                //分享
                ShowShare();
                break;
        }
    }

    private void PerformCollection() {
        // Does nothing until the details reply has set newsDetailsEty. The current code chooses
        // the request: "0" adds the article to the collection, anything else removes it.
        if (newsDetailsEty != null) {
            String token = MyApplicaction.getController().getToken();
            if (TextUtils.equals("0", newsDetailsEty.getCode())) {
                //加入收藏
                RequestParams params = new RequestParams("https://api.newsapp.example/index.php/index/Import/collect");
                // These values go in the request body because SendRequest posts them.
                params.addBodyParameter("list_id", String.valueOf(list_id));
                params.addBodyParameter("token", token);
                SendRequest(params);
            } else {
                //取消收藏
                RequestParams params = new RequestParams("https://api.newsapp.example/index.php/index/Import/delCollect");
                params.addBodyParameter("list_id", String.valueOf(list_id));
                params.addBodyParameter("token", token);
                SendRequest(params);
            }
        }
    }

    /**
     * Shared by both the add and the remove request; the reply is passed to processcollection,
     * which interprets it against the current code.
     */
    private void SendRequest(RequestParams params) {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "正在加载中");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("收藏", result);
                PerformCollectionEty performCollectionEty = new Gson().fromJson(result, PerformCollectionEty.class);
                processcollection(performCollectionEty);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.DisMiss();
                T.show(NewsDetailsAty.this, getString(R.string.fail));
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

    private void processcollection(PerformCollectionEty performCollectionEty) {
        // A reply of "1" flips the local state. For example, with the current code "0" it becomes
        // "1" and shows the selected icon; with "1" it becomes "0" and shows the unselected icon.
        if (TextUtils.equals("1", performCollectionEty.getCode())) {
            if (TextUtils.equals("0", newsDetailsEty.getCode())) {
                newsDetailsEty.setCode("1");
                img_collection.setImageResource(R.drawable.btn_collection_select);
            } else {
                newsDetailsEty.setCode("0");
                img_collection.setImageResource(R.drawable.btn_collection_unselect);
            }
        } else if (TextUtils.equals("-2", performCollectionEty.getCode())) {
            // A reply of "-2" is treated as already collected, so the state and the icon are set
            // to collected whatever the previous state was.
            newsDetailsEty.setCode("1");
            img_collection.setImageResource(R.drawable.btn_collection_select);
        } else {
            // Any other reply code shows the server's message and leaves the state unchanged.
            T.show(this, performCollectionEty.getMsg());
        }
    }

    private void ShowShare() {
        // The popup is built only once; each later call toggles it between shown and dismissed.
        if (null == mPopupWindow) {
            popupView = getLayoutInflater().inflate(R.layout.layout_share_popupwindow, null);
            popupView.findViewById(R.id.btn_cancel).setOnClickListener(this);
            MyGridView mygridview = (MyGridView) popupView.findViewById(R.id.mygridview);
            mygridview.setAdapter(new ShareAdp(this));
            mygridview.setOnItemClickListener(this);
            popupView.findViewById(R.id.btn_cancel).setOnClickListener(this);
            // The true argument makes the popup focusable, so it takes touches and the back key.
            mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setTouchable(true);
            // A background drawable lets touches outside the popup dismiss it; a transparent one
            // keeps it invisible.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setAnimationStyle(R.style.main_menu_animstyle);
            mPopupWindow.setOnDismissListener(this);
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            // Anchored to the bottom of the window with zero offset.
            mPopupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                mPopupWindow.dismiss();
                break;

        }
    }

    @Override
    public void onItemClick(View view, int posotion) {
        // The position indexes the same info list the adapter shows. A new instance of this
        // activity opens for the chosen article; isdiscover is not passed, so the collect button
        // stays visible.
        HomeNewListEty.InfoBean infoBean = homeNewListEty.getInfo().get(posotion);
        Log.e("list_id", String.valueOf(infoBean.getList_id()));
        Intent intent = new Intent(this, NewsDetailsAty.class);
        intent.putExtra("list_id", infoBean.getList_id());
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
        // The popup is closed first. Sharing is skipped until the details have loaded, because
        // title and content come from them.
        mPopupWindow.dismiss();
        if (newsDetailsEty == null) return;
        // Each grid item is a String label from ShareAdp. It is compared with five fixed labels to
        // pick the platform; a label that matches none does nothing.
        String str = (String) parent.getItemAtPosition(p);
        if (TextUtils.equals("微信好友", str)) {
            //微信好友
            UMShareManage.share(newsDetailsEty.getContent(), String.valueOf(list_id), newsDetailsEty.getTitle(), SHARE_MEDIA.WEIXIN, this);
        } else if (TextUtils.equals("微信朋友圈", str)) {
            //微信朋友圈
            UMShareManage.share(newsDetailsEty.getContent(), String.valueOf(list_id), newsDetailsEty.getTitle(), SHARE_MEDIA.WEIXIN_CIRCLE, this);
        } else if (TextUtils.equals("QQ好友", str)) {
            //QQ好友
            UMShareManage.share(newsDetailsEty.getContent(), String.valueOf(list_id), newsDetailsEty.getTitle(), SHARE_MEDIA.QQ, this);
        } else if (TextUtils.equals("QQ空间", str)) {
            //QQ空间
            UMShareManage.share(newsDetailsEty.getContent(), String.valueOf(list_id), newsDetailsEty.getTitle(), SHARE_MEDIA.QZONE, this);
        } else if (TextUtils.equals("新浪微博", str)) {
            //新浪微博
            UMShareManage.share(newsDetailsEty.getContent(), String.valueOf(list_id), newsDetailsEty.getTitle(), SHARE_MEDIA.SINA, this);
        }
    }

    /**
     * Sets the whole window's alpha on the cached attributes. For example, 0.5f dims the window
     * and 1f restores it.
     */
    private void SetActivityBackground(float bgAlpha) {
        if (null == lp) {
            lp = getWindow().getAttributes();
        }
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicaction.getController().getActivityManager().popActivity(this);
    }

    /**
     * Filled from the JavaScript bridge as each page finishes and cleared at the start of every
     * new pass; it may contain the same URL more than once.
     */
    ArrayList<String> imageList = new ArrayList<>();
    /**
     * Holds the last viewer intent started by openImage.
     */
    Intent intent = null;

    /**
     * A client that loads each URL itself and returns true. Its onPageFinished only hides the
     * loading view and does not inject the image hooks.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Loops over every img node: it reports each src through readImageUrl and sets an onclick that
     * calls openImage with that image's src. It depends on the bridge registered under
     * imagelistner and runs after each page finishes.
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++) " +
                "{"
                + "window.imagelistner.readImageUrl(objs[i].src);  " +
                "objs[i].onclick=function()  " +
                "{  "
                + "window.imagelistner.openImage(this.src);  " +
                "} " +
                "}" +
                "})()");
    }

    public class JavascriptInterface {

        /**
         * Stored at construction but not read by either bridge method.
         */
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * The annotation is required for a method to be callable from page script on API 17 and
         * later.
         */
        @android.webkit.JavascriptInterface
        public void readImageUrl(String img) {
            imageList.add(img);
        }

        /**
         * 点击图片回调方法
         *
         * @param img 被点击的图片的url
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            // The list is de-duplicated first, so a clicked URL matches at most one entry and only
            // one viewer is started. For example, with imageList [a, b, a], clicking a gives mlist
            // [a, b] and index 0.
            ArrayList<String> mlist = addImages();
            Log.e("图片集合", new Gson().toJson(mlist));
            for (String item : mlist) {
                if (item.equals(img)) {
                    // The viewer receives the whole list under list_image and the clicked position
                    // under index, both packed in the bundle extra.
                    int index = mlist.indexOf(img);
                    intent = new Intent(NewsDetailsAty.this, ShowWebImgActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("list_image", mlist);
                    bundle.putInt("index", index);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            }
        }
    }


    //去重
    private ArrayList<String> addImages() {
        // Keeps the first occurrence of each URL in its original order: HashSet.add returns false
        // for a repeat, so [a, b, a, c] becomes [a, b, c].
        ArrayList<String> list = new ArrayList<>();
        Set<String> set = new HashSet<>();
        for (String item : imageList) {
            if (set.add(item)) {
                list.add(item);
            }
        }
        return list;
    }
}
