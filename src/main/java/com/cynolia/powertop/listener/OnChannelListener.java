/*
 * Callbacks for editing channels: reordering, moving between my and other channels, and selecting
 * one.
 */
package com.cynolia.powertop.listener;

import com.cynolia.powertop.entities.Channel;

public interface OnChannelListener {

    void onItemMove(int starPos, int endPos);

    void onMoveToMyChannel(int starPos, int endPos);

    void onMoveToOtherChannel(int starPos, int endPos);

    void onChannelClick(Channel channel);

}
