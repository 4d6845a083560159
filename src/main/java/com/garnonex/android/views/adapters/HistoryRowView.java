/*
 * Renders one history row into a horizontal card, from either a parking history entry or a
 * customer invoice. The constructor inflates the row layout into this view and binds the text
 * views, so either configure overload can be called afterwards. Both overloads share
 * configurePrice and configureBillTypes, which set the price text and the coloured type label. The
 * history entry path also derives a duration from its start and end dates.
 */
package com.garnonex.android.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import api.wrappers.customerinvoices.CustomerInvoice;
import api.wrappers.historial.HistorialResponse;
import api.wrappers.historial.HistoryRowType;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.fontables.FontableTextView;

import java.util.Date;

public class HistoryRowView extends LinearLayout {

    /**
     * Kept for the resource lookups in calculateTime and fillHistoryTextView.
     */
    private Context context;

    @InjectView(R.id.tv_parking_name) FontableTextView tv_parking_name;
    @InjectView(R.id.tv_parking_street) FontableTextView tv_parking_street;
    @InjectView(R.id.tv_historial_date)FontableTextView tv_historial_date;
    @InjectView(R.id.tv_historial_price)FontableTextView tv_historial_price;
    @InjectView(R.id.tv_history_row_type)FontableTextView tv_history_row_type;

    public HistoryRowView(Context context) {
        super(context);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.history_parking_row_view, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.parking_card_background_states);
        // Binding has to come after inflation, because the annotated views are looked up inside
        // the layout inflated into this view.
        ButterKnife.inject(this, this);
    }

    public void configure(final HistorialResponse item){
        tv_parking_name.setText(item.getParkingName());
        tv_parking_street.setText(item.getCompleteAddress());
        configurePrice(item.getPrice());
        calculateTime(item);
        configureBillTypes(item.getHistoryRowType());
    }

    /**
     * An invoice has no address, so the street view is made INVISIBLE, which keeps its space in
     * the row. The type label is always BILL.
     */
    public void configure(CustomerInvoice customerInvoice){
        tv_parking_name.setText(customerInvoice.getInvoiceNumber());
        tv_parking_street.setVisibility(INVISIBLE);
        configurePrice(customerInvoice.getTotalGross());
        tv_historial_date.setText(customerInvoice.getDate());
        configureBillTypes(HistoryRowType.BILL);
    }

    /**
     * A type other than the three handled cases leaves the label text and colour unchanged.
     */
    private void configureBillTypes(HistoryRowType type){
        switch (type){
            case BILL:
                fillHistoryTextView(R.string.historial_factura, R.color.historial_factura);
                break;
            case TICKET:
                fillHistoryTextView(R.string.historial_ticket,R.color.historial_ticket);
                break;
            case RECEIPT:
                fillHistoryTextView(R.string.historial_recibo_vertical,R.color.historial_recibo);
                break;
        }
    }

    private void calculateTime(HistorialResponse item){
        Date endDate = Utils.getDateFromString(item.getEndDate());
        Date iniDate = Utils.getDateFromString(item.getIniDate());

        // Worked example: a gap of 9,000,000 ms becomes 9000 s, so horas is 9000 / 3600 = 2. The
        // remainder of 1800 s gives minutos 30.
        long difference = endDate.getTime() - iniDate.getTime();
        // Convertir mili segundos a segundos
        difference = difference / 1000;
        int horas = (int) (difference / 3600);
        difference = difference % 3600;
        int minutos = (int) (difference / 60);

        if(tv_historial_date!=null){
            // The format arguments are the start date as dd/MM/yyyy, followed by horas and
            // minutos.
            tv_historial_date.setText(context.getResources().getString(R.string.historial_date,Utils.getStringFromDate(iniDate,"dd/MM/yyyy"),horas,minutos));
        }
    }

    private void fillHistoryTextView(int id,int color){
        if(tv_history_row_type !=null){
            tv_history_row_type.setText(context.getResources().getString(id));
            tv_history_row_type.setBackgroundColor(context.getResources().getColor(color));
        }
    }

    /**
     * A null price hides the view with GONE, so it takes no space. Otherwise visibility is set
     * back to VISIBLE and the text is the euro resource followed by the price string as given.
     */
    private void configurePrice(String price){
        if (price == null){
            tv_historial_price.setVisibility(GONE);
        }else{
            tv_historial_price.setVisibility(VISIBLE);
            tv_historial_price.setText(getContext().getString(R.string.euro) + price);
        }
    }
}
