/*
 * Shows a list of related entries in a RecyclerView, each as an image-and-text row or a text-only
 * row depending on whether it has an image URL, plus an optional footer row for paging state.
 * getItemViewType picks the layout, onCreateViewHolder inflates it and onBindViewHolder fills it,
 * hiding the time field in both content layouts. The footer state lives in mCurrentItemType and
 * isHaveStatesView and is changed by showLoadMore, showLoadError, showLoadComplete and
 * disableLoadMore. Nothing here watches scrolling; the owner calls loadMore, which calls
 * GetrelatedList(1) on the DiscoverDetailsAty that was passed in as context.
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
import com.cynolia.powertop.aty.DiscoverDetailsAty;
import com.cynolia.powertop.entities.RelatedListEty;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 发现新闻适配器
 */

public class DiscoverDetailsNewsAdp extends RecyclerView.Adapter implements  View.OnClickListener{
    private final Context context;
    /**
     * Content rows map one-to-one onto this list; the footer, when shown, is at index data.size().
     */
    private final List<RelatedListEty.InfoBean> data;

    /**
     * Row view types for getItemViewType and onCreateViewHolder; there is no video layout in this
     * adapter.
     */
    private static final int GRAPHIC =0;//图文
    private static final int TXT =1;//纯文本
    private static final int LOADMORE = 2;//加载更多

    //更新布局标识
    public static final int ITEM_TYPE_LOAD_FAILED_VIEW = 3;
    /**
     * Footer states kept only in mCurrentItemType. Their numbering overlaps neither the row types
     * nor their own use in onBindViewHolder.
     */
    public static final int ITEM_TYPE_NO_MORE_VIEW = 4;
    public static final int ITEM_TYPE_LOAD_MORE_VIEW = 5;
    public static final int ITEM_TYPE_NO_VIEW = 6;//不加载更多视图(默认状态)

    /**
     * One of the four ITEM_TYPE_* values; it chooses the footer hint and decides what loadMore
     * does.
     */
    private int mCurrentItemType;
    private boolean isHaveStatesView;//底部状态布局
    private boolean isLoadError;


    private OnRecyclerViewListener mOnrecylerviewListener=null;
    /**
     * This adapter doesn't watch scrolling itself. The owner calls loadMore() to ask
     * for the next page.
     */
    public DiscoverDetailsNewsAdp(Context context, RelatedListEty relatedListEty) {
        // context must be a DiscoverDetailsAty, because loadMore casts it to that class; any other
        // Context fails with a ClassCastException.
        this.context=context;
        data = relatedListEty.getInfo();

        //低加载更多默认数据状态
        mCurrentItemType = ITEM_TYPE_NO_VIEW;
        isHaveStatesView = false;
        isLoadError=false;


    }

    /**
     * RecyclerView条目点击接口
     */
    public interface OnRecyclerViewListener {
        void onItemClick(View view, int position);
    }
    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.mOnrecylerviewListener = onRecyclerViewListener;
    }

    @Override
    public void onClick(View v) {
        if (mOnrecylerviewListener!=null){
            // Reads the position tag written in onBindViewHolder; footer rows have no click
            // listener and never get here.
            mOnrecylerviewListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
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
            case LOADMORE:
                view = LayoutInflater.from(context).inflate(R.layout.item_loadmore_foot, parent, false);
                FootViewHolder footViewHolder = new FootViewHolder(view);
                // The footer is inflated without a click listener.
                return footViewHolder;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Tags the row with its current position for onClick; rebinding a recycled view overwrites
        // the tag.
        holder.itemView.setTag(position);

        //获取每个条目的内容的布局类型
        int itemViewType = getItemViewType(position);
        switch (itemViewType){
            case GRAPHIC:
                RelatedListEty.InfoBean discoverGpc = data.get(position);
                GraphicHolder picHolder = (GraphicHolder) holder;
                picHolder.tv_source.setText(discoverGpc.getSelf_source());
                picHolder.tv_title.setText(discoverGpc.getSelf_title());
               // Both content layouts contain a time view, but this adapter always hides it with
               // GONE so it takes no space.
               picHolder.tv_time.setVisibility(View.GONE);
                //设置图片
                if (!TextUtils.equals((String) picHolder.img_pic.getTag(),discoverGpc.getSelf_img_url())) {
                    // The ImageView's tag holds the URL last bound to it, so rebinding a recycled
                    // row with the same URL does not load the image again.
                    picHolder.img_pic.setTag(discoverGpc.getSelf_img_url());
                    ImageOptions options = new ImageOptions.Builder().setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP).build();
                    x.image().bind(picHolder.img_pic, discoverGpc.getSelf_img_url(), options);

                }

                break;
            case TXT:
                RelatedListEty.InfoBean discoverTxt = data.get(position);
                TxTHolder txtHolder = (TxTHolder) holder;
                txtHolder.tv_source.setText(discoverTxt.getSelf_source());
                txtHolder.tv_title.setText(discoverTxt.getSelf_title());
                txtHolder.tv_time.setVisibility(View.GONE);
                break;
            case LOADMORE:
                FootViewHolder footViewHolder = (FootViewHolder) holder;
                // In ITEM_TYPE_NO_VIEW the hint text is left as it was.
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
    public int getItemCount() {
        return isHaveStatesView ? (data.size() + 1): data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 entries and the footer on, the count is 6 and position 5 is the footer.
        if (isHaveStatesView && position == getItemCount() - 1) {//足布局
            return LOADMORE;
        } else {
            // TextUtils.isEmpty is true for both null and "", so an entry without an image URL
            // gets the text-only layout.
            if (TextUtils.isEmpty(data.get(position).getSelf_img_url())){
                return TXT;
            }else {
                return GRAPHIC;//图文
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
        mCurrentItemType = ITEM_TYPE_LOAD_MORE_VIEW;
        isLoadError = false;
        showStatesView();
    }


    //显示加载失败界面
    public void showLoadError() {
        mCurrentItemType = ITEM_TYPE_LOAD_FAILED_VIEW;
        isLoadError = true;
        showStatesView();
    }

    //显示没有更多数据界面
    public void showLoadComplete() {
        mCurrentItemType = ITEM_TYPE_NO_MORE_VIEW;
        isLoadError = false;
        showStatesView();
    }

    /**
     * Shows the footer in the current state: inserted as the last row if it was off, else rebound.
     */
    private void showStatesView() {
        // If the footer is already present it is only rebound with its new text; otherwise the
        // flag is set first, so getItemCount() - 1 becomes data.size(), the index of the inserted
        // footer.
        if (isHaveStatesView) {
            notifyItemChanged(getItemCount() - 1);
        } else {
            isHaveStatesView = true;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    //不显示加载更多,脚布局视为null也是该模式
    public void disableLoadMore() {
        // Removing the footer and resetting the state lets the next loadMore request again.
        mCurrentItemType = ITEM_TYPE_NO_VIEW;
        isHaveStatesView = false;
        isLoadError = false;
        notifyDataSetChanged();
    }
// 加载更多数据
 public void loadMore() {
     // The ITEM_TYPE_LOAD_MORE_VIEW state falls to the empty default, so calls made while a load
     // is showing do nothing and no duplicate request is sent. After a failure, the next call
     // retries.
     switch (mCurrentItemType) {
         case ITEM_TYPE_LOAD_FAILED_VIEW:
             showLoadMore();
             ((DiscoverDetailsAty)context).GetrelatedList(1);
             break;
                        case  ITEM_TYPE_NO_VIEW:
                            showLoadMore();
                            ((DiscoverDetailsAty)context).GetrelatedList(1);
                            break;
                                // Once showLoadComplete has run, loadMore does nothing until
                                // disableLoadMore resets the state.
                                case ITEM_TYPE_NO_MORE_VIEW:
                                break;

                            default:

     }

}
}
