/*
 * Lists a product's weekly opening hours. startActivity packs the product into the Intent.
 * onCreate reads it back, builds its schedule through getHorary and gives it to a
 * WeeklyScheduleAdapter set on the list.
 */
package com.garnonex.android.activities.viajeros;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import api.wrappers.long_stay.Product;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;
import com.garnonex.android.activities.CustomActionBarActivity;
import com.garnonex.android.adapters.WeeklyScheduleAdapter;

public class WeeklyScheduleActivity extends CustomActionBarActivity {

    /**
     * The same key is written in startActivity and read in onCreate.
     */
    private static String EXTRA_PRODUCT = "extra_product";

    @InjectView(R.id.listView)
    ListView mListView;

    public static void startActivity(Context context, Product product) {
        Intent intent = new Intent(context, WeeklyScheduleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PRODUCT, product);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_schedule);

        ButterKnife.inject(this);

        // Relies on launch through startActivity: without extras or the product, this line or the
        // getHorary call below throws a NullPointerException.
        Product product = (Product) getIntent().getExtras().getSerializable(EXTRA_PRODUCT);
        mListView.setAdapter(new WeeklyScheduleAdapter(this, product.getHorary(this)));
    }

    @Override
    public String getScreenName() {
        return "PARKINGDETAILS_OPENHOURS";
    }
}
