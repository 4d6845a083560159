/*
 * Shows a product's description followed by one TarifaInfoView per rate. startActivity stores the
 * Product under EXTRA_PRODUCT. onCreate inflates and binds the layout, then setViews reads the
 * product back to fill the views.
 */
package com.garnonex.android.activities.viajeros;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.wrappers.long_stay.Product;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;
import com.garnonex.android.activities.CustomActionBarActivity;
import com.garnonex.android.views.TarifaInfoView;

public class MoreInfoActivity extends CustomActionBarActivity {

    @InjectView(R.id.llContent)
    LinearLayout llContent;

    @InjectView(R.id.tvDescription)
    TextView tvDescription;

    private static String EXTRA_PRODUCT = "extra_product";

    public static void startActivity(Context ctx, Product product){
        Intent i = new Intent(ctx, MoreInfoActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(EXTRA_PRODUCT, product);
        i.putExtras(b);
        ctx.startActivity(i);
    }

    @Override
    public String getScreenName() {
        return "PARKINGDETAILS_MORE";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_info);
        // Binding must come before setViews, which writes into the injected tvDescription and
        // llContent.
        ButterKnife.inject(this);

        setViews();
    }

    private void setViews() {
        // Expects extras written by startActivity; the product is read without a null check.
        Product data = (Product) getIntent().getExtras().getSerializable(EXTRA_PRODUCT);

        tvDescription.setText(data.getDescription());

        // Rate views go after the two fixed children of the content layout
        for (int i = 0; i < data.getTarifas().size(); i++) {
            TarifaInfoView view = new TarifaInfoView(this);
            view.configure(data.getTarifas().get(i));
            // Index i + 2 keeps the rates in their list order: the first rate is inserted at 2,
            // the second at 3, each one after the last.
            llContent.addView(view, i + 2);
        }
    }
}
