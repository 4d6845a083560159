/*
 * Keeps the session's promotions list and refreshes it from the server through a UserWrapper.
 * getLocalPromotions returns the cached list, first creating an empty one when the session has
 * none, so it does not return null. getPromotions, and updatePromotions without a listener,
 * replace that list on success, pass the response to an optional listener and post
 * PromotionsUpdatedEvent on the bus so other screens can refresh.
 */
package com.garnonex.android.helper;

import android.content.Context;

import api.singletons.Session;
import api.wrappers.ApiListener;
import api.wrappers.user.PromotionsResponse;
import api.wrappers.user.UserWrapper;

import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.PromotionsUpdatedEvent;

import java.util.ArrayList;
import java.util.List;

public class PromotionsHelper {

    private Session session = AparcaAndGoApplication.getSession();
    private UserWrapper wrapper;

    /**
     * Shared by both public constructors; the session field is filled by its initialiser before
     * either body runs.
     */
    private PromotionsHelper(){}

    public PromotionsHelper(Context context){
        this();
        wrapper = new UserWrapper(context);
    }

    public PromotionsHelper(UserWrapper wrapper){
        this();
        this.wrapper = wrapper;
    }

    public List<PromotionsResponse> getLocalPromotions(){
        if(session.getPromotions() == null){
            session.setPromotions(new ArrayList<PromotionsResponse>());
        }

        return session.getPromotions();
    }

    public void updatePromotions(){
        getPromotions(null);
    }

    public void getPromotions(final ApiListener<List<PromotionsResponse>> listener){
        wrapper.getPromotions(new ApiListener<List<PromotionsResponse>>() {

            @Override
            public void onResponse(List<PromotionsResponse> response) {
                // The response replaces the session list as given; the listener is called before
                // the bus event is posted.
                AparcaAndGoApplication.getSession().setPromotions(response);
                if(listener != null)
                    listener.onResponse(response);

                notifyPromotionsUpdated();
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                // A failure leaves the cached list untouched and posts no event.
                if(listener != null)
                    listener.onFailed(exceptionMessage, reason);
            }
        });
    }

    private void notifyPromotionsUpdated(){
        BusProvider.getInstance().post(PromotionsUpdatedEvent.getInstance());
    }
}
