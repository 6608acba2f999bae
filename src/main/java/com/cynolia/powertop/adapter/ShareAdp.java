/*
 * Lists the fixed share platforms in a single TextView per row; position, getItem and the shown
 * label all come from the same NAMES array.
 */
package com.cynolia.powertop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynolia.powertop.R;

/**
 * 分享弹窗的平台列表。getItem 返回平台名称，点击处理按名称区分平台。
 */
public class ShareAdp extends BaseAdapter {

    /**
     * The order here is the on-screen order, and getItem returns these exact strings, so renaming
     * one changes what click handling matches.
     */
    private static final String[] NAMES = {"微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博"};
    private final LayoutInflater inflater;

    public ShareAdp(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public String getItem(int position) {
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adp_share_item, parent, false);
        }
        // There is no holder, so the TextView is looked up again on every bind.
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(NAMES[position]);
        return convertView;
    }
}
