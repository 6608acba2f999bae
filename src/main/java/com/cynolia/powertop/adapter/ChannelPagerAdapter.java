package com.cynolia.powertop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cynolia.powertop.entities.Channel;

import java.util.List;

/**
 * One page per selected channel. The owner edits the two lists in place (add, remove, move) and
 * then calls notifyDataSetChanged: each page is keyed by its channel (the fragment's "type"), so
 * moved pages keep their state, removed ones are dropped and restored ones are found again.
 */
public class ChannelPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<Channel> channels;

    public ChannelPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<Channel> channels) {
        super(fm);
        this.fragments = fragments;
        this.channels = channels;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The fragment tag is built from this id, so it follows the channel, not its index.
     */
    @Override
    public long getItemId(int position) {
        return channels.get(position).getTitle().hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        String type = ((Fragment) object).getArguments().getString("type");
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getTitle().equals(type)) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getTitle();
    }
}
