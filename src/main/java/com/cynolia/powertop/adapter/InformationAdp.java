/*
 * Feeds a ListView of collected info entries, showing each as an image-and-text row when its title
 * image URL is non-empty and as a text-only row otherwise, with a load-more footer as a third row
 * type. getView asks getItemViewType for the row's type and, on first use, inflates the matching
 * layout through createViewByMessage. It keeps the row's child views in a ViewHolder stored as the
 * row's tag, then fills them from the entry at that position. The footer is counted only while
 * isHaveStatesView is true, and its hint text follows mCurrentItemType.
 */
package com.cynolia.powertop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolia.powertop.R;
import com.cynolia.powertop.entities.CollectionListEty;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class InformationAdp extends BaseAdapter {
    /**
     * Footer status codes held in mCurrentItemType; they are numbered apart from the row type
     * values 0 to 2.
     */
    public static final int ITEM_TYPE_LOAD_FAILED_VIEW = 3;//加载失败
    public static final int ITEM_TYPE_NO_MORE_VIEW = 4;//没有更多
    public static final int ITEM_TYPE_LOAD_MORE_VIEW = 5;//正在加载
    public static final int ITEM_TYPE_NO_VIEW = 6;//不显示
    private static final int GRAPHIC = 0;//图文
    private static final int TXT = 1;//纯文
    private static final int LOADMORE = 2;//脚部
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * When true, getCount counts one row past the data and getItemViewType reports that last
     * position as LOADMORE.
     */
    private final boolean isHaveStatesView;//是否有布局
    private final List<CollectionListEty.InfoBean> data;
    /**
     * Chooses the footer hint text in getView; the starting value ITEM_TYPE_NO_VIEW leaves the
     * hint text as it was.
     */
    private int mCurrentItemType; //当前item的类型

    public InformationAdp(Context context, CollectionListEty data) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        this.data = data.getInfo();

        isHaveStatesView = false;

        mCurrentItemType = ITEM_TYPE_NO_VIEW;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check runs first, so with 5 entries and the footer on, position 5 is LOADMORE
        // and only positions 0 to 4 read an entry.
        if (isHaveStatesView && position == (getCount() - 1)) {
            return LOADMORE;
        } else {
            String url = getItem(position).getList_title_img_url();
            if (TextUtils.isEmpty(url)) {
                return TXT;
            } else {
                //图文
                return GRAPHIC;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to lie between 0 and this count minus
        // one, so it must cover GRAPHIC, TXT and LOADMORE (0, 1, 2).
        return 3;
    }

    @Override
    public int getCount() {
        return isHaveStatesView ? data.size() + 1 : data.size();
    }

    @Override
    public CollectionListEty.InfoBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id shifts when entries before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int itemViewType = getItemViewType(position);
        // ListView only hands back a convertView from a row of the same view type, so a reused
        // holder already has the fields this type needs.
        if (convertView == null) {
            //新建
            holder = new ViewHolder();
            convertView = createViewByMessage(position);
            // Only the fields for this row's type are looked up; the others stay null in the
            // holder.
            if (itemViewType == TXT) {
                holder.Hsource = (TextView) convertView.findViewById(R.id.tv_source);
                holder.Htitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.Htime = (TextView) convertView.findViewById(R.id.tv_time);
            } else if (itemViewType == GRAPHIC) {
                holder.Hsource = (TextView) convertView.findViewById(R.id.tv_source);
                holder.Htitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.Htime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.Himg_pic = (ImageView) convertView.findViewById(R.id.img_pic);
            } else if (itemViewType == LOADMORE) {
                holder.Hhint = (TextView) convertView.findViewById(R.id.tv_hint);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //初始化
        if (itemViewType == TXT) {
            CollectionListEty.InfoBean bean = getItem(position);
            holder.Htitle.setText(bean.getList_title());
            holder.Htime.setText(bean.getList_time());
            holder.Hsource.setText(bean.getList_source());
        } else if (itemViewType == GRAPHIC) {
            CollectionListEty.InfoBean bean = getItem(position);
            holder.Htitle.setText(bean.getList_title());
            holder.Htime.setText(bean.getList_time());
            holder.Hsource.setText(bean.getList_source());
            //图片处理
            if (!TextUtils.equals((String) holder.Himg_pic.getTag(), bean.getList_title_img_url())) {
                holder.Himg_pic.setTag(bean.getList_title_img_url());
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                        .build();
                x.image().bind(holder.Himg_pic, bean.getList_title_img_url(), imageOptions);
            }
        } else {
            //显示状态
            switch (mCurrentItemType) {
                case ITEM_TYPE_LOAD_MORE_VIEW:
                    holder.Hhint.setText("正在加载中");
                    break;
                case ITEM_TYPE_LOAD_FAILED_VIEW:
                    holder.Hhint.setText("加载失败!");
                    break;
                case ITEM_TYPE_NO_MORE_VIEW:
                    holder.Hhint.setText("数据已全部加载!");
                    break;
                default:
                    break;
            }

        }
        return convertView;
    }

    //创建新的view
    private View createViewByMessage(int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case TXT:
                return inflater.inflate(R.layout.adp_discover_txt_item, null);
            case GRAPHIC:
                return inflater.inflate(R.layout.adp_discover_graphic_item, null);
            case LOADMORE:
                return inflater.inflate(R.layout.item_loadmore_foot, null);
            default:
                break;
        }
        return null;
    }

    /**
     * Child views of one row: Hhint is filled only for the footer, Himg_pic only for GRAPHIC rows.
     */
    class ViewHolder {
        TextView Hhint;
        //公有
        TextView Htitle;
        TextView Htime;
        TextView Hsource;
        //私有
        ImageView Himg_pic;
    }
}
