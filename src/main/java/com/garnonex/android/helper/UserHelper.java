package com.garnonex.android.helper;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import api.wrappers.ApiListener;
import api.wrappers.card.CardWrapper;
import api.wrappers.card.CardsResponse;

import com.garnonex.android.R;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.dialogfragments.AddCardDialogFragment;
import com.garnonex.android.dialogfragments.NewLoginDialogFragment;
import com.garnonex.android.utils.Utils;

import java.util.List;

/**
 * As soon as it is constructed, checks that the user may go on with an action needing a payment
 * card and, if so, calls CardHelperListener.onContinue. A logged-out user is shown the login
 * dialog and this helper does not continue. A logged-in user whose preferences record cards
 * continues at once; otherwise cards are fetched behind a progress dialog, and a null or empty
 * list opens the add-card dialog, whose dismissal through onDismiss also continues.
 */
public class UserHelper implements AddCardDialogFragment.AddCardDialogListener{

    public interface CardHelperListener {
        void onContinue();
    }

    private CardHelperListener listener;
    private FragmentManager fragmentManager;
    private Context mContext;

    public UserHelper(final Context context, FragmentManager fragmentManager, final CardHelperListener listener) {
        this.mContext = context;
        this.fragmentManager = fragmentManager;
        this.listener = listener;

        checkIsUserLoginAndHasCards();
    }

    private void checkIsUserLogin(){
        if (Utils.isLogout(mContext)) {
            NewLoginDialogFragment.newInstance(false).show(fragmentManager, "");
        } else {
            listener.onContinue();
        }
    }

    private void checkIsUserLoginAndHasCards(){
        if (Utils.isLogout(mContext)) {
            NewLoginDialogFragment.newInstance(false).show(fragmentManager, "");
        } else {
            checkIsUserHasCards();
        }
    }

    private void checkIsUserHasCards(){
        AppPreferences preferences = new AppPreferences(mContext);
        // The stored flag avoids a network request when cards are already known to exist.
        if (!preferences.isHasCards()) {
            Utils.showProgressDialog(mContext);

            new CardWrapper(mContext).getCards(new ApiListener<List<CardsResponse>>() {

                @Override
                public void onResponse(List<CardsResponse> response) {
                    Utils.dismissProgressDialog();

                    if (response == null || response.isEmpty()) {
                        AddCardDialogFragment.newInstance(UserHelper.this).show(fragmentManager, "");
                    } else {
                        listener.onContinue();
                    }
                }

                @Override
                public void onFailed(String exceptionMessage, Throwable reason) {
                    // A failed fetch shows an error alert and does not continue.
                    Utils.dismissProgressDialog();
                    Utils.showAlertDialog(mContext, R.string.default_error);
                }
            });
        } else {
            listener.onContinue();
        }
    }

    /**
     * Continues on any dismissal of the add-card dialog, since this callback receives no result
     * saying whether a card was added.
     */
    @Override
    public void onDismiss() {
        listener.onContinue();
    }
}
