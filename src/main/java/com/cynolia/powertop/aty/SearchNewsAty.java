/*
 * Lets the user search news by a typed keyword or a suggested tag, shows the results in a
 * RecyclerView and opens the detail screen when a result is clicked. On creation it fetches
 * suggested keywords and shows them as tags in a flow layout. Pressing the editor action or
 * tapping a tag resets the page counter and requests page one in REFRESH mode under a progress
 * dialog. Each response goes through processhomelist, which builds a new adapter on refresh or
 * appends to showdata on load more, and advances curpage only on a success code. The adapter's
 * startloadmore callback asks for the next page, and a clicked result is saved to the local browse
 * history before the detail screen opens.
 */
package com.cynolia.powertop.aty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynolia.powertop.R;
import com.cynolia.powertop.adapter.SearchNewsAdp;
import com.cynolia.powertop.db.NewsDbUtils;
import com.cynolia.powertop.dialog.ProgressDialog;
import com.cynolia.powertop.entities.BrowseRecordEty;
import com.cynolia.powertop.entities.HomeNewListEty;
import com.cynolia.powertop.entities.KeyWordsEty;
import com.cynolia.powertop.mange.ScreenSize;
import com.cynolia.powertop.mange.SetState;
import com.cynolia.powertop.mange.T;
import com.cynolia.powertop.views.SpacesItemDecoration;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchNewsAty extends AppCompatActivity implements TextView.OnEditorActionListener, SearchNewsAdp.OnRecyclerViewListener, TextWatcher,TagFlowLayout.OnTagClickListener {
    @ViewInject(R.id.edt_keywork)
    private EditText edt_keywork;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    /**
     * Holds the rows the adapter shows: a refresh replaces it with the response object, and a load
     * more appends to its info list in place.
     */
    private HomeNewListEty showdata = new HomeNewListEty();
    private SearchNewsAdp newsAdp;
    /**
     * Next page to request: each new search resets it to 1, and each successful response adds one,
     * so after page 1 loads it is 2 and the next load more asks for page 2.
     */
    private int curpage = 1;
    /**
     * Mode passed to GetSearchData: REFRESH starts a new result list, LOADMORE appends to it.
     */
    private static final int REFRESH = 0;
    private static final int LOADMORE = 1;
    private String str_keywords;
    private ProgressDialog progressDialog;
    private NewsDbUtils newsDbUtils;
    @ViewInject(R.id.flowlayout)
    private TagFlowLayout flowlayout;
    private KeyWordsEty keyWordsEty;
    /**
     * Built by processkeyword and read by position in onTagClick, so a tapped tag's position maps
     * to the text the tag adapter drew.
     */
    private List<String> tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_news_aty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SetState.setTranslucentStatus(this, 0);
        }
        x.view().inject(this);
        initview();
    }

    private void initview() {
        newsDbUtils = new NewsDbUtils(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        //添加分隔线
        recyclerview.addItemDecoration(new SpacesItemDecoration(this, 0));
        edt_keywork.setOnEditorActionListener(this);
        edt_keywork.addTextChangedListener(this);
        // The request is asynchronous, so the tags appear only once the response arrives, and
        // nothing is shown if it fails.
        GetKeyWords();
    }

    @Event(type = View.OnClickListener.class, value = {R.id.btn_cancel})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    /**
     * 获取关键词
     */
    private void GetKeyWords() {
        RequestParams params = new RequestParams("http://api.news-portal.example/index.php/index/index/keyWords");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("关键词", result);
                keyWordsEty = new Gson().fromJson(result, KeyWordsEty.class);
                processkeyword();
            }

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

    private void processkeyword() {
        // A code of "1" is treated as success; any other code shows the response message as a
        // toast and leaves the tags empty.
        if (TextUtils.equals("1", keyWordsEty.getCode())) {
            tags = new ArrayList<>();
            for (String a : keyWordsEty.getInfo()) {
                tags.add(a);
            }
            // Horizontal padding is 8 dp converted to pixels, while the vertical padding of 4 is
            // passed to setPadding as raw pixels.
            final int paddingsize = ScreenSize.dip2px(this, 8);
            flowlayout.setAdapter(new TagAdapter<String>(tags) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = new TextView(SearchNewsAty.this);
                    tv.setPadding(paddingsize, 4, paddingsize, 4);
                    tv.setTextSize(14);
                    tv.setGravity(Gravity.CENTER);
                    tv.setMinWidth(ScreenSize.dip2px(SearchNewsAty.this, 72));
                    tv.setMinHeight(ScreenSize.dip2px(SearchNewsAty.this, 32));
                    tv.setText(s);
                    tv.setTextColor(Color.parseColor("#323232"));
                    tv.setBackgroundResource(R.drawable.bg_tag);
                    return tv;
                }
            });
            flowlayout.setOnTagClickListener(this);
        } else {
            T.show(this, keyWordsEty.getMsg());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Trimming makes input of only spaces count as empty, so it gets the prompt instead of a
        // search.
        str_keywords = edt_keywork.getText().toString().trim();
        if (TextUtils.isEmpty(str_keywords)) {
            T.show(this, "请输入关键词搜索");
        } else {
            curpage = 1;
            GetSearchData(REFRESH);
        }
        // Returning true consumes every editor action, including one on empty input.
        return true;
    }

    /**
     * 获取搜索的数据
     */
    private void GetSearchData(final int status) {
        // A load-more answer that comes after a new search (another keyword, or the page count
        // started again) belongs to the old results and is dropped.
        final String keywords = str_keywords;
        final int page = curpage;
        RequestParams params = new RequestParams("http://api.news-portal.example/index.php/index/index/searchList");
        // The request uses the keyword and page taken at call time, the same values that were
        // captured above.
        params.addQueryStringParameter("keywords", str_keywords);
        params.addQueryStringParameter("page", String.valueOf(curpage));
        if (status == REFRESH) {
            // Only a refresh shows the dialog; a load more reports its state through the adapter
            // instead.
            progressDialog = new ProgressDialog();
            progressDialog.ShowDialog(this, "正在加载中");
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("搜索", result);
                HomeNewListEty ety = new Gson().fromJson(result, HomeNewListEty.class);
                // Refresh answers skip the staleness check and are always processed.
                if (status == REFRESH || (TextUtils.equals(keywords, str_keywords) && page == curpage))
                    processhomelist(ety, status);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed refresh only closes the dialog, so the previous results stay on screen.
                if (status == REFRESH)
                    progressDialog.DisMiss();
                else
                    newsAdp.showLoadError();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (status == REFRESH)
                    progressDialog.DisMiss();
                else
                    newsAdp.disableLoadMore();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void processhomelist(HomeNewListEty ety, int status) {
        // On refresh the dialog is closed whatever code the response carries.
        if (status == REFRESH)
            progressDialog.DisMiss();
        else {
            // A failure code shows the failure. A page with fewer than 10 items is treated as the
            // last page; a full page calls disableLoadMore instead.
            if (!TextUtils.equals("1", ety.getCode()))
                newsAdp.showLoadError();
            else if (ety.getInfo().size() < 10)
                newsAdp.showLoadComplete();
            else
                newsAdp.disableLoadMore();
        }
        // With a failure code nothing below runs, so the list and curpage stay unchanged and the
        // next load more asks for the same page again.
        if (TextUtils.equals("1", ety.getCode())) {
            recyclerview.setVisibility(View.VISIBLE);
            curpage++;
            if (status == REFRESH) {
                showdata = ety;
                // Each refresh builds a new adapter from the response and the keyword that is
                // current when the response arrives.
                newsAdp = new SearchNewsAdp(this, showdata, str_keywords);
                newsAdp.setOnRecyclerViewListener(this);
                recyclerview.setAdapter(newsAdp);
            } else {
                // The adapter was built over showdata, so appending to its list and notifying is
                // enough to show the new rows.
                showdata.getInfo().addAll(ety.getInfo());
                newsAdp.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(View view, int postion) {
        // Positions at or beyond the number of loaded items are ignored.
        if (postion < showdata.getInfo().size()) {
            HomeNewListEty.InfoBean infoBean = showdata.getInfo().get(postion);
            // The history record is written before navigating, so it is saved even though this
            // screen then finishes.
            SaveData(infoBean);
            Intent intent = new Intent();
            intent.putExtra("list_id", infoBean.getList_id());
            intent.setClass(this, NewsDetailsAty.class);
            startActivity(intent);
            // Finishing removes the search screen, so going back from the detail screen skips it.
            finish();
        }
    }

    /**
     * 保存浏览过的新闻
     */
    private void SaveData(HomeNewListEty.InfoBean infoBean) {
        BrowseRecordEty ety = new BrowseRecordEty();
        ety.setNewsid(String.valueOf(infoBean.getList_id()));
        ety.setNewspic(infoBean.getList_title_img_url());
        ety.setNewstitle(infoBean.getList_title());
        ety.setNewssource(infoBean.getList_source());
        ety.setNewstime(infoBean.getList_time());
        // The record type is chosen by whether the item has a title image URL: with no URL it is
        // stored as the text type, otherwise as the image-and-text type.
        ety.setNewstype(TextUtils.isEmpty(infoBean.getList_title_img_url()) ? "文字" : "图文");
        ety.setTimestamp(System.currentTimeMillis());
        try {
            newsDbUtils.AddRecord(ety);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startloadmore() {
        GetSearchData(LOADMORE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the field hides the results and the keyboard, but showdata is kept; the list
        // becomes visible again on the next successful response.
        if (TextUtils.isEmpty(s.toString())) {
            recyclerview.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.hideSoftInputFromWindow(edt_keywork.getWindowToken(), 0)) {
                imm.hideSoftInputFromWindow(edt_keywork.getWindowToken(), 0);
            }

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // setText fires onTextChanged with non-empty text, so the results are not hidden; the
        // cursor is then moved to the end of the tag text.
        str_keywords = tags.get(position);
        edt_keywork.setText(str_keywords);
        edt_keywork.setSelection(str_keywords.length());
        curpage = 1;
        GetSearchData(REFRESH);
        return true;
    }
}
