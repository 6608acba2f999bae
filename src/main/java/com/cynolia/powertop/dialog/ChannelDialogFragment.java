/*
 * Shows two four-column grids over the caller's selected and unselected channel lists. Every
 * change goes through OnChannelListener, which edits those same list objects; each adapter reads
 * its list through data() on every call, so a notify is enough to show the result. isEdit decides
 * whether long-press drag works, whether delete badges show and what a tap on a selected channel
 * does. The listener must be set before any tap or drag, because it is called without a null
 * check.
 */
package com.cynolia.powertop.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynolia.powertop.R;
import com.cynolia.powertop.entities.Channel;
import com.cynolia.powertop.listener.OnChannelListener;

import java.util.List;

/**
 * 频道编辑。显示调用方持有的两个列表（同一对象），所有改动都交给 OnChannelListener 去做，
 * 改完再刷新这里的视图：
 * - 点“频道推荐”里的频道，追加到我的频道末尾；
 * - 编辑状态下点我的频道，移到推荐的最前面（至少留一个），长按拖动排序；
 * - 非编辑状态下点我的频道，跳到该频道并关闭。
 */
public class ChannelDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The caller's own list objects, not copies; newInstance stores them directly in these fields.
     */
    private List<Channel> mSelectedDatas;
    private List<Channel> mUnSelectedDatas;
    private OnChannelListener onChannelListener;
    private DialogInterface.OnDismissListener onDismissListener;
    private boolean isEdit = false;
    private TextView tv_edit;
    private TextView tv_tip;
    private ChannelAdapter myAdapter;
    private ChannelAdapter otherAdapter;

    public static ChannelDialogFragment newInstance(List<Channel> selectedDatas, List<Channel> unSelectedDatas) {
        ChannelDialogFragment dialogFragment = new ChannelDialogFragment();
        dialogFragment.mSelectedDatas = selectedDatas;
        dialogFragment.mUnSelectedDatas = unSelectedDatas;
        return dialogFragment;
    }

    public void setOnChannelListener(OnChannelListener onChannelListener) {
        this.onChannelListener = onChannelListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the style applies to it.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_channel, container, false);
        tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        tv_edit.setOnClickListener(this);
        view.findViewById(R.id.img_close).setOnClickListener(this);

        RecyclerView rv_mine = (RecyclerView) view.findViewById(R.id.rv_mine);
        rv_mine.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_mine.setNestedScrollingEnabled(false);
        myAdapter = new ChannelAdapter(true);
        rv_mine.setAdapter(myAdapter);
        // Items in the "mine" grid can be dragged in all four directions; the swipe flags are 0,
        // so swiping is off and onSwiped is never reached.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean isLongPressDragEnabled() {
                // Read on each long press, so toggling edit mode enables or disables drag at once.
                return isEdit;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                // The listener moves the item in the list first, then the view is told to animate;
                // dragging item 3 onto slot 1 moves the list entry from index 3 to index 1 so the
                // next bind matches the animation.
                onChannelListener.onItemMove(from, to);
                myAdapter.notifyItemMoved(from, to);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(rv_mine);

        RecyclerView rv_other = (RecyclerView) view.findViewById(R.id.rv_other);
        rv_other.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_other.setNestedScrollingEnabled(false);
        otherAdapter = new ChannelAdapter(false);
        rv_other.setAdapter(otherAdapter);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                isEdit = !isEdit;
                tv_edit.setText(isEdit ? "完成" : "编辑");
                tv_tip.setText(isEdit ? "点击移除，长按拖动排序" : "点击进入频道");
                // Only the "mine" grid is rebound, because it is the only one whose items depend
                // on isEdit.
                myAdapter.notifyDataSetChanged();
                break;
            case R.id.img_close:
                dismiss();
                break;
        }
    }

    private void onMyChannelClick(int position) {
        if (isEdit) {
            // At least one channel must remain selected; with a single channel the tap does
            // nothing.
            if (mSelectedDatas.size() > 1) {
                // Destination index 0 puts the removed channel first among the unselected ones.
                onChannelListener.onMoveToOtherChannel(position, 0);
                refresh();
            }
        } else {
            // The channel is read before dismiss, while the list still reflects the tapped
            // position.
            onChannelListener.onChannelClick(mSelectedDatas.get(position));
            dismiss();
        }
    }

    private void onOtherChannelClick(int position) {
        // Passing the current size as the target appends the channel: with 5 selected channels it
        // goes to index 5.
        onChannelListener.onMoveToMyChannel(position, mSelectedDatas.size());
        refresh();
    }

    private void refresh() {
        // Both grids are fully rebound, since a move between lists changes both of them.
        myAdapter.notifyDataSetChanged();
        otherAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwarded after the framework's own handling, and only if a listener was set.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    class ChannelAdapter extends RecyclerView.Adapter<ChannelHolder> {
        private final boolean mine;

        ChannelAdapter(boolean mine) {
            this.mine = mine;
        }

        /**
         * Resolved on every call instead of cached, so the adapter always reflects the fragment's
         * current list fields.
         */
        private List<Channel> data() {
            return mine ? mSelectedDatas : mUnSelectedDatas;
        }

        @Override
        public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final ChannelHolder holder = new ChannelHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_channel, parent, false));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not at bind time, so it stays correct
                    // after drags; NO_POSITION during a pending layout change ignores the tap.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (mine) {
                        onMyChannelClick(position);
                    } else {
                        onOtherChannelClick(position);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ChannelHolder holder, int position) {
            holder.tv_channel.setText(data().get(position).getTitle());
            // Delete badges appear only in the "mine" grid while in edit mode.
            holder.tv_delete.setVisibility(mine && isEdit ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return data().size();
        }
    }

    static class ChannelHolder extends RecyclerView.ViewHolder {
        final TextView tv_channel;
        final TextView tv_delete;

        ChannelHolder(View itemView) {
            super(itemView);
            tv_channel = (TextView) itemView.findViewById(R.id.tv_channel);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }
}
