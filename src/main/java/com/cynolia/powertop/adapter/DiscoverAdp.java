/*
 * Shows a list of discover entries in a RecyclerView, each drawn as an image-and-text row, a
 * text-only row or a video row, followed by an optional footer row that reports paging state. The
 * type of each row is chosen in getItemViewType, then onCreateViewHolder inflates the matching
 * layout and onBindViewHolder fills it. The fields mCurrentItemType and isHaveStatesView are
 * shared by the scroll listener, the footer binding and the public show/disable methods. When the
 * list is scrolled, the listener moves the footer into the loading state and asks the registered
 * listener to fetch more. The owner then reports the outcome through showLoadComplete,
 * showLoadError or disableLoadMore.
 */
package com.cynolia.powertop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.powertop.R;
import com.cynolia.powertop.entities.DiscoverEty;
import com.cynolia.powertop.listener.LoadMoreScrollListener;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 发现适配器
 */

public class DiscoverAdp extends RecyclerView.Adapter implements  View.OnClickListener{
    private final Context context;
    /**
     * Rows are indexed straight into this list; when the footer is on, it takes the single extra
     * position data.size().
     */
    private final List<DiscoverEty.InfoBean> data;

    /**
     * Row view types returned by getItemViewType; each value selects one layout in
     * onCreateViewHolder.
     */
    private static final int GRAPHIC =0;//图文
    private static final int TXT =1;//纯文本
    private static final int VIDEO =2;//视频
    private static final int LOADMORE = 3;//加载更多

    //更新布局标识
    public static final int ITEM_TYPE_LOAD_FAILED_VIEW = 4;
    /**
     * Footer states are numbered apart from the row view types and are stored only in
     * mCurrentItemType, never returned as a view type.
     */
    public static final int ITEM_TYPE_NO_MORE_VIEW = 5;
    public static final int ITEM_TYPE_LOAD_MORE_VIEW = 6;
    public static final int ITEM_TYPE_NO_VIEW = 7;//不加载更多视图(默认状态)

    /**
     * Holds one of the four ITEM_TYPE_* values; it sets the footer text and decides whether a
     * scroll starts a new load.
     */
    private int mCurrentItemType;
    /**
     * When true, getItemCount adds one row and the last position is the footer.
     */
    private boolean isHaveStatesView;//底部状态布局
    private boolean isLoadError;
    private final LoadMoreScrollListener mLoadMoreScrollListener;


    private OnRecyclerViewListener mOnrecylerviewListener=null;
    public DiscoverAdp(Context context, DiscoverEty discoverEty) {
        this.context=context;
        data = discoverEty.getInfo();

        //低加载更多默认数据状态
        mCurrentItemType = ITEM_TYPE_NO_VIEW;
        isHaveStatesView = false;
        isLoadError=false;

        // The same listener object is added in onAttachedToRecyclerView and removed in
        // onDetachedFromRecyclerView, so it must be kept in a field.
        mLoadMoreScrollListener = new LoadMoreScrollListener() {
            @Override
            public void loadMore() {
                //服务器没有更多的数据时不加载更多数据
                if (mCurrentItemType == ITEM_TYPE_NO_MORE_VIEW) {
                    return;
                }

                // Without a registered listener, scrolling changes nothing, not even the footer.
                if (mOnrecylerviewListener!=null){
                    // There is no case for ITEM_TYPE_LOAD_MORE_VIEW, so a scroll during a running
                    // load starts no second request. A failed load is retried by scrolling again.
                    switch (mCurrentItemType) {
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
        };
    }

    /**
     * RecyclerView条目点击接口
     */
    public interface OnRecyclerViewListener {
        void onItemClick(View view, int position);
        void startloadmore();
    }
    /**
     * Supplies both item clicks and load-more requests; it may be set after construction.
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.mOnrecylerviewListener = onRecyclerViewListener;
    }

    @Override
    public void onClick(View v) {
        if (mOnrecylerviewListener!=null){
            // The position comes from the tag set in onBindViewHolder. Footer views get no click
            // listener, so only content rows reach this call.
            mOnrecylerviewListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType comes from getItemViewType, so it is one of GRAPHIC, TXT, VIDEO or LOADMORE.
        switch (viewType) {
            case GRAPHIC:
                view = LayoutInflater.from(context).inflate(R.layout.adp_discover_graphic_item, parent, false);
                GraphicHolder picHolder = new GraphicHolder(view);
                view.setOnClickListener(this);
                return  picHolder;
            case TXT:
                view = LayoutInflater.from(context).inflate(R.layout.adp_discover_txt_item, parent, false);
                TxTHolder txtHolder = new TxTHolder(view);
                view.setOnClickListener(this);
                return txtHolder;
            case VIDEO:
                view = LayoutInflater.from(context).inflate(R.layout.adp_discover_video_item, parent, false);
                VideoHolder videoHolder = new VideoHolder(view);
                view.setOnClickListener(this);
                return videoHolder;
            case LOADMORE:
                view = LayoutInflater.from(context).inflate(R.layout.item_loadmore_foot, parent, false);
                FootViewHolder footViewHolder = new FootViewHolder(view);
                // The footer is not clickable, which keeps it out of onClick.
                return footViewHolder;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Stores the bound position for onClick to read. It is set again on every bind, so a
        // recycled view reports its current position.
        holder.itemView.setTag(position);

        //获取每个条目的内容的布局类型
        int itemViewType = getItemViewType(position);
        switch (itemViewType){
            case GRAPHIC:
                DiscoverEty.InfoBean discoverGpc = data.get(position);
                GraphicHolder picHolder = (GraphicHolder) holder;
                picHolder.tv_source.setText(discoverGpc.getSelf_source());
                picHolder.tv_title.setText(discoverGpc.getSelf_title());
                //设置图片
                if (!TextUtils.equals((String) picHolder.img_pic.getTag(),discoverGpc.getSelf_img_url())) {
                    // The ImageView's tag remembers the URL last bound to it. A recycled holder
                    // rebound to the same URL skips the request; otherwise the tag is updated
                    // first and the image is loaded with a center-crop placeholder.
                    Log.e("图文",discoverGpc.getSelf_img_url());
                    picHolder.img_pic.setTag(discoverGpc.getSelf_img_url());
                    ImageOptions options = new ImageOptions.Builder().setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP).build();
                    x.image().bind(picHolder.img_pic, discoverGpc.getSelf_img_url(), options);

                }

                break;
            case TXT:
                DiscoverEty.InfoBean discoverTxt = data.get(position);
                TxTHolder txtHolder = (TxTHolder) holder;
                txtHolder.tv_source.setText(discoverTxt.getSelf_source());
                txtHolder.tv_title.setText(discoverTxt.getSelf_title());
                break;
            case VIDEO:
                DiscoverEty.InfoBean discoverVideo = data.get(position);
                VideoHolder videoHolder = (VideoHolder) holder;
                videoHolder.tv_source.setText(discoverVideo.getSelf_source());
                videoHolder.tv_title.setText(discoverVideo.getSelf_title());
                videoHolder.tv_video_time.setText(discoverVideo.getSelf_video_time());
                // Uses the same tag check as the image rows, keyed on the thumbnail URL.
                if (!TextUtils.equals((String) videoHolder.img_pic.getTag(),discoverVideo.getSelf_thumbnail_url())) {
                    videoHolder.img_pic.setTag(discoverVideo.getSelf_thumbnail_url());
                    ImageOptions options = new ImageOptions.Builder().setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP).build();
                    x.image().bind(videoHolder.img_pic, discoverVideo.getSelf_thumbnail_url(), options);
                }
                break;
            case LOADMORE:
                FootViewHolder footViewHolder = (FootViewHolder) holder;
                // In the default ITEM_TYPE_NO_VIEW state, the hint keeps whatever text the
                // recycled footer view already had.
                switch (mCurrentItemType) {
                    case ITEM_TYPE_LOAD_MORE_VIEW:
                        footViewHolder.tv_hint.setText("正在加载中");
                        break;
                    case  ITEM_TYPE_NO_MORE_VIEW:
                        footViewHolder.tv_hint.setText("数据已全部加载!");
                        break;
                    case ITEM_TYPE_LOAD_FAILED_VIEW:
                        footViewHolder.tv_hint.setText("加载失败!");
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
        // Scroll-driven loading only works while this adapter is attached to a RecyclerView.
        recyclerView.addOnScrollListener(mLoadMoreScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(mLoadMoreScrollListener);
    }

    @Override
    public int getItemCount() {
        // For example, 10 entries with the footer on gives 11 rows, and with the footer off gives
        // 10.
        return isHaveStatesView ? (data.size() + 1): data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 entries and the footer on, position 10 equals getItemCount() - 1 and is the
        // footer. Positions 0 to 9 read self_type from the data.
        if (isHaveStatesView && position == getItemCount() - 1) {//足布局
            return LOADMORE;
        } else {
            // Only the exact values "图文" and "视频" pick the image or video layout; any other value,
            // including null, gives a text-only row.
            if (TextUtils.equals("图文",data.get(position).getSelf_type())){
                return GRAPHIC;
            }else if(TextUtils.equals("视频",data.get(position).getSelf_type())){
                return VIDEO;//视频
            }else {
                return TXT;//纯文本
            }
        }
    }








    //图文
    class GraphicHolder extends RecyclerView.ViewHolder{
        private final TextView tv_title;
        private final TextView tv_source;
        private final TextView tv_time;
        private final ImageView img_pic;
        public GraphicHolder(View itemView) {
            super(itemView);
            img_pic = (ImageView) itemView.findViewById(R.id.img_pic);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_source = (TextView) itemView.findViewById(R.id.tv_source);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }

        }
        //纯文本
        class TxTHolder extends RecyclerView.ViewHolder{
        private final TextView tv_title;
        private final TextView tv_source;
        private final TextView tv_time;
        public TxTHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_source = (TextView) itemView.findViewById(R.id.tv_source);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
    //视频
    class VideoHolder extends RecyclerView.ViewHolder{
        private final TextView tv_title;
        private final TextView tv_source;
        private final TextView tv_time;
        private final TextView tv_video_time;
        private final ImageView img_pic;
        public VideoHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_source = (TextView) itemView.findViewById(R.id.tv_source);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_video_time = (TextView) itemView.findViewById(R.id.tv_video_time);

            img_pic = (ImageView) itemView.findViewById(R.id.img_pic);



        }
    }

    //脚布局
    class FootViewHolder extends RecyclerView.ViewHolder{
        private final TextView tv_hint;

        public FootViewHolder(View itemView) {
            super(itemView);
            tv_hint = (TextView) itemView.findViewById(R.id.tv_hint);
        }
    }


    //显示加载更多过渡界面
    public void showLoadMore() {
        // Called by the scroll listener before it requests more data, so the footer reads "正在加载中"
        // while the load runs.
        mCurrentItemType = ITEM_TYPE_LOAD_MORE_VIEW;
        isLoadError = false;
        showStatesView();
    }


    //显示加载失败界面
    public void showLoadError() {
        // Leaves the footer in the failed state, from which the next scroll retries.
        mCurrentItemType = ITEM_TYPE_LOAD_FAILED_VIEW;
        isLoadError = true;
        showStatesView();
    }

    //显示没有更多数据界面
    public void showLoadComplete() {
        // The no-more state makes the scroll listener return early, so no further loads start
        // until disableLoadMore resets the state.
        mCurrentItemType = ITEM_TYPE_NO_MORE_VIEW;
        isLoadError = false;
        showStatesView();
    }

    /**
     * Shows the footer in the current state: inserted as the last row if it was off, else rebound.
     */
    private void showStatesView() {
        if (isHaveStatesView) {
            notifyItemChanged(getItemCount() - 1);
        } else {
            isHaveStatesView = true;
            // isHaveStatesView is set before reading the count, so getItemCount() - 1 is the new
            // footer's index: with 10 entries the count becomes 11 and row 10 is inserted.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    //不显示加载更多,脚布局视为null也是该模式
    public void disableLoadMore() {
        // Turns the footer off and resets the state, so the next scroll can start a load again.
        mCurrentItemType = ITEM_TYPE_NO_VIEW;
        isHaveStatesView = false;
        isLoadError = false;
        // A full refresh is used because the footer row is removed without a matching
        // notifyItemRemoved.
        notifyDataSetChanged();
    }
}
