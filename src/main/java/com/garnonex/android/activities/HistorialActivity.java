/*
 * Lists the signed-in user's parking history, lets the user reorder it by type or by date through
 * two tabs, and downloads a ticket PDF for a tapped entry. onCreate binds views, creates the
 * download manager and preferences, then requests the history only if a user is stored. A
 * successful response fills items, which the adapter, both sort methods and the tap handler share.
 * A failure shows an error dialog. As in the invoices screen, a receiver registered between
 * onResume and onPause opens the finished PDF.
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

import api.ApiConstants;
import api.security.AES;
import api.wrappers.ApiListener;
import api.wrappers.historial.HistorialResponse;
import api.wrappers.historial.HistorialWrapper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.garnonex.android.R;
import com.garnonex.android.adapters.HistoryAdapter;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.MyTabs;
import com.garnonex.android.views.fontables.FontableTextView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("unused")
public class HistorialActivity extends CustomActionBarActivity {

    @InjectView(R.id.list_view_history)
    ListView list_view_history;
    @InjectView(R.id.smooth_progress_bar)
    SmoothProgressBar progress_bar;
    @InjectView(R.id.l_historial_comprobante_fecha)
    MyTabs myTabs;
    @InjectView(R.id.tvEmpty)
    FontableTextView tvEmpty;

    /**
     * Sorted in place by the two sort methods, which then call notifyDataSetChanged on the adapter
     * built from this list.
     */
    private List<HistorialResponse> items;
    private HistoryAdapter historyAdapter;
    private DownloadManager downloadManager;
    private AppPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial);
        ButterKnife.inject(this);
        initVars();
        getHistorialList();
    }

    private void initVars() {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        preferences = new AppPreferences(this);
    }

    private void configureViews() {
        historyAdapter = new HistoryAdapter(this, items);
        list_view_history.setAdapter(historyAdapter);
    }

    private void setListenersToViews() {
        myTabs.configureFirstTab(R.string.historial_comprobante, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortItemsByType();
            }
        });

        myTabs.configureSecondTab(R.string.historial_fecha, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortItemsByDate();
            }
        });
    }

    private void getHistorialList() {
        // Without a stored user no request is sent. The progress bar stays visible, and neither
        // the list, the tabs nor the empty label is shown.
        if (preferences.getUser() != null) {
            new HistorialWrapper(this).getHistorial(new ApiListener<List<HistorialResponse>>() {
                @Override
                public void onResponse(List<HistorialResponse> response) {
                    items = response;

                    // When Debugger.isDebug is true, each row's type is logged between separator
                    // lines before the list is set up.
                    if(Debugger.isDebug()) {
                        Debugger.warn("DEBUG", "---------");
                        for(HistorialResponse historialResponse : items) {
                            Debugger.warn("DEBUG", historialResponse.getHistoryRowType().toString());
                        }
                        Debugger.warn("DEBUG", "---------");
                    }

                    configureHistorialList();
                }

                @Override
                public void onFailed(String exceptionMessage, Throwable reason) {
                    // This path shows a dialog but never calls configureHistorialList, so the
                    // progress bar stays and the tabs and empty label remain hidden.
                    Utils.showAlertDialog(HistorialActivity.this, R.string.default_error);
                }
            });
        }
    }

    private void configureHistorialList() {
        progress_bar.setVisibility(View.GONE);
        myTabs.setVisibility(View.VISIBLE);
        if (items != null && !items.isEmpty()) {
            list_view_history.setVisibility(View.VISIBLE);
            // Order matters here. The adapter must exist before the tab listeners and
            // sortItemsByDate, because both sort methods call notifyDataSetChanged on it.
            configureViews();
            setListenersToViews();
            // The list starts out sorted newest first.
            sortItemsByDate();
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void sortItemsByDate() {
        Collections.sort(items, new Comparator<HistorialResponse>() {
            @Override
            public int compare(HistorialResponse h1, HistorialResponse h2) {
                // The arguments are swapped (h2 before h1), which gives descending order: an entry
                // starting later sorts above one starting earlier. Each comparison parses both
                // dates again through Utils.getDateFromString.
                return Utils.getDateFromString(h2.getIniDate()).compareTo(Utils.getDateFromString(h1.getIniDate()));
            }
        });
        historyAdapter.notifyDataSetChanged();
    }

    private void sortItemsByType() {
        Collections.sort(items, new Comparator<HistorialResponse>() {
            @Override
            public int compare(HistorialResponse h1, HistorialResponse h2) {
                // Sorts ascending by the row type's number, so a type numbered 1 comes before one
                // numbered 2. Collections.sort is stable, so rows of equal type keep their
                // previous relative order, such as the date order set at startup.
                return Integer.valueOf(h1.getHistoryRowType().getNumber()).compareTo(h2.getHistoryRowType().getNumber());
            }
        });
        historyAdapter.notifyDataSetChanged();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void downloadPdf(final String reservation_id) {
        Toast.makeText(this, R.string.downloading, Toast.LENGTH_SHORT).show();
        // The query string holds the stored user's enduser id and the reservation id, so a user
        // must be present. AES.getSignature is computed over that same query string and appended
        // last, for example ?enduser_id=7&reservation_id=42&signature=...
        String urlParametres = "?enduser_id=" + preferences.getUser().getId_enduser() + "&reservation_id=" + reservation_id;
        String url = ApiConstants.API_URL + "ticket" + urlParametres + "&signature=" + AES.getSignature(this, new StringBuilder().append(urlParametres));

        if (!Utils.isHoneycombAndAbove()) {
            url = url.replace("https", "http");
        }
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle(reservation_id + ".pdf")
                .setDescription(getString(R.string.app_name))
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getString(R.string.app_name) + " " + reservation_id + ".pdf");
        // The completed-download notification is requested only on Honeycomb or later, matching
        // the @TargetApi annotation on this method.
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
        // paused are not handled.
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
            // A row is acted on only when the cursor has one for this id and its status is
            // successful. The cursor is closed either way.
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
     * Falls back to a toast when no installed app handles application/pdf views.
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

    @OnItemClick(R.id.list_view_history)
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        HistorialResponse historial = (HistorialResponse) parent.getItemAtPosition(position);
        // Entries whose getCarIn equals 0 get the not-available toast. Any other value starts a
        // download by reservation id.
        if (historial.getCarIn() == 0) {
            Toast.makeText(this, R.string.no_disponible, Toast.LENGTH_SHORT).show();
        } else {
            downloadPdf(historial.getIdParkingsReservations());
        }
    }

    @Override
    public String getScreenName() {
        return "TICKETS";
    }
}
