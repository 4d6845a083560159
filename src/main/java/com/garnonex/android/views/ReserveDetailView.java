package com.garnonex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.wrappers.long_stay.ParkingLongStayResponse;
import api.wrappers.long_stay.Product;
import api.wrappers.long_stay.ReservationsResponse;

import com.garnonex.android.R;
import com.garnonex.android.utils.Utils;

import java.util.Date;

/**
 * Read-only summary of a reservation: place, start and end times, wash service and a header.
 */
public class ReserveDetailView extends LinearLayout {

    //-------------------------------------------------------------------
    /**
     * Variables a nivel de la clase
     */
    private ExtraServiceView extraService;
    private HeaderDefaultView header;
    private TextView tvLugar, tvDesde, tvHasta;

    //Constructores
    public ReserveDetailView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.reserva_detail_view, this);
        setOrientation(LinearLayout.VERTICAL);
        // References are looked up by id after inflating. An id missing from the layout leaves its
        // field null.
        getViews();
    }
    public ReserveDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.reserva_detail_view, this);
        setOrientation(LinearLayout.VERTICAL);
        getViews();
    }

    //-------------------------------------------------------------------
    /**
     * Método que obtiene todas las vistas
     */
    private void getViews() {
        tvHasta = (TextView) this.findViewById(R.id.tvHasta);
        tvDesde = (TextView) this.findViewById(R.id.tvDesde);
        tvLugar = (TextView) this.findViewById(R.id.tvLugar);
        extraService = (ExtraServiceView) this.findViewById(R.id.extraService);
        header = (HeaderDefaultView) this.findViewById(R.id.header);
    }

    //-------------------------------------------------------------------
    /**
     * Método que inicializa la información
     * @param parking Parking
     * @param initDate Fecha de inicio
     * @param endDate Fecha de fin
     * @param wash Lavado
     * @param product Producto
     * @param price Precio
     */
    public void init(ParkingLongStayResponse parking, Date initDate, Date endDate, ParkingLongStayResponse.Wash wash, Product product, float price) {
        // A null parking leaves the place text as it was, but it is still passed on to the header.
        if (parking != null) {
            tvLugar.setText(parking.getName());
        }

        setInitDate(initDate);
        setEndDate(endDate);

        extraService.setWash(wash);
        // The wash is set before switching to read-only mode.
        extraService.setOnlyReadMode();

        header.configure(parking, product, price);
    }

    //-------------------------------------------------------------------
    /**
     * Método que inicia con la reserva
     * @param reservation Reservas realizadas
     */
    public void init(ReservationsResponse reservation) {
        // The reservation must not be null, since its getters are called without a check.
        tvLugar.setText(reservation.getParkingName());
        setInitDate(reservation.getInDate());
        setEndDate(reservation.getOutDate());
        // This overload takes the price and description directly instead of a wash object.
        extraService.setOnlyReadMode(reservation.getWashPrice(),reservation.getWashDescription());
        header.configure(reservation);
    }

    //-------------------------------------------------------------------
    /**
     * Método que establece la fecha de inicio
     * @param initDate Fecha de inicio
     */
    private void setInitDate(Date initDate) {
        // A null date leaves the previous text in place. The date and time are formatted
        // separately and passed as two arguments to the string resource.
        if (initDate != null) {
            String stIniDate = Utils.getStringFromDate(initDate,"dd/MM/yyyy");
            String stIniHour = Utils.getStringFromDate(initDate,"HH:mm");

            tvDesde.setText(getContext().getString(R.string.detail_init_text, stIniDate,stIniHour));
        }
    }

    //-------------------------------------------------------------------
    /**
     * Método que establece la fecha de fin
     * @param endDate Fecha de fin
     */
    private void setEndDate(Date endDate) {
        // The end date follows the same rule: null keeps the current text.
        if (endDate != null) {
            String stEndDate = Utils.getStringFromDate(endDate,"dd/MM/yyyy");
            String stEndHour = Utils.getStringFromDate(endDate,"HH:mm");

            tvHasta.setText(getContext().getString(R.string.detail_end_text, stEndDate,stEndHour));
        }
    }
}
