/*
 * Loads and lists the shuttle bus schedule for one Product. startActivity passes the product as a
 * serializable extra. onCreate reads it back and asks ShuttleScheduleWrapper for the schedule,
 * with the activity itself as the ApiListener. Both callbacks hide the progress bar. Success fills
 * the list through ShuttleScheduleAdapter, and failure shows the default error dialog.
 */
package com.garnonex.android.activities.viajeros;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import api.wrappers.ApiListener;
import api.wrappers.long_stay.Product;
import api.wrappers.shuttleschedule.ShuttleScheduleResponse;
import api.wrappers.shuttleschedule.ShuttleScheduleWrapper;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;
import com.garnonex.android.activities.CustomActionBarActivity;
import com.garnonex.android.adapters.ShuttleScheduleAdapter;
import com.garnonex.android.utils.Utils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class BusScheduleActivity extends CustomActionBarActivity implements ApiListener<ShuttleScheduleResponse> {

    /**
     * Extra key shared by startActivity and onCreate.
     */
    private static String EXTRA_PRODUCT = "extra_product";

    @InjectView(R.id.smooth_progress_bar)
    SmoothProgressBar mSmoothProgressBar;

    @InjectView(R.id.recent_list)
    ListView mListView;

    public static void startActivity(Context ctx, Product data){
        Intent i = new Intent(ctx, BusScheduleActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(EXTRA_PRODUCT, data);
        i.putExtras(b);

        ctx.startActivity(i);
    }

    @Override
    public String getScreenName() {
        return "BUS_SCHEDULE";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_schedule);
        // Injection must follow setContentView so the bound views exist in the inflated layout.
        ButterKnife.inject(this);

        // Expects extras written by startActivity, since getExtras is used without a null check.
        Product data = (Product) getIntent().getExtras().getSerializable(EXTRA_PRODUCT);

        ShuttleScheduleWrapper wrapper = new ShuttleScheduleWrapper(this);
        wrapper.getInfo(data, this);
    }

    @Override
    public void onResponse(ShuttleScheduleResponse response) {
        mSmoothProgressBar.setVisibility(View.GONE);
        mListView.setAdapter(new ShuttleScheduleAdapter(this, response));
    }

    @Override
    public void onFailed(String message, Throwable throwable) {
        mSmoothProgressBar.setVisibility(View.GONE);
        // On failure the list keeps no adapter and stays empty behind the dialog.
        Utils.showAlertDialog(this, R.string.default_error);
    }
}
