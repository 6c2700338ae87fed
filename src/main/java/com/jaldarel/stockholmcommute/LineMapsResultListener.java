package com.jaldarel.stockholmcommute;

import com.jaldarel.stockholmcommute.service.sllinemaps.SlLineMapsResult;

import java.util.ArrayList;

import loader.LoadListener;
import app.ui.LineMapAdapter;

public final class LineMapsResultListener implements LoadListener {

    public final PageLineMapGenericFragment fragment;

    public LineMapsResultListener(PageLineMapGenericFragment fragment_) { fragment = fragment_; }

    public final void onLineMapsLoaded(SlLineMapsResult result) {
        // Results arriving after the host is gone or finishing are dropped.
        if (fragment.f() != null && !fragment.f().isFinishing()) {
            if (result != null) {
                fragment.mMaps = result.lineMaps;

                if (fragment.mMaps != null) {
                    LineMapAdapter adapter = fragment.adapter;
                    // The adapter gets its own copy, so later changes to mMaps do not alter the
                    // displayed list.
                    adapter.lineMaps = new ArrayList<>(fragment.mMaps);
                    adapter.d();
                }
            }
        }
    }

    @Override
    public final void onPageSelected(int result) {

    }

    @Override
    public final void onLoadFailed(int code, String message) {
        throw null;
    }
}
