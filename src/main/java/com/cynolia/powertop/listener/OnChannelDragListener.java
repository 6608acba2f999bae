/*
 * Adds to the channel callbacks a hook called when dragging of a channel item starts.
 */
package com.cynolia.powertop.listener;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 拖拽改变监听，包含、1、增加频道，2、移除频道
 */
public interface OnChannelDragListener extends OnChannelListener {
    void onStarDrag(BaseViewHolder baseViewHolder);
}
