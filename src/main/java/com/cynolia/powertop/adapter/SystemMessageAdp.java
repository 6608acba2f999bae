/*
 * Feeds a ListView of system notifications, each showing a title, content and time, with a
 * load-more footer as a second row type. getView gets the row's type from getItemViewType and, on
 * first use, inflates its layout through createViewByMessage. It keeps the child views in a
 * ViewHolder stored as the row's tag, then fills them. The footer is counted only while
 * isHaveStatesView is true, and its hint text comes from mCurrentItemType.
 */
package com.cynolia.powertop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.powertop.R;
import com.cynolia.powertop.entities.SystemMessageEty;

import java.util.List;

public class SystemMessageAdp extends BaseAdapter {
    public static final int ITEM_TYPE_LOAD_FAILED_VIEW = 3;//加载失败
    public static final int ITEM_TYPE_NO_MORE_VIEW = 4;//没有更多
    public static final int ITEM_TYPE_LOAD_MORE_VIEW = 5;//正在加载
    public static final int ITEM_TYPE_NO_VIEW = 6;//不显示
    private static final int MESSAGE = 0;//系统消息
    private static final int LOADMORE = 1;//脚部
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * When true, getCount counts one row past the data and the last position becomes LOADMORE.
     */
    private final boolean isHaveStatesView;//是否有布局
    private final List<SystemMessageEty.InfoBean> data;
    /**
     * Chooses the footer hint text; the starting value ITEM_TYPE_NO_VIEW leaves the hint text as
     * it was.
     */
    private int mCurrentItemType; //当前item的类型

    public SystemMessageAdp(Context context, SystemMessageEty data) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        this.data = data.getInfo();

        isHaveStatesView = false;

        mCurrentItemType = ITEM_TYPE_NO_VIEW;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check runs first: with 3 messages and the footer on, position 3 is LOADMORE
        // and positions 0 to 2 are messages.
        if (isHaveStatesView && position == (getCount() - 1)) {
            return LOADMORE;
        } else {
            //系统消息
            return MESSAGE;
        }
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires view types between 0 and this count minus one; MESSAGE and LOADMORE
        // are 0 and 1.
        return 2;
    }

    @Override
    public int getCount() {
        return isHaveStatesView ? data.size() + 1 : data.size();
    }

    @Override
    public SystemMessageEty.InfoBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int itemViewType = getItemViewType(position);
        // ListView only hands back a convertView from a row of the same type, so a reused holder
        // has the fields this type needs.
        if (convertView == null) {
            //新建
            holder = new ViewHolder();
            convertView = createViewByMessage(position);
            if (itemViewType == MESSAGE) {
                holder.Hcontent = (TextView) convertView.findViewById(R.id.tv_content);
                holder.Htitle = (TextView) convertView.findViewById(R.id.tv_title);
                // The time is shown in the tv_date view, held in Htime.
                holder.Htime = (TextView) convertView.findViewById(R.id.tv_date);
            } else if (itemViewType == LOADMORE) {
                holder.Hhint = (TextView) convertView.findViewById(R.id.tv_hint);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //初始化
        if (itemViewType == MESSAGE) {
            SystemMessageEty.InfoBean bean = getItem(position);
            holder.Htitle.setText(bean.getNotification_title());
            holder.Hcontent.setText(bean.getNotification_content());
            holder.Htime.setText(bean.getNotification_time());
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
            case MESSAGE:
                return inflater.inflate(R.layout.adp_systemmessage_item, null);
            case LOADMORE:
                return inflater.inflate(R.layout.item_loadmore_foot, null);
            default:
                break;
        }
        return null;
    }

    /**
     * Hhint is filled only for the footer; the other three fields only for message rows.
     */
    class ViewHolder {
        TextView Hhint;
        TextView Htitle;
        TextView Hcontent;
        TextView Htime;
    }
}
