/*
 * Receives line map loading callbacks for a PageLineMapGenericFragment. A loaded result replaces
 * the fragment's map list and pushes a copy of it into the adapter. An error that carries a
 * message shows as a short toast, and progress is forwarded to a method that does nothing.
 */
package com.jaldarel.stockholmcommute;

import com.jaldarel.stockholmcommute.service.sllinemaps.SlLineMapsResult;

import android.widget.Toast;

import java.util.ArrayList;

import app.callback.Callback;
import app.ui.LineMapAdapter;

public final class LineMapsResultListener implements Callback {

    public final PageLineMapGenericFragment fragment;

    public LineMapsResultListener(PageLineMapGenericFragment fragment_) { fragment = fragment_; }

    public final void onLineMapsLoaded(SlLineMapsResult result) {
        // Results are dropped once the activity is gone or finishing, so a late reply does not
        // touch a closed screen.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            if (result != null) {
                fragment.mMaps = result.lineMaps;

                if (fragment.mMaps != null) {
                    LineMapAdapter adapter = fragment.adapter;
                    // The adapter gets its own ArrayList copy, so later changes to mMaps do not
                    // change what it shows until the next load.
                    adapter.lineMaps = new ArrayList<>(fragment.mMaps);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final void onProgress(int result) {
        onPageSelected(result);
    }

    public final void onPageSelected(int result) {

    }

    @Override
    public final void onError(int code, String message) {
        onLoadFailed(code, message);
    }

    public final void onLoadFailed(int code, String message) {

        if (fragment.getActivity() != null && message != null)
            Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
