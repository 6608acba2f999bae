/*
 * Feeds a RecyclerView of home news entries, showing each as an image-and-text row when its title
 * image URL is non-empty and as a text-only row otherwise. onCreateViewHolder inflates the layout
 * for the type given by getItemViewType, wraps it in the matching holder and registers the adapter
 * as that row's click listener. onBindViewHolder stores the position in the row's tag and fills
 * the holder from the entry. On a click, onClick reads that tag back and passes the view and
 * position to the listener set through setOnItemClickListener, if one is set.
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
import com.cynolia.powertop.entities.HomeNewListEty;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * One adapter instance serves as the click listener for every row it creates.
 */
public class NewsAdp extends RecyclerView.Adapter implements View.OnClickListener {
    private static final int GRAPHIC = 0;//图文
    private static final int TXT = 1;//纯文
    private static final int VIDEO = 2;//视频
    private final Context context;
    private final List<HomeNewListEty.InfoBean> data;
    /**
     * Null until setOnItemClickListener is called; clicks before then are dropped.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public NewsAdp(Context context, HomeNewListEty data) {
        this.context = context;
        this.data = data.getInfo();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag holds the position from the row's latest bind, so the reported position
            // matches the content currently shown.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated against the parent so its layout params apply, but not attached, since
        // RecyclerView adds them itself.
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
            case VIDEO:
                View view_video = LayoutInflater.from(context).inflate(R.layout.adp_discover_video_item, parent, false);
                RecyclerView.ViewHolder holder2 = new VideoHolder(view_video);
                view_video.setOnClickListener(this);
                return holder2;
        }
        // Reached only for a view type outside the three handled cases.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //记录位置，用于点击事件
        holder.itemView.setTag(position);
        // The type is recomputed from the entry, so it matches the holder class created for this
        // position and the casts below hold.
        switch (getItemViewType(position)) {
            case TXT:
                HomeNewListEty.InfoBean infoBean = data.get(position);
                TxTHolder holder1 = (TxTHolder) holder;
                holder1.tv_source.setText(infoBean.getList_source());
                holder1.tv_title.setText(infoBean.getList_title());
                holder1.tv_time.setText(infoBean.getList_time());
                break;
            case GRAPHIC:
                HomeNewListEty.InfoBean infoBean1 = data.get(position);
                GraphicHolder holder2 = (GraphicHolder) holder;
                holder2.tv_source.setText(infoBean1.getList_source());
                holder2.tv_title.setText(infoBean1.getList_title());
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
            // VIDEO holders carry no child views, so nothing is bound.
            case VIDEO:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.isEmpty treats null and "" alike, so an entry with no URL gets TXT and any
        // other value GRAPHIC.
        String url = data.get(position).getList_title_img_url();
        if (TextUtils.isEmpty(url)) {
            return TXT;
        } else {
            //图文
            return GRAPHIC;
        }
    }

    //点击事件回调接口
    public interface OnRecyclerViewItemClickListener {
        /**
         * position is the value stored in the row's tag at its last bind.
         */
        void onItemClick(View view, int position);
    }

    /**
     * Finds the four child views once per created row, so binding does no lookups.
     */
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

    /**
     * Holds no child views of its own.
     */
    class VideoHolder extends RecyclerView.ViewHolder {

        public VideoHolder(View itemView) {
            super(itemView);
        }
    }
}
