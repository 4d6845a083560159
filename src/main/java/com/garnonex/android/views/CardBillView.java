/*
 * A vertical card that shows one Facturacion's billing name, VAT and address in editable fields,
 * under a title built from the card name. setFacturacion must be called before getFacturacion,
 * because getFacturacion writes the field texts back into the stored object and returns that same
 * instance. check reports whether any of the three fields is flagged as in error by UtilsEditText.
 */
package com.garnonex.android.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.wrappers.facturacion.Facturacion;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.utils.UtilsEditText;

/**
 * View containing information about a Facturacion
 */

public class CardBillView extends LinearLayout {

    @InjectView(R.id.tv_title)
    TextView tv_title;
    @InjectView(R.id.etNombre)
    EditText etNombre;
    @InjectView(R.id.etCif)
    EditText etCif;
    @InjectView(R.id.etDomi)
    EditText etDomi;

    /**
     * Held so that getFacturacion can update and return the same object; it stays null until
     * setFacturacion is called.
     */
    private Facturacion facturacion;

    public CardBillView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.card_bill_view, this);

        this.setOrientation(LinearLayout.VERTICAL);

        // Runs after inflation so the injected fields resolve against the card_bill_view children
        // just added to this layout.
        ButterKnife.inject(this, this);
    }

    //METHODS
    /**
     * Sets the Facturacion to view its fields
     * @param facturacion
     */
    public void setFacturacion(Facturacion facturacion) {
        this.facturacion = facturacion;

        // The title is the localized prefix, one space, then the card name; for example, a card
        // named "Personal" gives the prefix followed by " Personal". Utils.setSpanColor then
        // styles that text.
        String text = getContext().getString(R.string.billing_paraLaTarjeta)
                + " " + facturacion.getCardName();
        Utils.setSpanColor(tv_title, text);
        etNombre.setText(facturacion.getName());
        etCif.setText(facturacion.getVat());
        etDomi.setText(facturacion.getAddress());
    }

    /**
     * Fills the Facturacion with the values of the fields
     * @return the Facturacion object previously set
     */
    public Facturacion getFacturacion() {
        // Copies the current text of each field over the stored values, so edits made in the card
        // are returned. This needs setFacturacion to have run first, or the stored object is null.
        facturacion.setName(etNombre.getText().toString());
        facturacion.setVat(etCif.getText().toString());
        facturacion.setAddress(etDomi.getText().toString());

        return facturacion;
    }

    /**
     * Check for all the fields in CardBillView
     *
     * @return True if all field are OK, Otherwise, return False
     */
    public boolean check() {
        boolean check = true;

        boolean bDomi;
        if (!UtilsEditText.isError(etDomi)) {
            bDomi = true;
        } else {
            bDomi = false;
        }

        boolean bCif;
        if (!UtilsEditText.isError(etCif)) {
            bCif = true;
        } else {
            bCif = false;
        }

        boolean bNombre;
        if (!UtilsEditText.isError(etNombre)) {
            bNombre = true;
        } else {
            bNombre = false;
        }

        // All three fields are checked before the results are combined, so the result is false if
        // any one field is in error and true only when none is.
        if (!bCif || !bDomi || !bNombre) {
            check = false;
        }

        return check;
    }
}
