/*
 * Shows one long-stay reservation in full. startActivity puts the ReservationsResponse into the
 * intent extras under "reserva", and onCreate reads it back and passes it to ReserveDetailView.
 */
package com.garnonex.android.activities.reservas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import api.wrappers.long_stay.ReservationsResponse;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;
import com.garnonex.android.activities.CustomActionBarActivity;
import com.garnonex.android.views.ReserveDetailView;

public class ReserveDetailActivity extends CustomActionBarActivity {

    @InjectView(R.id.reservaDetailView)
    ReserveDetailView reserveDetailView;

    public static void startActivity(Context ctx, ReservationsResponse data){
        Intent i = new Intent(ctx, ReserveDetailActivity.class);
        Bundle b = new Bundle();
        // This key must match the one onCreate reads.
        b.putSerializable("reserva", data);
        i.putExtras(b);
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserva_detail);

        Bundle b = getIntent().getExtras();
        // Without extras the layout is shown, but views are never injected, so reserveDetailView
        // stays null and init is not called.
        if(b != null){
            ReservationsResponse data = (ReservationsResponse) b.getSerializable("reserva");
            ButterKnife.inject(this);
            reserveDetailView.init(data);
        }
    }

    @Override
    public String getScreenName() {
        return "RESERVE_DETAIL";
    }
}
