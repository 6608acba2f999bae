/*
 * Shows browsing-history rows from a list the caller owns, recycling row views through a
 * ViewHolder kept in each view's tag. Each bind sets the title, source and time, and either hides
 * the picture or loads it with xUtils using one shared center-crop option set.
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
import com.cynolia.powertop.entities.BrowseRecordEty;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.util.List;

/**
 * 浏览历史列表。直接显示调用方的列表，调用方改动列表后调用 notifyDataSetChanged。
 */
public class BrowsinHistoryAdp extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Held by reference, not copied, so the caller's additions and removals show only after
     * notifyDataSetChanged.
     */
    private final List<BrowseRecordEty> data;
    private final ImageOptions imageOptions = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .build();

    public BrowsinHistoryAdp(Context context, List<BrowseRecordEty> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BrowseRecordEty getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it does not follow a record when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated and its four children looked up only when none is passed in for
        // reuse; reused views get their holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adp_browsing_history_item, parent, false);
            holder = new ViewHolder();
            holder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BrowseRecordEty ety = data.get(position);
        holder.tv_title.setText(ety.getNewstitle());
        holder.tv_source.setText(ety.getNewssource());
        holder.tv_time.setText(ety.getNewstime());
        // 没有图片的记录（文字新闻）不显示图片位
        if (TextUtils.isEmpty(ety.getNewspic())) {
            holder.img_pic.setVisibility(View.GONE);
        } else {
            // VISIBLE must be set again explicitly, because a recycled view may last have shown a
            // text-only row and still be GONE.
            holder.img_pic.setVisibility(View.VISIBLE);
            x.image().bind(holder.img_pic, ety.getNewspic(), imageOptions);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView img_pic;
        TextView tv_title;
        TextView tv_source;
        TextView tv_time;
    }
}
