package com.garnonex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import api.wrappers.long_stay.ParkingLongStayResponse;

import com.garnonex.android.R;

import java.util.List;

/**
 * Horizontal Scroll View that contains an item for each wash.
 */
public class RoundIconsScrollView extends HorizontalScrollView {

    private ViewGroup ll_default_scroll_view;

    /**
     * The container lookup must follow inflation, or it would find nothing.
     */
    public RoundIconsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.default_scroll_view, this);
        getScrollViewContainer();
    }

    /**
     * Obtain the container used for containing the items.
     */
    public void getScrollViewContainer() {
        ll_default_scroll_view = (ViewGroup) findViewById(R.id.ll_default_scroll_view);
    }

    /**
     * Adds an item for each wash, skipping the first one.
     */
    public void configure(List<ParkingLongStayResponse.Wash> washes) {

        // Starts at index 1, so a list of zero or one wash adds nothing. Items are appended, and a
        // second call adds duplicates.
        for (int i = 1; i < washes.size(); i++) {
            DefaultScrollItemView itemView = new DefaultScrollItemView(getContext(), washes.get(i).getDescription());
            ll_default_scroll_view.addView(itemView);
        }
    }

}
