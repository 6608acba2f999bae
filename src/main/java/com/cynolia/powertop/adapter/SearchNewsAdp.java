/*
 * Feeds a RecyclerView of news search results, colouring every occurrence of the search keyword in
 * each title and appending a footer row that reports load-more status. Rows are text-only or
 * image-and-text by whether the title image URL is empty, and the footer is the extra last row
 * while isHaveStatesView is true. A scroll listener added in onAttachedToRecyclerView calls
 * loadMore, which, unless all data is loaded, sets the loading state and asks the caller through
 * startloadmore. The caller reports back with showLoadMore, showLoadError or showLoadComplete,
 * each setting mCurrentItemType and inserting or rebinding the footer through showStatesView;
 * disableLoadMore removes the footer.
 */
package com.cynolia.powertop.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.powertop.R;
import com.cynolia.powertop.entities.HomeNewListEty;
import com.cynolia.powertop.listener.LoadMoreScrollListener;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SearchNewsAdp extends RecyclerView.Adapter implements View.OnClickListener {
    private static final int GRAPHIC = 0;//图文
    private static final int TXT = 1;//纯文
    private static final int LOADMORE = 2;//脚部
    /**
     * Footer states stored in mCurrentItemType; numbered apart from the row types 0 to 2.
     */
    public static final int ITEM_TYPE_LOAD_FAILED_VIEW = 3;//加载失败
    public static final int ITEM_TYPE_NO_MORE_VIEW = 4;//没有更多
    public static final int ITEM_TYPE_LOAD_MORE_VIEW = 5;//正在上拉加载
    public static final int ITEM_TYPE_NO_VIEW = 6;//不显示FootView
    private final Context context;
    private final List<HomeNewListEty.InfoBean> data;
    /**
     * Keyword coloured in every title; fixed for the adapter's lifetime.
     */
    private final String str_keywords;
    private OnRecyclerViewListener mOnrecylerviewListener = null;
    private int mCurrentItemType; //当前item的类型
    /**
     * When true, getItemCount counts one row past the data and the last position is the footer.
     */
    private boolean isHaveStatesView;//是否有状态布局
    private final LoadMoreScrollListener mLoadMoreScrollListener;
    /**
     * True only after showLoadError, until another show method or disableLoadMore resets it.
     */
    private boolean isLoadError;//是否加载失败


    public SearchNewsAdp(Context context, HomeNewListEty data, String keywords) {
        this.context = context;
        this.data = data.getInfo();
        this.str_keywords = keywords;

        mCurrentItemType = ITEM_TYPE_NO_VIEW;

        isHaveStatesView = false;//默认不显示
        isLoadError = false;//默认加载状态

        // Built once here so onAttachedToRecyclerView and onDetachedFromRecyclerView add and
        // remove the same instance.
        mLoadMoreScrollListener = new LoadMoreScrollListener() {
            @Override
            public void loadMore() {
                // With everything loaded, or no one to ask for more, the scroll trigger is
                // ignored.
                if (mCurrentItemType == ITEM_TYPE_NO_MORE_VIEW || mOnrecylerviewListener == null) {
                    return;
                }
                // Only the idle and failed states start a load; while ITEM_TYPE_LOAD_MORE_VIEW is
                // set, further triggers match no case, so repeated scrolling asks only once until
                // the caller reports a result.
                switch (mCurrentItemType) {
                    case ITEM_TYPE_NO_VIEW:
                    case ITEM_TYPE_LOAD_FAILED_VIEW:
                        // The footer is put into the loading state before the caller is asked, so
                        // a caller that reports back at once overwrites it in the right order.
                        showLoadMore();
                        mOnrecylerviewListener.startloadmore();
                        break;
                }
            }
        };
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.mOnrecylerviewListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only data rows get this listener, so the tag is always a position set in
        // onBindViewHolder.
        if (mOnrecylerviewListener != null) {
            //点击事件回调
            mOnrecylerviewListener.onItemClick(v, (int) v.getTag());

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case GRAPHIC:
                View view_img = LayoutInflater.from(context).inflate(R.layout.adp_discover_graphic_item, parent, false);
                RecyclerView.ViewHolder holder = new GraphicHolder(view_img);
                view_img.setOnClickListener(this);
                return holder;
            case TXT:
                View view_txt = LayoutInflater.from(context).inflate(R.layout.adp_discover_txt_item, parent, false);
                RecyclerView.ViewHolder holder1 = new TxTHolder(view_txt);
                view_txt.setOnClickListener(this);
                return holder1;
            // The footer row gets no click listener.
            case LOADMORE:
                View view_loadmore = LayoutInflater.from(context).inflate(R.layout.item_loadmore_foot, parent, false);
                return new FootViewHolder(view_loadmore);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        switch (getItemViewType(position)) {
            case TXT:
                HomeNewListEty.InfoBean infoBean = data.get(position);
                TxTHolder holder1 = (TxTHolder) holder;
                holder1.tv_source.setText(infoBean.getList_source());
                // Titles pass through highlightKeyword, so the keyword is coloured in text rows as
                // well as image rows.
                holder1.tv_title.setText(highlightKeyword(str_keywords, infoBean.getList_title(), context));
                holder1.tv_time.setText(infoBean.getList_time());
                break;
            case GRAPHIC:
                HomeNewListEty.InfoBean infoBean1 = data.get(position);
                GraphicHolder holder2 = (GraphicHolder) holder;
                holder2.tv_source.setText(infoBean1.getList_source());
                holder2.tv_title.setText(highlightKeyword(str_keywords, infoBean1.getList_title(), context));
                holder2.tv_time.setText(infoBean1.getList_time());
                //图片处理
                if (!TextUtils.equals((String) holder2.img_pic.getTag(), infoBean1.getList_title_img_url())) {
                    holder2.img_pic.setTag(infoBean1.getList_title_img_url());
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                            .build();
                    x.image().bind(holder2.img_pic, infoBean1.getList_title_img_url(), imageOptions);
                }
                break;
            // The footer text comes from the adapter's state, not from any entry.
            case LOADMORE:
                FootViewHolder holder3 = (FootViewHolder) holder;
                //显示状态
                switch (mCurrentItemType) {
                    case ITEM_TYPE_LOAD_MORE_VIEW:
                        holder3.tv_hint.setText("正在加载中");
                        break;
                    case ITEM_TYPE_LOAD_FAILED_VIEW:
                        holder3.tv_hint.setText("加载失败!");
                        break;
                    case ITEM_TYPE_NO_MORE_VIEW:
                        holder3.tv_hint.setText("数据已全部加载!");
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Once attached, scrolling drives loadMore; the detach step removes the listener so a
        // detached RecyclerView no longer triggers loads.
        recyclerView.addOnScrollListener(mLoadMoreScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(mLoadMoreScrollListener);
    }

    @Override
    public int getItemCount() {
        return isHaveStatesView ? data.size() + 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check runs first: with 10 entries and the footer on, the count is 11 and
        // position 10 is LOADMORE, so data.get only sees positions 0 to 9.
        if (isHaveStatesView && position == (getItemCount() - 1)) {
            return LOADMORE;
        } else {
            String url = data.get(position).getList_title_img_url();
            if (TextUtils.isEmpty(url)) {
                return TXT;
            } else {
                //图文
                return GRAPHIC;
            }
        }
    }

    /*显示加载中*/
    public void showLoadMore() {
        // Each show method sets the state first, then lets showStatesView insert or rebind the
        // footer with the matching text.
        mCurrentItemType = ITEM_TYPE_LOAD_MORE_VIEW;
        isLoadError = false;
        showStatesView();
    }

    /*加载失败*/
    public void showLoadError() {
        mCurrentItemType = ITEM_TYPE_LOAD_FAILED_VIEW;
        isLoadError = true;
        showStatesView();
    }

    /*显示没有更多*/
    public void showLoadComplete() {
        mCurrentItemType = ITEM_TYPE_NO_MORE_VIEW;
        isLoadError = false;
        showStatesView();
    }

    /**
     * Shows the footer in the current state: inserted as the last row if it was off, else rebound.
     */
    private void showStatesView() {
        // Already shown: the footer stays at the last index and is rebound with the new state
        // text.
        if (isHaveStatesView) {
            notifyItemChanged(getItemCount() - 1);
        } else {
            // The flag is set before the index is computed, so with 10 entries getItemCount
            // returns 11 and the insert is reported at position 10, the new footer.
            isHaveStatesView = true;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /*禁用加载更多*/
    public void disableLoadMore() {
        // Back to the idle state, so the next scroll trigger can start a load again.
        mCurrentItemType = ITEM_TYPE_NO_VIEW;
        isHaveStatesView = false;
        isLoadError = false;
        // 完整刷新一次，去掉布局
        notifyDataSetChanged();
    }

    class GraphicHolder extends RecyclerView.ViewHolder {
        private final ImageView img_pic;
        private final TextView tv_title;
        private final TextView tv_time;
        private final TextView tv_source;

        public GraphicHolder(View itemView) {
            super(itemView);
            img_pic = (ImageView) itemView.findViewById(R.id.img_pic);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_source = (TextView) itemView.findViewById(R.id.tv_source);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    class TxTHolder extends RecyclerView.ViewHolder {
        private final TextView tv_title;
        private final TextView tv_time;
        private final TextView tv_source;

        public TxTHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_source = (TextView) itemView.findViewById(R.id.tv_source);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_hint;

        /**
         * Only the hint text is filled for the footer.
         */
        public FootViewHolder(View itemView) {
            super(itemView);
            tv_hint = (TextView) itemView.findViewById(R.id.tv_hint);
        }
    }

    //点击事件回调接口
    public interface OnRecyclerViewListener {
        /**
         * position is the value stored in the row's tag at its last bind.
         */
        void onItemClick(View view, int position);

        /**
         * Called after the footer is set to loading; it stays in that state until a show method or
         * disableLoadMore is called.
         */
        void startloadmore();
    }

    /*关键字处理*/
    public SpannableStringBuilder highlightKeyword(String tag, String content, Context context) {
        // Colours each non-overlapping occurrence of tag dark_blue and returns the result; an
        // empty tag skips the search, so content comes back uncoloured.
        int length = tag.length();
        // 空关键字不做高亮
        int is = length == 0 ? -1 : content.indexOf(tag);
        SpannableStringBuilder spannable = new SpannableStringBuilder(content);
        // 判断执行 ,针对全部换色
        while (is != -1) {
            // The span covers exactly the match, from is up to is plus the tag length.
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.dark_blue)), is, is + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the match, so matches never overlap: tag "ab" in "xabyab"
            // colours 1 to 3, then finds index 1 in "yab", shifted by 3 to 4, colours 4 to 6, and
            // the empty rest ends the loop.
            int start = is + length;
            String substring = content.substring(start, content.length());
            is = substring.indexOf(tag);
            // The index found in the substring is shifted back to an index in content.
            if (is != -1) {
                is += start;
            }
        }
        return spannable;
    }
}
