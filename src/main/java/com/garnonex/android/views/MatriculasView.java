/*
 * Lists the user's license plates, fetched through UserWrapper, in one of two modes: in pick mode
 * a tap posts a LicensePlateEvent on the bus and finishes the hosting Activity, and in delete mode
 * a tap asks for confirmation and then removes the plate on the server. init must run after
 * construction, since it stores the FragmentManager, picks the row layout and starts the first
 * load. Each load or delete rebuilds the adapter and sizes the ListView to the summed height of
 * all its rows. Adding a plate opens a text dialog and, on success, reloads the whole list from
 * the server.
 */
package com.garnonex.android.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import api.wrappers.ApiListener;
import api.wrappers.user.MatriculasResponse;
import api.wrappers.user.UserWrapper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.garnonex.android.R;
import com.garnonex.android.dialogfragments.EditTextDialogFragment;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.LicensePlateEvent;
import com.garnonex.android.utils.Utils;

import java.util.List;

public class MatriculasView extends LinearLayout {

    /**
     * These four fields are package-visible because MatriculasView$$ViewInjector assigns them
     * directly.
     */
    @InjectView(R.id.tv_datosVehiculo) TextView tv_datosVehiculo;
    @InjectView(R.id.listview) ListView listview;
    @InjectView(R.id.progressBar) ProgressBar progressBar;
    @InjectView(R.id.ll_addMatricula) ViewGroup addMatricula;
    /**
     * Null until the first non-null response arrives; it is replaced on each reload and shrunk in
     * place after a delete.
     */
    private List<MatriculasResponse> matriculas;
    /**
     * Row layout passed to every new ArrayAdapter: matriculas_row in delete mode, the framework
     * simple_list_item_1 otherwise.
     */
    private int layout;
    private boolean isDeleteMode;
    private FragmentManager mFragmentManager;

    public MatriculasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.matriculas_view, this);
        setOrientation(VERTICAL);

        // Injection must follow inflate, because the ids are looked up among the children just
        // inflated.
        ButterKnife.inject(this, this);
    }

    /**
     * stringId is the header text resource; mFragmentManager is set only here, so showCustomDialog
     * must not run before init.
     */
    public void init(int stringId, boolean isDeleteMode, FragmentManager mFragmentManager) {
        this.mFragmentManager = mFragmentManager;
        Utils.setSpanColor(tv_datosVehiculo, stringId);

        this.isDeleteMode = isDeleteMode;
        if (isDeleteMode) {
            layout = R.layout.matriculas_row;
        } else {
            layout = android.R.layout.simple_list_item_1;
        }

        updateList();
    }

    private void updateList() {
        UserWrapper userWrapper = new UserWrapper(getContext());
        userWrapper.getMatriculas(new ApiListener<List<MatriculasResponse>>() {
            @Override
            public void onResponse(List<MatriculasResponse> response) {
                // Both callbacks swap the progress bar for the list, but only a non-null response
                // replaces the data, so a failure keeps whatever adapter was there before.
                progressBar.setVisibility(GONE);
                listview.setVisibility(VISIBLE);
                if (response != null) {
                    MatriculasView.this.matriculas = response;
                    configureListView();
                }
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                progressBar.setVisibility(GONE);
                listview.setVisibility(VISIBLE);
            }
        });
    }

    private void configureListView() {
        // A fresh adapter is built on every call, so the ListView reflects the current contents of
        // matriculas, including a removal made just before.
        ArrayAdapter<MatriculasResponse> adapter = new ArrayAdapter<MatriculasResponse>(getContext(), layout, matriculas) ;
        listview.setAdapter(adapter);
        // Sizing has to come after setAdapter, because it reads the rows back from the adapter.
        setListViewHeightBasedOnChildren(listview);
    }

    private void alertDialogConfirmDelete(final MatriculasResponse matricula) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(matricula.getLicenseplate());
        builder.setMessage(R.string.profile_delete_matricula_confirm);
        builder.setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the request starts; the plate reaches
                // removeMatricula through the final parameter captured here.
                dialog.cancel();
                removeMatricula(matricula);
            }
        });
        // A null listener makes Cancel just dismiss the dialog.
        builder.setNegativeButton(R.string.btn_cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /****
     * Method for Setting the Height of the ListView dynamically.
     ****/
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // Returns without resizing when no adapter has been set yet.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // Each row is built without a recycled view and measured with spec 0 (unspecified), so
            // rows add up at their natural height; for example three 48px rows with a 2px divider
            // give 144 + 2 × 2 = 148px.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * The dialog is shown with an empty tag; the entered text goes straight to addMatricula.
     */
    @OnClick(R.id.ll_addMatricula) public void showCustomDialog() {
        EditTextDialogFragment.newInstance(new EditTextDialogFragment.EditTextDialogListener() {
            @Override public void onTextEnter(String text) {
                addMatricula(text);
            }
        }).show(mFragmentManager, "");
    }

    private void addMatricula(String matricula) {
        UserWrapper userWrapper = new UserWrapper(getContext());
        Utils.showProgressDialog(getContext(), userWrapper);
        userWrapper.addMatricula(matricula, new ApiListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                Utils.dismissProgressDialog();
                // On success the list is not appended locally: the progress bar is shown again and
                // updateList reloads everything, and its callback later hides the bar.
                if(response) {
                    progressBar.setVisibility(VISIBLE);
                    listview.setVisibility(GONE);
                    updateList();
                } else {
                    Utils.showAlertDialog(getContext(), R.string.error_anadir_matricula);
                }
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                Utils.dismissProgressDialog();
                Utils.showAlertDialog(getContext(), R.string.error_anadir_matricula);
            }
        });
    }

    private void removeMatricula(final MatriculasResponse matricula) {
        UserWrapper userWrapper = new UserWrapper(getContext());
        Utils.showProgressDialog(getContext(), userWrapper);
        userWrapper.removeMatricula(matricula.getLicenseplate(), new ApiListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                Utils.dismissProgressDialog();
                if (response) {
                    // Deletion is applied locally: the plate is dropped from the cached list and
                    // the adapter rebuilt, without a reload.
                    matriculas.remove(matricula);
                    configureListView();
                } else {
                    Utils.showAlertDialog(getContext(), R.string.error_borrar_matricula);
                }
                // Posted after both an accepted and a refused delete, but not from onFailed; it
                // carries the first remaining plate, or null when none are left.
                BusProvider.getInstance().post(new LicensePlateEvent(!matriculas.isEmpty() ? matriculas.get(0) : null));
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                Utils.dismissProgressDialog();
                Utils.showAlertDialog(getContext(), R.string.error_borrar_matricula);
            }
        });
    }

    /**
     * Returns false and shows an alert when no list has loaded yet or no plates remain; otherwise
     * true.
     */
    public boolean checkData() {
        boolean bCheck = true;
        if (matriculas == null || matriculas.isEmpty()) {
            Utils.showAlertDialog(getContext(), R.string.profile_one_matricula);
            bCheck = false;
        }
        return bCheck;
    }

    @OnItemClick(R.id.listview) public void onListItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // position indexes matriculas directly because the adapter was built from this same list.
        final MatriculasResponse matricula = matriculas.get(position);
        if (isDeleteMode) {
            alertDialogConfirmDelete(matricula);
        } else {
            // The event is posted before the Activity finishes; getContext() must be an Activity
            // here, or the cast fails.
            BusProvider.getInstance().post(new LicensePlateEvent(matricula));
            ((Activity) getContext()).finish();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        listview.setEnabled(enabled);
        addMatricula.setEnabled(enabled);
    }

}
