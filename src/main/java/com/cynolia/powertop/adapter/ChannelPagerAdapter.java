package com.cynolia.powertop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cynolia.powertop.entities.Channel;

import java.util.List;

/**
 * One page per selected channel. The owner edits the two lists in place (add, remove, move) and
 * then calls notifyDataSetChanged: each page keeps its fragment by identity, so moved pages keep
 * their state and removed ones are dropped.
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
     * The fragment tag is built from this id, so it follows the fragment, not its index.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getTitle();
    }
}
