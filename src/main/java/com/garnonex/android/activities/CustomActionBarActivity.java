/*
 * Base activity that replaces the support action bar content with a custom layout holding a title
 * and a back control, and reports each subclass's screen name to the application's tracker when it
 * starts. Subclasses supply getScreenName and can change the title, change the back text or hide
 * the back control.
 */
package com.garnonex.android.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnonex.android.R;
import com.garnonex.android.application.AparcaAndGoApplication;

/**
 * 
 * @class CustomActionBarActivity
 * @description Class used in activities to get their own ActionBar with
 *              customized elements.
 * 
 */
public abstract class CustomActionBarActivity extends ActionBarActivity {

    private TextView tv_title;
    private ViewGroup back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom layout must be set before the title and back views are looked up from it,
        // which is why these calls stay in this order.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        setCustomTitle(getTitle());
        getViews();
        setListenersToViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    public abstract String getScreenName();

    @Override
    protected void onStart() {
        // Runs on every start, so returning to the screen reports its name again.
        super.onStart();
        ((AparcaAndGoApplication) getApplication()).setTrackerScreenName(getScreenName());
    }

    private void setCustomTitle(CharSequence title) {
        tv_title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_title);
        tv_title.setText(title);
    }

    public void setCustomTitle(int resId) {
        tv_title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_title);
        tv_title.setText(resId);
    }

    private void getViews() {
        back = (ViewGroup) getSupportActionBar().getCustomView().findViewById(R.id.back);
    }

    private void setListenersToViews() {
        // The back control behaves like the system back key.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Hides the back button of the action bar in QR screens.
     */
    public void setQRActionbar() {
        // back is found in onCreate, so calling this beforehand does nothing.
        if (back != null) {
            back.setVisibility(View.GONE);
        }
    }

    public void setCustomBackText(int resId) {
        TextView tv_back = (TextView) getSupportActionBar().getCustomView().findViewById(
                R.id.tv_back);
        tv_back.setText(resId);
    }
}
