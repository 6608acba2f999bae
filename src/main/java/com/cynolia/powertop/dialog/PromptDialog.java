/*
 * A two-button prompt dialog fragment. newInstance packs the message and both button captions into
 * the arguments bundle, and onViewCreated reads them back onto the layout. Taps on the two buttons
 * go to a MenuDialogListener supplied through Setistener, which must be called before either
 * button can be tapped because onClick calls the listener directly. show adds the fragment with an
 * open transition and a back-stack entry, and commits even after the host's state has been saved.
 */
package com.cynolia.powertop.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cynolia.powertop.R;

public class PromptDialog extends DialogFragment implements View.OnClickListener {
    private MenuDialogListener menulistener;
    /**
     * Values go into the arguments Bundle so they are restored when the fragment is recreated; the
     * keys must match the ones read in onViewCreated.
     */
    public static final PromptDialog newInstance(String msg, String lift_cause, String right_cause) {
        PromptDialog dialog = new PromptDialog();
        Bundle bundle = new Bundle(3);
        bundle.putString("msg", msg);
        bundle.putString("liftbutton", lift_cause);
        bundle.putString("rightbutton", right_cause);
        dialog.setArguments(bundle);
        return  dialog;
    }
    /**
     * LiftButtonClick fires for btn_cancel and RightButtonClick for btn_confirm.
     */
    public interface MenuDialogListener{
        void LiftButtonClick();
        void RightButtonClick();
    }
    public void Setistener( MenuDialogListener listener ) {
        this.menulistener = listener;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window changes below run here, before the view becomes the dialog's content, which
        // requestWindowFeature requires; the background is made transparent so the layout draws
        // its own frame.
        View view = inflater.inflate(R.layout.dialog_prompt, container, false);
        //不要头顶
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置背景透视
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //禁止点击背景消失对话框
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView context_tv = (TextView) view.findViewById(R.id.v_context);
        Button lift_button = (Button) view.findViewById(R.id.btn_cancel);
        Button right_button = (Button) view.findViewById(R.id.btn_confirm);
        lift_button.setOnClickListener(this);
        right_button.setOnClickListener(this);
        // getArguments() holds these keys only when the dialog was built through newInstance.
        String msg = getArguments().getString("msg");
        String liftButton = getArguments().getString("liftbutton");
        String rightButton = getArguments().getString("rightbutton");
        context_tv.setText(msg);
        lift_button.setText(liftButton);
        right_button.setText(rightButton);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // addToBackStack(null) lets Back dismiss the dialog; commitAllowingStateLoss avoids an
        // exception after onSaveInstanceState, at the cost of the transaction being dropped if the
        // activity is restored.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add( this,  tag).addToBackStack(null);
        return transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_cancel:
                menulistener.LiftButtonClick();
                break;
            case R.id.btn_confirm:
                menulistener.RightButtonClick();
                break;
            default:
                break;
        }
    }
}
