/*
 * Shows a list of video items plus an optional footer row that reports the load-more state. A
 * scroll listener is attached whenever the adapter joins a RecyclerView, and it calls back when
 * the list reaches its end. Unless loading is already complete or already running, the adapter
 * then switches the footer to loading and asks the registered OnRecyclerViewListener to fetch
 * more. The caller reports the outcome through showLoadMore, showLoadError or showLoadComplete,
 * each of which sets the state and inserts or rebinds the footer, while disableLoadMore hides it
 * again. Item clicks pass through the adapter, which reads the position from the tag set at bind
 * time.
 */
package com.cynolia.powertop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.powertop.R;
import com.cynolia.powertop.entities.RelatedListEty;
import com.cynolia.powertop.listener.LoadMoreScrollListener;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class VideoNewsAdp extends RecyclerView.Adapter implements View.OnClickListener {


    /**
     * item显示类型
     */
    private static final int VIDEO = 0;
    /**
     * VIDEO and LOADMORE are RecyclerView view types, while the constants 3 to 6 below are footer
     * states held in mCurrentItemType; the two sets are never compared with each other.
     */
    private static final int LOADMORE = 1;
    //正在加载中
    public  final static  int ITEM_TYPE_LOAD_MORE_VIEW = 5;
    //数据已全部加载
    public  final static  int ITEM_TYPE_NO_MORE_VIEW = 4;
    //加载失败
    public  final static  int ITEM_TYPE_LOAD_FAILED_VIEW = 3;
    //不显示状态布局
    public  final static  int ITEM_TYPE_NO_VIEW = 6;
    //上下文
    private final Context context;
    //ListView数据
    private final List<RelatedListEty.InfoBean> data;
    //正在加载更多...是否有错误View
    private boolean isHaveStatesView;
    //是否加载错误
    private boolean isLoadError;
    //当前布局状态
    private int mCurrentItemType;
    //条目点击监听
    private OnRecyclerViewListener mOnrecylerviewListener = null;
    //滑动监听类
    private final LoadMoreScrollListener mLoadMoreScrollListener;

    /**
     * The adapter starts with no footer and in the ITEM_TYPE_NO_VIEW state, so the first scroll to
     * the end triggers a load.
     */
    public VideoNewsAdp(Context context, RelatedListEty listEty) {
        this.context = context;
        data = listEty.getInfo();
        mCurrentItemType = ITEM_TYPE_NO_VIEW;
        isHaveStatesView = false;
        isLoadError = false;
        mLoadMoreScrollListener = new LoadMoreScrollListener() {
            @Override
            public void loadMore() {
                // In NO_MORE nothing happens, and in LOAD_MORE_VIEW no case matches, so no second
                // request is sent while one is running. Failed and no-view states both retry, and
                // showLoadMore runs first so the state is already LOAD_MORE_VIEW before
                // startloadmore. With no listener set, the state does not change.
                if (mCurrentItemType != ITEM_TYPE_NO_MORE_VIEW){
                    if (mOnrecylerviewListener != null){
                        switch (mCurrentItemType){
                            case ITEM_TYPE_LOAD_FAILED_VIEW:
                                showLoadMore();
                                mOnrecylerviewListener.startloadmore();
                                break;
                            case ITEM_TYPE_NO_VIEW:
                                showLoadMore();
                                mOnrecylerviewListener.startloadmore();
                                break;
                        }
                    }
                }
            }
        };
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener){
        mOnrecylerviewListener = listener;
    }

    //点击接口
    public interface OnRecyclerViewListener{
        void onItemClick(View view, int position);
        void startloadmore();
    }



    @Override
    public void onClick(View v) {
        if (mOnrecylerviewListener != null){
            // Only video rows get this click listener, so the tag here is always the position
            // stored in onBindViewHolder.
            mOnrecylerviewListener.onItemClick(v, (int)v.getTag());
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType){
            case VIDEO:
                view = LayoutInflater.from(context).inflate(R.layout.adp_discover_video_item, parent, false);
                VideoHolder videoHolder = new VideoHolder(view);
                view.setOnClickListener(this);
                return videoHolder;
            case LOADMORE:
                view = LayoutInflater.from(context).inflate(R.layout.item_loadmore_foot, parent, false);
                return new FootViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is stored on every bind, including the footer, because recycled views carry
        // a stale tag otherwise.
        holder.itemView.setTag(position);
        switch (getItemViewType(position)) {
            case VIDEO:
                RelatedListEty.InfoBean infoBean = data.get(position);
                VideoHolder videoHolder = (VideoHolder) holder;
                videoHolder.tv_source.setText(infoBean.getSelf_source());
                videoHolder.tv_title.setText(infoBean.getSelf_title());
                videoHolder.tv_video_time.setText(String.valueOf(infoBean.getSelf_video_time()));
                // The image view's tag remembers the URL last bound to it, so a recycled holder
                // already showing this thumbnail skips reloading. The new URL is written before
                // bind so the next comparison sees it. If both the tag and the URL are null,
                // nothing is loaded.
                if (!TextUtils.equals((String) videoHolder.img_pic.getTag(), infoBean.getSelf_thumbnail_url())){
                    videoHolder.img_pic.setTag(infoBean.getSelf_thumbnail_url());
                    ImageOptions options = new ImageOptions.Builder()
                            .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                            .build();
                    x.image().bind(videoHolder.img_pic , infoBean.getSelf_thumbnail_url(), options);
                }
                break;
            case LOADMORE:
                FootViewHolder footViewHolder = (FootViewHolder) holder;
                // ITEM_TYPE_NO_VIEW has no case because the footer exists only after
                // showStatesView, which is always reached with one of the other three states.
                switch (mCurrentItemType) {
                    case ITEM_TYPE_LOAD_MORE_VIEW:
                        footViewHolder.tv_hint.setText("正在加载中");
                        break;
                    case ITEM_TYPE_NO_MORE_VIEW:
                        footViewHolder.tv_hint.setText("数据已全部加载!");
                        break;
                    case ITEM_TYPE_LOAD_FAILED_VIEW:
                        footViewHolder.tv_hint.setText("加载失败!");
                        break;
                }
                break;
        }
    }

    /**
     * 与RecyclerView建立关联时调用
     * */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        //设置滑动监听
        recyclerView.addOnScrollListener(mLoadMoreScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(mLoadMoreScrollListener);
    }


    @Override
    public int getItemCount() {
        // Example: with 10 videos and the footer on, the count is 11 and the footer sits at
        // position 10.
        return isHaveStatesView?  data.size() + 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (!isHaveStatesView){
            return VIDEO;
        }
        // The footer is always the last row, and every earlier position indexes directly into
        // data.
        if (position == getItemCount() - 1){
            return LOADMORE;
        }
        return VIDEO;
    }

    /**
     * 设置当前状态为正在加载状态显示加载更多布局
     */
    public void showLoadMore() {
        mCurrentItemType = ITEM_TYPE_LOAD_MORE_VIEW;
        isLoadError = false;
        showStatesView();
    }

    /**
     * 设置当前状态为加载错误并显示加载错误布局
     */
    public void showLoadError() {
        mCurrentItemType = ITEM_TYPE_LOAD_FAILED_VIEW;
        isLoadError = true;
        showStatesView();
    }
    /**
     * 设置当前状态已经加载完毕
     */
    public void showLoadComplete() {
        mCurrentItemType = ITEM_TYPE_NO_MORE_VIEW;
        isLoadError = false;
        showStatesView();
    }

    /**
     * Shows the footer in the current state: inserted as the last row if it was off, else rebound.
     */
    private void showStatesView() {
        // When the footer is already shown, rebinding the last row refreshes its text. Otherwise
        // the flag is set first so that getItemCount already includes the footer and
        // getItemCount() - 1 equals data.size(), the new footer's index.
        if (isHaveStatesView) {
            notifyItemChanged(getItemCount() - 1);
        } else {
            isHaveStatesView = true;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * 重置状态
     * */
    public void disableLoadMore(){
        // Returning to NO_VIEW means the next scroll to the end starts loading again. A full
        // refresh is used because the footer row disappears.
        mCurrentItemType = ITEM_TYPE_NO_VIEW;
        isHaveStatesView = false;
        isLoadError = false;
        notifyDataSetChanged();
    }

    class VideoHolder extends RecyclerView.ViewHolder{
        private final TextView tv_title;
        private final TextView tv_source;
        private final TextView tv_video_time;
        private final ImageView img_pic;

        public VideoHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_source = (TextView) view.findViewById(R.id.tv_source);
            tv_video_time = (TextView) view.findViewById(R.id.tv_video_time);
            img_pic = (ImageView) view.findViewById(R.id.img_pic);
        }
    }

    //是否有更多
    class FootViewHolder extends RecyclerView.ViewHolder{

        private final TextView tv_hint;

        public FootViewHolder(View view) {
            super(view);
            tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        }
    }
}
