/*
 * Lists active, non-long-stay parkings from the session and lets the user reorder them by price or
 * distance, search for a place, or open a map. The host activity must implement
 * MapOrListFragmentListener. onAttach stores it before the view exists, so configureViews can hand
 * it to the search bar, and onDetach clears it, which is why each use checks for null.
 * onViewCreated binds the views, builds the filtered list and its adapter, then installs the
 * search callback.
 */
package com.garnonex.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import api.wrappers.parking.ParkingsResponse;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.garnonex.android.R;
import com.garnonex.android.activities.viajeros.ParkingsViajerosStep1Activity;
import com.garnonex.android.adapters.ParkingsAdapter;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.enums.PublicParkingRowType;
import com.garnonex.android.enums.SearchBarType;
import com.garnonex.android.listeners.MapOrListFragmentListener;
import com.garnonex.android.listeners.SearchListener;
import com.garnonex.android.search.Place;
import com.garnonex.android.views.MyTabs;
import com.garnonex.android.views.SearchBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ParkingsListFragment extends Fragment
{
	/**
	 * Interface
	 */
	private MapOrListFragmentListener mListener;

    /**
     * UI
     */
    @InjectView(R.id.search_view) SearchBarView search_view;
	@InjectView(R.id.list_view_parkings) ListView list_view_parkings;
    @InjectView(R.id.myTabs) MyTabs myTabs;

	/**
	 * DATAS
	 */
	private ParkingsAdapter adapter;
    /**
     * Filtered list rebuilt each time the view is created; the tab handlers sort this list and
     * refresh the adapter.
     */
    private List<ParkingsResponse> listaParkings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
    {
        return inflater.inflate(R.layout.public_parkings_fragment, container,
                        false);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		ButterKnife.inject(this, view);
		
		configureViews();
		setListenersToViews();
	}
	
	private void configureViews()
    {
        search_view.init(SearchBarType.LIST, mListener);

        // Inicializo la lista de parkings sin LongStay
        listaParkings = new ArrayList<ParkingsResponse>();
        // A parking is kept only if it is not long stay, is active and its distance is strictly
        // under 250000; one at exactly 250000 is dropped.
        for (ParkingsResponse parking : AparcaAndGoApplication.getSession().getParkings())
        {
            // Filtro activos, sin LongStay y dentro de la distancia maxima
            if (!parking.isLongStay() && parking.isParkingActive() && parking.getDistance() < 250000)
                listaParkings.add(parking);
        }

        // Adapter de parkings sin LongStay
        adapter = new ParkingsAdapter(getActivity(), listaParkings);
        list_view_parkings.setAdapter(adapter);

        // Mis Tabs
        myTabs.configureFirstTab(R.string.tab_precio, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tab sorts the list and switches the adapter's row type to match the sort
                // key.
                sortByPrice(listaParkings, adapter);
            }
        });

        myTabs.configureSecondTab(R.string.tab_distancia, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sortByDistance(listaParkings, adapter);
            }
        });
    }


    @OnClick(R.id.iv_menu_icon)
    public void onMenuIconClick()
    {
        // mListener is null after onDetach, so a tap arriving then does nothing.
        if (mListener != null)
        {
            mListener.openMenu();
        }
    }

    @OnItemClick(R.id.list_view_parkings)
    public void onListItemClick(final AdapterView<?> adapterView, View v, int position, long dtatId)
    {
        // The row item is tested both as a parking and as a String. A parking with no listener
        // falls through both branches, since it is not a String, so nothing happens. A String
        // starts ParkingsViajerosStep1Activity with the city under the key parking_city.
        final Object object = adapter.getItem(position);

        if (object instanceof ParkingsResponse && mListener != null)
        {
            mListener.launchMapFragment((ParkingsResponse) object);
        }
        else if (object instanceof String) // Por ciudad
        {
            final String city = (String) object;
            startActivity(ParkingsViajerosStep1Activity.createIntent(getActivity(), "parking_city", city));
        }
    }

	private void setListenersToViews()
	{
		search_view.setListener(new SearchListener()
		{
			@Override
			public void onSearchComplete(ArrayList<Place> arrayList)
			{
				// A null or empty result is ignored; otherwise only the first place is passed on
				// to the map.
				if (arrayList != null && !arrayList.isEmpty() && mListener != null)
				{
					mListener.launchMapFragment(arrayList.get(0));
				}				
			}
		});
	}

    private void sortByPrice(List<ParkingsResponse> listaParkings, ParkingsAdapter adapter)
    {
        // Ordeno por precio
        Collections.sort(listaParkings, new Comparator<ParkingsResponse>()
        {
            @Override
            public int compare(ParkingsResponse lhs, ParkingsResponse rhs)
            {
                // Float.compare gives ascending hourly price, e.g. 1.5 before 2.0.
                // Collections.sort is stable, so parkings with equal prices keep the order the
                // previous sort left them in.
                return Float.compare(lhs.getHourlyPrice(), rhs.getHourlyPrice());
            }
        });

        // Configuro el tipo de vista
        adapter.setRowType(PublicParkingRowType.PRICE);
        // Redraws the rows with the new order and row type.
        adapter.notifyDataSetChanged();
    }

    private void sortByDistance(List<ParkingsResponse> listaParkings, ParkingsAdapter adapter)
    {
        // Ordeno por distancia
        Collections.sort(listaParkings, new Comparator<ParkingsResponse>()
        {
            @Override
            public int compare(ParkingsResponse lhs, ParkingsResponse rhs)
            {
                // Ascending distance; ties keep their current order for the same reason as in
                // sortByPrice.
                return Float.compare(lhs.getDistance(), rhs.getDistance());
            }
        });

        // Configuro el tipo de vista
        adapter.setRowType(PublicParkingRowType.DISTANCE);
        adapter.notifyDataSetChanged();
    }

    @Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Nulls the bound views while the view is gone; they are bound again on the next
		// onViewCreated.
		ButterKnife.reset(this);
	}

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the MapOrListFragmentListener interface. If not, it throws an exception
        try
        {
            // A host activity without the interface fails here with a ClassCastException at attach
            // time.
            mListener = (MapOrListFragmentListener) activity;
        }
        catch (final ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement MenuFragmentListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

}
