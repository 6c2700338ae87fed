/*
 * Loads deviations off the main thread and then redraws the traffic status fragment. With a true
 * first argument it reloads the list from TravelHistoryStore, reverses it and swaps it into the
 * fragment. In every case it then calls refreshDeviationCache on the background thread, and
 * onPostExecute rebuilds the sections on the UI thread.
 */
package com.jaldarel.stockholmcommute;

import android.os.AsyncTask;
import android.view.View;

import app.db.TravelHistoryStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeviationLoadTask extends AsyncTask<Boolean, Void, Void>
{
    public final TrafficStatusFragment fragment;

    public DeviationLoadTask(TrafficStatusFragment fragment) {this.fragment = fragment;}

    @Override
    public final Void doInBackground(Boolean... args)
    {
        if(args != null && args[0])
        {
            TravelHistoryStore travelHistoryStore = TravelHistoryStore.instance;
            List<Deviation>    deviations         = travelHistoryStore.loadDeviations();
            ArrayList<Deviation> list             = new ArrayList<>(deviations);

            // Reverse sort order
            Collections.reverse(list);

            synchronized(fragment.mDeviations)
            {
                fragment.mDeviations = list;
            }
        }

        fragment.refreshDeviationCache();

        return null;
    }

    @Override
    public final void onPostExecute(Void result)
    {
        // Drawing is skipped when the fragment is detached or its activity is closing.
        if(fragment.getActivity() == null || fragment.getActivity().isFinishing())
        {
            return;
        }

        View fragmentView = fragment.getView();
        if(fragmentView != null)
        {
            // Sections are rebuilt only when the fragment still has a view.
            fragment.populateSections(fragmentView);
        }
    }
}
