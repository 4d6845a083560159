/*
 * Shows a transparent, title-less dialog with a message taken from the arguments, a frame-animated
 * lamp and a continue button that slides in from the right. Tapping the button or the background
 * notifies the optional PreScannDialogListener and then dismisses the dialog. The message survives
 * recreation through the arguments bundle. The listener, set by the two-argument factory or by
 * setListener, is a plain field.
 */
package com.garnonex.android.dialogfragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.listeners.PreScannDialogListener;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.MyButton;
import com.nineoldandroids.animation.ObjectAnimator;

public class PreScannDialogFragment extends DialogFragment {

    private static String EXTRA_MSN = "extra_msn";

    @InjectView(R.id.tvTitle)
    TextView tvTitle;
    @InjectView(R.id.tvMsn)
    TextView tvMsn;
    @InjectView(R.id.tvContinue)
    MyButton tvContinue;
    @InjectView(R.id.lamp)
    ImageView lamp;

    /**
     * Null unless set by the two-argument factory or setListener; onDismissClick checks for it.
     */
    private PreScannDialogListener listener;

    public static PreScannDialogFragment newInstance(String msn) {
        PreScannDialogFragment preScannDialogFragment = new PreScannDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_MSN, msn);
        preScannDialogFragment.setArguments(args);
        return preScannDialogFragment;
    }

    public static PreScannDialogFragment newInstance(String msn, PreScannDialogListener preScannDialogListener) {
        PreScannDialogFragment preScannDialogFragment = newInstance(msn);
        preScannDialogFragment.setListener(preScannDialogListener);
        return preScannDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Replaces the default window background with a transparent one, so only the layout's own
        // drawing is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_prescann, container, Boolean.FALSE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        configureView();
    }

    private void configureView() {
        Utils.setSpanColor(tvTitle, getResources().getColor(android.R.color.white), getResources().getColor(R.color.default_blue_text_color));
        tvMsn.setText(getArguments().getString(EXTRA_MSN));
        lamp.setBackgroundResource(R.drawable.alert_pre_scann);
        // The cast requires alert_pre_scann to be a frame animation drawable; start() then runs
        // its frames on the lamp.
        AnimationDrawable  frameAnimation = (AnimationDrawable)lamp.getBackground();
        frameAnimation.start();
        // Slides the button in from one window width to the right over 600 ms. For example, on a
        // 1080-pixel-wide window it starts at translationX 1080 and ends at 0.
        ObjectAnimator.ofFloat(tvContinue, "translationX", Utils.getWindowWidth(getActivity()), 0f).setDuration(600).start();
    }

    @OnClick({R.id.llBackground, R.id.tvContinue})
    public void onDismissClick(View view) {
        // The listener is told before dismiss(), while the fragment is still attached.
        if (listener != null) {
            listener.onDismiss();
        }
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    public void setListener(PreScannDialogListener listener) {
        this.listener = listener;
    }

}
