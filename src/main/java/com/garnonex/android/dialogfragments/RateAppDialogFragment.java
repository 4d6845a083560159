/*
 * Builds a three-button alert titled with the app name and sends every button to this fragment's
 * onClick. onClick first records the opt-out for the positive and negative buttons. Then, for the
 * positive button only, it tries to open the store page through a market URI built from the
 * package name.
 */
package com.garnonex.android.dialogfragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.garnonex.android.R;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.utils.Utils;

/**
 * Asks the user to rate the app. "Valorar" opens the app's store page and "No, gracias" turn the
 * question off for good: both store -1 as the finished-reservations count, which
 * ThanksOutActivity reads as "never ask again". "Más tarde" only closes the dialog, so the count
 * keeps going.
 */
public class RateAppDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage("¿Te gusta la app? Valórala en la tienda, solo te llevará un momento.")
                .setPositiveButton("Valorar", this)
                .setNeutralButton("Más tarde", this)
                .setNegativeButton("No, gracias", this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = getActivity();
        if (which == DialogInterface.BUTTON_POSITIVE || which == DialogInterface.BUTTON_NEGATIVE) {
            // The preference is written before the store is opened, so the question stops even
            // when no store app is found.
            new AppPreferences(context).setNumReservesFinished(-1);
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
                Utils.openUrl(context, "market://details?id=" + context.getPackageName());
            } catch (ActivityNotFoundException e) {
                // No store app on this device: nothing to open.
            }
        }
        // The dialog closes itself after any of its buttons.
    }
}
