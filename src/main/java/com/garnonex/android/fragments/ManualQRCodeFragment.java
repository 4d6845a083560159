/*
 * Lets the user type a QR code by hand, using a long-stay or public layout chosen by a layout type
 * passed through arguments. Validating hands the text to the parent BasePanelFragment as a door-in
 * or door-out request and records the manual entry in the local database. Rescanning creates a new
 * QRHelper and starts the shared scan-timeout timer; a later camera error event relaunches the
 * camera through that helper.
 */
package com.garnonex.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import api.wrappers.enums.OpenDoorErrorType;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.ddbb.DatabaseHelper;
import com.garnonex.android.ddbb.ScanQRFail;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.enums.ErrorOpenDoorType;
import com.garnonex.android.helper.Timing.ParkingScanTimeoutTask;
import com.garnonex.android.otto.events.CameraErrorEvent;
import com.garnonex.android.views.fontables.FontableEditText;
import com.garnonex.android.zbar_qr.QRHelper;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;
import java.util.Date;

public class ManualQRCodeFragment extends Fragment {
    /**
     * Types 0 and 1 open a door on entry, 2 and 3 on exit; 1 and 3 use the long-stay layout.
     */
    public static final int MANUAL_QR_CODE_LAYOUT_TYPE_IN_PUBLIC = 0;
    public static final int MANUAL_QR_CODE_LAYOUT_TYPE_IN_LONGSTAY = 1;
    public static final int MANUAL_QR_CODE_LAYOUT_TYPE_OUT_PUBLIC = 2;
    public static final int MANUAL_QR_CODE_LAYOUT_TYPE_OUT_LONGSTAY = 3;
    public static final String ARG_MANUAL_QR_CODE_LAYOUT = "ARG_MANUAL_QR_CODE_LAYOUT";

    /**
     * Created on first use by getOrInitPreferences.
     */
    AppPreferences mPreferences;

    @InjectView(R.id.etQRCode) FontableEditText etQRCode;

    int mLayoutType;
    /**
     * Null until rescan is tapped, so onCameraError does nothing before that.
     */
    QRHelper mQrHelper;

    public static ManualQRCodeFragment newInstance(int layoutType) {
        // The layout type goes into arguments so it comes back when the fragment is recreated.
        ManualQRCodeFragment fragment = new ManualQRCodeFragment();
        Bundle args = new Bundle();

        args.putInt(ARG_MANUAL_QR_CODE_LAYOUT, layoutType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mLayoutType stays 0, the public entry type, unless setLayoutType
        // changes it.
        if (getArguments() != null) {
            mLayoutType = getArguments().getInt(ARG_MANUAL_QR_CODE_LAYOUT);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedState) {
        super.onViewCreated(v, savedState);
        // Injection runs after inflation so etQRCode is bound before any click.
        ButterKnife.inject(this, v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout;

        // Both long-stay types share one layout; 0, 2 and any other value get the public one.
        switch (mLayoutType) {
            case MANUAL_QR_CODE_LAYOUT_TYPE_IN_LONGSTAY:
            case MANUAL_QR_CODE_LAYOUT_TYPE_OUT_LONGSTAY:
                layout = R.layout.fragment_manual_qr_code_long_stay;
                break;
            default:
                layout = R.layout.fragment_manual_qr_code;
                break;
        }
        return inflater.inflate(layout, container, false);
    }

    @OnClick(R.id.btn_valida_qr_manual)
    public void onValidaQrMannualClick() {
        // Empty input is ignored.
        if (!TextUtils.isEmpty(etQRCode.getText())) {
            // The parent fragment must be a BasePanelFragment, or this cast throws.
            BasePanelFragment basePanelFragment = (BasePanelFragment)getParentFragment();
            switch (mLayoutType) {
                case MANUAL_QR_CODE_LAYOUT_TYPE_IN_PUBLIC:
                case MANUAL_QR_CODE_LAYOUT_TYPE_IN_LONGSTAY:
                    basePanelFragment.onOpenDoorIn(etQRCode.getText().toString());
                    // The record is saved right after the open request, whatever its outcome.
                    saveManualQROpenDoorError(ErrorOpenDoorType.IN, OpenDoorErrorType.MANUAL_QR_DOOR);
                    break;
                // Types 2, 3 and any unlisted value are treated as exit.
                default:
                    basePanelFragment.onOpenDoorOut(etQRCode.getText().toString());
                    saveManualQROpenDoorError(ErrorOpenDoorType.OUT, OpenDoorErrorType.MANUAL_QR_DOOR);
                break;
            }
        }
    }

    private void saveManualQROpenDoorError(ErrorOpenDoorType action, OpenDoorErrorType reason) {
        // With no stored reservation the record uses an empty ID.
        String reservationId = "";
        if (getOrInitPreferences().getReserve() != null) {
            reservationId= getOrInitPreferences().getReserve().getID();
        }
        try {
            // Records reservation, user, time and direction of the manual entry; a database
            // failure is only printed, so it never blocks the door request.
            ScanQRFail manualQRFail = new ScanQRFail(reservationId, getOrInitPreferences().getUser().getId_enduser(), new Date(), action, reason);
            DatabaseHelper.getHelper().getScansQRFailsDao().create(manualQRFail);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public AppPreferences getOrInitPreferences() {
        if (mPreferences == null) {
            mPreferences = new AppPreferences(getActivity());
        }

        return mPreferences;
    }

    @OnClick(R.id.btn_rescan_qr)
    public void onRescanQRClick() {
        // Each tap replaces the helper, which onCameraError then uses to relaunch the camera.
        mQrHelper = new QRHelper();
        mQrHelper.init(this);
        // Starts the shared scan-timeout task that BasePanelFragment.cancelTimeout cancels.
        AparcaAndGoApplication.getApplication().getTimingHelper().setTimer(ParkingScanTimeoutTask.getInstance());
    }

    @Subscribe
    public void onCameraError(CameraErrorEvent event) {
        Debugger.debug(this.toString(), "onCameraError");
        if (mQrHelper != null) {
            mQrHelper.onError();
            mQrHelper.launchCameraQRActivity();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    public void setLayoutType(int layoutType) {
        mLayoutType = layoutType;
    }

    public int getLayoutType() {
        return mLayoutType;
    }

    public boolean isInQRAction() {
        // True for both entry layout types, public and long-stay.
        return getLayoutType() == MANUAL_QR_CODE_LAYOUT_TYPE_IN_PUBLIC ||
              getLayoutType() == MANUAL_QR_CODE_LAYOUT_TYPE_IN_LONGSTAY;
    }
}
