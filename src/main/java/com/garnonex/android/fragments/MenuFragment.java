/*
 * Shows a navigation drawer whose entries depend on whether the user is logged out, and hands each
 * choice to the host activity through MenuFragmentListener. After inflation the views are bound,
 * then createMenuList builds the entries and sets whether the close-session row is visible.
 * updateMenu rebuilds the entries into the existing adapter. The host is held as the listener from
 * onAttach until onDetach.
 */
package com.garnonex.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.garnonex.android.R;
import com.garnonex.android.adapters.NavigationDrawerAdapter;
import com.garnonex.android.enums.NavigationDrawerType;
import com.garnonex.android.otto.events.LoginOkEvent;
import com.garnonex.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment{

    @InjectView(R.id.left_drawer) ListView drawerList;
    @InjectView(R.id.llCloseSession) LinearLayout llCloseSession;

    private MenuFragmentListener mListener;
    private NavigationDrawerAdapter adapter;
    private List<NavigationDrawerType> menuList;

    public interface MenuFragmentListener {
        void closeDrawer(NavigationDrawerType item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        menuList = createMenuList();
        adapter = new NavigationDrawerAdapter(getActivity(), menuList);
        drawerList.setAdapter(adapter);
    }

    /**
     * Logged out gives PARKINGS, DEMO, AYUDA with the close-session row gone; logged in gives
     * PARKINGS, RESERVAS, PERFIL, AYUDA with the row visible. It touches llCloseSession, so it
     * needs the views to be bound first.
     */
    private List<NavigationDrawerType> createMenuList(){
        boolean logout = Utils.isLogout(getActivity());
        List<NavigationDrawerType> list = new ArrayList<>();
        list.add(NavigationDrawerType.PARKINGS);
        if(!logout) {
            list.add(NavigationDrawerType.RESERVAS);
            list.add(NavigationDrawerType.PERFIL);
        } else {
            list.add(NavigationDrawerType.DEMO);
        }

        llCloseSession.setVisibility(logout ? View.GONE : View.VISIBLE);
        list.add(NavigationDrawerType.AYUDA);
        return list;
    }

    @OnItemClick(R.id.left_drawer)
    public void onListItemClick(int position){
        mListener.closeDrawer(menuList.get(position));
    }

    /**
     * The event is not read; the entries are rebuilt from the current logout state.
     */
    public void updateMenu(LoginOkEvent event){
        adapter.updateList(createMenuList());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here at attach time, with a
            // message naming the activity.
            mListener = (MenuFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MenuFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    @OnClick(R.id.llCloseSession)
    public void onCloseSessionClick(){
        // Closing the session is not a list entry, so it is sent as its own CERRAR_SESION value.
        mListener.closeDrawer(NavigationDrawerType.CERRAR_SESION);
    }
}
