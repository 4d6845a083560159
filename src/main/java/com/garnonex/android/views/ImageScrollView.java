/*
 * A horizontal scrolling row of images, built at construction in three steps that must run in
 * order. First the container is found in the inflated default_scroll_view layout, then the id list
 * is filled, then one ImageView is added per id. The list is filled with three copies of one
 * drawable, which gives three images in the row.
 */
package com.garnonex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.garnonex.android.R;
import com.garnonex.android.interfaces.DefaultScrollViewInterface;
import com.garnonex.android.utils.Utils;

import java.util.ArrayList;

/**
 * Custom {@link android.widget.HorizontalScrollView} showing a row of
 * parking images
 */
public class ImageScrollView extends HorizontalScrollView implements DefaultScrollViewInterface {

	private ViewGroup ll_default_scroll_view;
	
	private ArrayList<Integer> parkingImagesList = new ArrayList<>();
	
	public ImageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.default_scroll_view, this);

		getScrollViewContainer();
		setViewsItems();
		addViewsToScrollView();
	}
	
	//INTERFACE METHODS
	@Override
	public void getScrollViewContainer() {
		ll_default_scroll_view = (ViewGroup) findViewById(R.id.ll_default_scroll_view);
	}

	@Override
	public void setViewsItems() {		
		for (int i = 0; i < 3; i++) {
			parkingImagesList.add(R.drawable.dummy_parking_image);
		}
	}

    @Override
    public void addViewsToScrollView() {
        for (Integer imageID : parkingImagesList) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(imageID);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // A right padding of 30 dp separates each image from the next; it is converted to
            // pixels for the current screen density.
            image.setPadding(0, 0, Utils.dpToPixels(getContext(), 30), 0);

            ll_default_scroll_view.addView(image);
        }
	}

}
