/*
 * Shows the user's customer invoices as a list and downloads the tapped invoice as a PDF. Both the
 * success and failure callbacks of the invoice request end in configureHistorialList, which hides
 * the progress bar and shows either the list or the empty label. A tap enqueues a download through
 * the shared DownloadManager. The receiver registered between onResume and onPause looks up the
 * finished download by id and hands its local URI to a PDF viewer.
 */
package com.garnonex.android.activities;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import api.wrappers.ApiListener;
import api.wrappers.customerinvoices.CustomerInvoice;
import api.wrappers.customerinvoices.CustomerInvoicesWrapper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.garnonex.android.R;
import com.garnonex.android.adapters.CustomerInvoicesAdapter;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.fontables.FontableTextView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;

@SuppressWarnings("unused")
public class CustomerInvoicesActivity extends CustomActionBarActivity {

    @InjectView(R.id.list_view_history) ListView list_view_history;
    @InjectView(R.id.smooth_progress_bar) SmoothProgressBar progress_bar;
    @InjectView(R.id.tvEmpty) FontableTextView tvEmpty;

    private List<CustomerInvoice> items;
    private DownloadManager downloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_invoices);
        ButterKnife.inject(this);
        initVars();
        getCustomerInvoicesList();
    }

    /**
     * downloadManager is set here, before any tap can call downloadPdf or the receiver can query
     * it.
     */
    private void initVars() {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private void getCustomerInvoicesList() {
        new CustomerInvoicesWrapper(this).getCustomerInvoices(new ApiListener<List<CustomerInvoice>>() {
            @Override
            public void onResponse(List<CustomerInvoice> response) {
                items = response;
                configureHistorialList();
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                // On failure, items keeps its previous value, which is null on the first load. The
                // empty label is shown instead of leaving the progress bar spinning.
                configureHistorialList();
            }
        });
    }

    private void configureHistorialList() {
        progress_bar.setVisibility(View.GONE);
        // A null response and an empty response are treated alike: both show tvEmpty and leave the
        // list hidden.
        if(items != null && !items.isEmpty()) {
            list_view_history.setVisibility(View.VISIBLE);
            list_view_history.setAdapter(new CustomerInvoicesAdapter(this, items));
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void downloadPdf(final CustomerInvoice customerInvoice) {
        Toast.makeText(this, R.string.downloading, Toast.LENGTH_SHORT).show();
        Uri downloadUri = Uri.parse(customerInvoice.getLink());
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
        .setAllowedOverRoaming(false)
        .setTitle(customerInvoice.getInvoiceNumber() + ".pdf")
        .setDescription(getString(R.string.app_name))
        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS , getString(R.string.app_name) + " " + customerInvoice.getInvoiceNumber() + ".pdf");
        // The completed-download notification is requested only when Utils reports Honeycomb or
        // later, matching the @TargetApi annotation on this method.
        if (Utils.isHoneycombAndAbove()) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        downloadManager.enqueue(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Paired with unregisterReceiver in onPause. Completions that arrive while the screen is
        // paused are not handled, and the file is not opened automatically.
        registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(downloadReceiver);
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields id 0, and the query filters on whatever id arrives. The body
            // acts only when the cursor has a row whose status is successful.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                Debugger.debug("status: " + status);
                if(status == DownloadManager.STATUS_SUCCESSFUL){
                    int columnFileName = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    openFile(c.getString(columnFileName));
                }
            }
            c.close();
        }
    };

    /**
     * An ActivityNotFoundException means no installed app accepts application/pdf views, so a
     * short toast is shown in place of the viewer.
     */
    private void openFile(String fileUri) {
        Debugger.debug("fileUri: " + fileUri);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.parse(fileUri), "application/pdf");
        try {
            startActivity(install);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "PDF Reader application is not installed in your device",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @OnItemClick(R.id.list_view_history) public void onListItemClick(AdapterView<?> parent, View view, int position, long id){
        // The cast requires the adapter to return CustomerInvoice objects at each position.
        CustomerInvoice customerInvoice = (CustomerInvoice)parent.getItemAtPosition(position);
        downloadPdf(customerInvoice);
    }

    @Override
    public String getScreenName() {
        return "INVOICES";
    }
}
