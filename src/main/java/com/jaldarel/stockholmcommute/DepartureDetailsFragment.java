/*
 * Details pane for one stop. It inflates a layout and, on first creation and only when that layout
 * has a mapLayout, nests a FindStopMapFragment zoomed near mStop with selection and address search
 * turned off. The hosting activity sets mStop before adding the fragment, and the StateSaver
 * carries it across recreation. The street view menu action passes the stop's coordinate to the
 * host, which must be a DepartureActivity because the listener is cast to that class.
 */
package com.jaldarel.stockholmcommute;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.actionbar.ActionBarHost;
import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import app.ui2.DetailsListener;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.maps.model.LatLng;

public class DepartureDetailsFragment extends BaseFragment
{
   /**
    * Holds the host activity, cast in onAttach and cleared in onDetach.
    */
   public DetailsListener listener;
   @State Stop mStop;


   @Override
   public void onAttach(Context context)
   {
      super.onAttach(context);

      try
      {
         listener = (DetailsListener)context;
      }
      catch (ClassCastException e)
      {
         // The rethrown exception names the host that failed the cast.
         throw new ClassCastException(context + " must implement DepartureDetailsFragment.Listener");
      }
   }

   @Override
   public void onCreate(Bundle savedState)
   {
      super.onCreate(savedState);
      // Restores mStop here, before onCreateView uses it.
      StateSaver.restoreInstanceState(this, savedState);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
   {
      inflater.inflate(R.menu.menu_departure_details, menu);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      if ((ActionBarHost)getActivity() != null && ((ActionBarHost)getActivity()).getActionBar() != null)
      {
         ((ActionBarHost)getActivity()).getActionBar().setTitle(R.string.title_realtime);
      }

      // Needed for onCreateOptionsMenu to be called for this fragment.
      setHasOptionsMenu(true);

      final View root = inflater.inflate(R.layout.fragment_departure_details, container, false);

      // After recreation the child fragment manager brings back the nested map itself, so adding
      // it again would duplicate it.
      if (savedInstanceState == null && root.findViewById(R.id.mapLayout) != null)
      {

         FindStopMapFragment streetViewFragment = new FindStopMapFragment();
         streetViewFragment.mIsSelectStopDisabled = true;
         streetViewFragment.searchInProgress = true;
         streetViewFragment.cameraZoomNear = true;
         streetViewFragment.mIsAddressSearchEnabled = false;
         streetViewFragment.addRecentStop(mStop);
         // The map gets the host's intent extras as its arguments, as replaceFragment does in
         // DepartureActivity.
         streetViewFragment.setArguments(getActivity().getIntent().getExtras());
         androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
         // The child manager ties the map to this fragment's lifecycle.
         transaction.replace(R.id.mapLayout, streetViewFragment, streetViewFragment.getTag());
         transaction.commitAllowingStateLoss();
      }

      return root;
   }

   @Override
   public void onSaveInstanceState(Bundle savedInstanceState)
   {
      // Writes mStop into the bundle so onCreate can restore it.
      StateSaver.saveInstanceState(this, savedInstanceState);
   }

   @Override
   public void onDetach()
   {
      super.onDetach();
      listener = null;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      switch (item.getItemId())
      {
         case R.id.streetViewAction:
         {
            // The item is consumed and true is returned even when mStop is null.
            if (mStop != null)
            {
               // The listener is cast to DepartureActivity here, so any other host throws
               // ClassCastException.
               LatLng location = mStop.getCoordinate();
               ((DepartureActivity)listener).onLocationPicked(location);
            }
            return true;
         }
      }

      // Unhandled items return false so other handlers can receive them.
      return false;
   }

}
