/*
 * Hosts the drawer menu and a content area that holds either the parking map or the parking list.
 * onCreate registers on the event bus and starts loadData, which shows a progress dialog and waits
 * for LoginHelper. LoginHelper's answer decides whether to open the location settings, prompt for
 * an update, offer a retry or show the content. After that, map and list replace each other
 * through launchMapFragment and launchListFragment, which keep at most one of the two fields set.
 * Notification starts, drawer choices and returned activity results all lead to showReservation or
 * showFirstScreen.
 */
package com.garnonex.android.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;

import api.wrappers.ApiListener;
import api.wrappers.enums.LoginResponseType;
import api.wrappers.long_stay.ReservationsResponse;
import api.wrappers.parking.ParkingsResponse;
import api.wrappers.push.notifications.PushNotificationsWrapper;

import com.garnonex.android.R;
import com.garnonex.android.activities.reservas.ReservasPendientesListActivity;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.ddbb.DatabaseHelper;
import com.garnonex.android.dialogfragments.LoginAfterTutorialDialogFragment;
import com.garnonex.android.dialogfragments.NewLoginDialogFragment;
import com.garnonex.android.enums.NavigationDrawerType;
import com.garnonex.android.fragments.MapFragment;
import com.garnonex.android.fragments.MenuFragment;
import com.garnonex.android.fragments.ParkingsListFragment;
import com.garnonex.android.helper.LoginHelper;
import com.garnonex.android.helper.PromotionsHelper;
import com.garnonex.android.listeners.MapOrListFragmentListener;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.LoginOkEvent;
import com.garnonex.android.otto.events.LogoutEvent;
import com.garnonex.android.push.notifications.AlarmManagerBroadcastReceiver;
import com.garnonex.android.search.Place;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.Utils;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;

/**
 * Pantalla principal: menú lateral (MenuFragment) y, como contenido, el mapa o el listado de
 * parkings. El contenido se muestra cuando LoginHelper ha cargado la posición, los parkings y las
 * reservas.
 */
public class MainActivity extends CustomActionBarActivity implements MapOrListFragmentListener,
        MenuFragment.MenuFragmentListener, LoginHelper.LoginLoadingListener {

    private DrawerLayout drawerLayout;
    private MenuFragment menuFragment;
    /**
     * The shown content: exactly one of the two is set once loading has finished.
     */
    private MapFragment mapFragment;
    private ParkingsListFragment listFragment;
    private AppPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        preferences = new AppPreferences(this);

        menuFragment = new MenuFragment();
        // menuFragment is assigned before the bus registration on the next line, so onLoginOk
        // never finds it null.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commitAllowingStateLoss();
        BusProvider.getInstance().register(this);

        // The tutorial opens on top of this activity, while loadData below still starts at once
        // behind it.
        if (preferences.isFirstAppLaunch()) {
            startActivity(new Intent(this, TutorialActivity.class));
        }
        loadData();
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Dialogs are shown here rather than in onResume, because fragment state is restored by now.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs on every resume, so the dialog appears again each time the activity comes back
        // while both conditions hold.
        if (preferences.isTutorialLaunch() && Utils.isLogout(this)) {
            LoginAfterTutorialDialogFragment.newInstance().show(getSupportFragmentManager(), "");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets showContent, which reads getIntent(), see a push flag
        // that arrived while loading was still running.
        setIntent(intent);
        // Before loading ends, onLoadResponse reads the push flag itself.
        if (isContentShown() && intent.getBooleanExtra(Constants.IS_PUSH, false)) {
            showReservation();
        }
    }

    private void loadData() {
        // The dialog stays up until LoginHelper answers. Both callbacks dismiss it before handling
        // the result.
        Utils.showProgressDialog(this);
        // onLoginResponseOk receives whether the user is logged out and this activity as its
        // loading listener; the listener gets the onUpdateLoadingMessage texts for the dialog.
        new LoginHelper(this).onLoginResponseOk(Utils.isLogout(this), this, new ApiListener<LoginResponseType>() {
            @Override
            public void onResponse(LoginResponseType response) {
                Utils.dismissProgressDialog();
                onLoadResponse(response);
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                Utils.dismissProgressDialog();
                // Any failure is handled as ERROR, so the user gets the retry dialog.
                onLoadResponse(LoginResponseType.ERROR);
            }
        });
    }

    private void onLoadResponse(LoginResponseType response) {
        // The answer may arrive after the user has left. Dialogs and fragments are not shown on an
        // activity that is finishing.
        if (isFinishing()) {
            return;
        }
        switch (response) {
            case NO_GPS:
                // The location settings come back through onActivityResult, which loads again.
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Constants.RESULT_NO_GPS);
                break;
            case UPDATE:
                // Content is shown first, so after an optional update prompt the app stays usable
                // behind the dialog.
                showContent();
                Utils.showAlertDialogTwoButtons(this, R.string.version_update_msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStore();
                    }
                });
                break;
            case FORCE_UPDATE:
                // No content is shown here. The only way on is the store, after which the activity
                // finishes.
                Utils.showAlertDialog(this, R.string.version_force_update_msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStore();
                        finish();
                    }
                });
                break;
            case ERROR:
                Utils.showAlertDialog(this, R.string.error_connection, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrying restarts the whole load, progress dialog included, and repeats
                        // for as long as loading keeps failing.
                        loadData();
                    }
                });
                break;
            case OK:
            default:
                showContent();
                break;
        }
    }

    private void openStore() {
        Utils.openUrl(this, "market://details?id=" + getPackageName());
    }

    /**
     * A start from a notification shows the current reservation; otherwise the screen chosen in
     * the settings. A logged-in user's promotions are loaded for the map's badge.
     */
    private void showContent() {
        if (!Utils.isLogout(this)) new PromotionsHelper(this).updatePromotions();
        if (getIntent().getBooleanExtra(Constants.IS_PUSH, false)) {
            showReservation();
        } else {
            showFirstScreen();
        }
    }

    private void showFirstScreen() {
        if (preferences.getFirstAppScreen() == 1) {
            launchListFragment();
        } else {
            launchMapFragment();
        }
    }

    /**
     * A new map opens the stored reservation by itself when its view is created.
     */
    private void showReservation() {
        // If a map is already shown, the reservation opens on it. Otherwise a new map is created,
        // replacing the list if the list is shown.
        if (mapFragment != null) {
            mapFragment.openNormalOrLongStayReservation();
        } else {
            launchMapFragment();
        }
    }

    private boolean isContentShown() {
        return mapFragment != null || listFragment != null;
    }

    @Override
    public void launchMapFragment(ParkingsResponse parkingsResponse) {
        // launchMapFragment always leaves mapFragment set, whether the map was created now or was
        // already shown, so this call never finds it null.
        launchMapFragment();
        mapFragment.tryOpenDetailsFragment(parkingsResponse);
    }

    @Override
    public void launchMapFragment(Place place) {
        launchMapFragment();
        mapFragment.addSearchMarkers(place);
    }

    /**
     * The transaction runs at once, so the map is ready for the calls that follow it.
     */
    @Override
    public void launchMapFragment() {
        // Does nothing when a map is already shown, so repeated calls keep its current state.
        if (mapFragment == null) {
            // The list field is cleared because replace removes the list fragment from
            // content_frame, which keeps at most one field set.
            listFragment = null;
            mapFragment = new MapFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mapFragment).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void launchListFragment() {
        // Mirrors launchMapFragment: a list already shown is kept, and the map field is cleared
        // when the list replaces the map.
        if (listFragment == null) {
            mapFragment = null;
            listFragment = new ParkingsListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, listFragment).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void openMenu() {
        drawerLayout.openDrawer(GravityCompat.START);
        AparcaAndGoApplication.getApplication().setTrackerScreenName(Constants.SCREEN_MENU);
    }

    @Override
    public void closeDrawer(NavigationDrawerType item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (item) {
            case PARKINGS:
                showFirstScreen();
                break;
            case RESERVAS:
                // The result comes back through onActivityResult, where RESULT_OK opens the chosen
                // reservation.
                startActivityForResult(new Intent(this, ReservasPendientesListActivity.class), Constants.RESULT_RESERVA);
                break;
            case PERFIL:
                startActivityForResult(new Intent(this, ProfileOptionsActivity.class), Constants.RESULT_PROFILE_OPTIONS);
                break;
            case DEMO:
                NewLoginDialogFragment.newInstance(false, true).show(getSupportFragmentManager(), "");
                break;
            case CERRAR_SESION:
                logout();
                break;
            case AYUDA:
                startActivity(new Intent(this, HelpOptionsActivity.class));
                break;
        }
    }

    /**
     * The push token is unregistered first, because the request names the stored user.
     */
    private void logout() {
        Utils.sendEvent(this, Constants.EVENT_CERRAR_SESION);
        String regId = preferences.getPropertyRegId();
        if (!TextUtils.isEmpty(regId)) {
            new PushNotificationsWrapper(this).unRegisterToken(regId);
        }

        // Cancels the two general alarms, then one alarm per long-stay reservation stored in the
        // database.
        AlarmManagerBroadcastReceiver alarm = new AlarmManagerBroadcastReceiver();
        alarm.cancelAlarm(this);
        alarm.cancelAlertReserveEndPromo(this);
        try {
            // The ids come from the stored long-stay reservations, so this loop runs before
            // resetDatabase further down.
            for (ReservationsResponse reservation : DatabaseHelper.getHelper().getLongReservationsDao().queryForAll()) {
                alarm.cancelAlarmReserve(this, reservation.getID());
            }
        } catch (SQLException e) {
            // A database error stops the remaining alarm cancels, but the rest of the logout still
            // goes on.
            e.printStackTrace();
        }

        preferences.removeUser();
        preferences.removeReserve(Constants.REMOVE_RESERVATION_LOGOUT);
        preferences.removeFavoriteReservationPreference();
        DatabaseHelper.getHelper().resetDatabase();

        BusProvider.getInstance().post(new LogoutEvent());
        menuFragment.updateMenu(null);
    }

    @Subscribe
    public void onLoginOk(LoginOkEvent event) {
        // Refreshes the menu from the event and reloads promotions, which showContent does only
        // for a user already logged in when loading finished.
        menuFragment.updateMenu(event);
        new PromotionsHelper(this).updatePromotions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.RESULT_NO_GPS:
                // Coming back from the location settings always reloads, whatever the resultCode.
                // If the answer is NO_GPS again, the settings open again.
                loadData();
                break;
            case Constants.RESULT_RESERVA:
                // The chosen reservation was stored as the favourite one.
                if (resultCode == RESULT_OK) {
                    showReservation();
                }
                break;
            case Constants.RESULT_PROFILE_OPTIONS:
                // Any other result from the profile options is ignored. This one opens
                // NewLoginDialogFragment with (true, false).
                if (resultCode == Constants.RESULT_USER_NOT_VALIDATED) {
                    NewLoginDialogFragment.newInstance(true, false).show(getSupportFragmentManager(), "");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer. Next the map may close its details. The activity handles
        // back only when neither of these applies. While the list is shown, mapFragment is null,
        // so back goes straight to the default.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (mapFragment == null || !mapFragment.closeDetails()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onUpdateLoadingMessage(String msg) {
        Utils.updateProgressDialog(this, msg);
    }

    @Override
    public String getScreenName() {
        // Reports the list screen while the list is shown and the map screen otherwise, including
        // before any content exists.
        return listFragment != null ? Constants.SCREEN_LIST : Constants.SCREEN_MAP;
    }
}
