/*
 * Renders a shuttle schedule list row whose look depends on its line type. getLayoutResource picks
 * the layout to inflate for an item, get binds and caches a controller on that view, and configure
 * fills it: headers show one string, column-name and item rows build one equal-width column per
 * string with a divider shown only for items, and footers show one string that opens the dialer on
 * tap when a phone is set. The last configured item is kept so the footer click reads its phone.
 */
package com.garnonex.android.views.controllers;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.garnonex.android.R;
import com.garnonex.android.adapters.ShuttleScheduleItem;
import com.garnonex.android.enums.ShuttleScheduleLineType;
import com.garnonex.android.utils.Utils;

import java.util.List;

public class ShuttleScheduleItemController {

    @InjectView(R.id.textView1)
    TextView mTextView1;
    /**
     * Null when the inflated layout lacks these ids; configure only reaches them for ITEM and
     * COLUMS_NAMES rows, which need them present.
     */
    @InjectView(R.id.linearLayout) @Optional
    LinearLayout linearLayout;
    @InjectView(R.id.divider) @Optional
    View divider;

    private ShuttleScheduleItem item;

    public static ShuttleScheduleItemController get(View view) {
        ShuttleScheduleItemController controller = (ShuttleScheduleItemController) view.getTag();
        if (controller == null) {
            controller = new ShuttleScheduleItemController();
            ButterKnife.inject(controller, view);
            view.setTag(controller);
        }
        return controller;
    }

    /**
     * ITEM and COLUMS_NAMES share one layout; a line type not listed here leaves the result at 0.
     */
    public static int getLayoutResource(ShuttleScheduleItem item) {
        int layoutResource = 0;

        switch (item.getLineType()) {
            case ITEM:
            case COLUMS_NAMES:
                layoutResource = R.layout.item_shuttle_schedule;
                break;
            case FOOTER:
                layoutResource = R.layout.item_shuttle_schedule_footer;
                break;
            case HEADER:
                layoutResource = R.layout.item_shuttle_schedule_header;
                break;
        }
        return layoutResource;
    }

    public ShuttleScheduleItemController configure(ShuttleScheduleItem item)
    {
        this.item = item;
        ShuttleScheduleLineType type = item.getLineType();

        switch(type) {

            case COLUMS_NAMES:
            case ITEM:
                configureDivider(type);
                configureColumns();
                break;
            case FOOTER:
                configureFooter();
                break;
            case HEADER:
                // Header and footer rows expect at least one string; an empty list makes get(0)
                // throw.
                mTextView1.setText(item.getStrings().get(0));
        }
        return this;
    }

    /**
     * Column names are drawn black and item values gray; any other type leaves colorID at 0, which
     * means the text color is left unchanged.
     */
    private void configureTextColor(ShuttleScheduleLineType type, TextView textView) {

        int colorID = 0;
        switch (type) {
            case COLUMS_NAMES:
                colorID = android.R.color.black;
                break;
            case ITEM:
                colorID = R.color.shuttleschedule_gray;
                break;
        }

        if ( colorID != 0) {
            int color = mTextView1.getContext().getResources().getColor(colorID);
            textView.setTextColor(color);
        }
    }

    private void configureDivider(ShuttleScheduleLineType type) {

        switch(type) {
            case COLUMS_NAMES:
                divider.setVisibility(View.GONE);
                break;
            case ITEM:
                divider.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void configureColumns() {
        List<String> strings = item.getStrings();

        // Define params once
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f);

        // Remove non used columns
        linearLayout.removeAllViews();

        // Each string becomes one TextView with width 0 and weight 1, so e.g. three strings split
        // the row into three equal thirds.
        for ( String text: strings) {
            // Add new column
            TextView textView = new TextView(mTextView1.getContext());
            textView.setLayoutParams(param);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setText(text);
            configureTextColor(item.getLineType(), textView);
            linearLayout.addView(textView);
        }
    }

    private void configureFooter() {

        String text = item.getStrings().get(0);

        if (TextUtils.isEmpty(item.getPhone())) {
            mTextView1.setText(text);
        } else {

            // The span covers the whole text, from 0 to its length, so tapping anywhere on the
            // footer text dials.
            int start = 0;
            int end = text.length();

            SpannableString spanSelecciona = new SpannableString(text);
            spanSelecciona.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // item is read at click time, so after the view is recycled and reconfigured
                    // the tap uses the current item's phone.
                    Utils.openPhoneDialer(widget.getContext(), item.getPhone());
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mTextView1.setText(spanSelecciona, TextView.BufferType.SPANNABLE);

            // Make the span clickable
            MovementMethod m = mTextView1.getMovementMethod();
            // A ClickableSpan receives no clicks without LinkMovementMethod, so one is installed
            // unless it is already present or links are turned off on the view.
            if ((m == null) || !(m instanceof LinkMovementMethod)) {
                if (mTextView1.getLinksClickable()) {
                    mTextView1.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }
}
