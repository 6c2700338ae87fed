/*
 * Shows one line map in a zoomable WebView by loading the map's asset URL. The map comes from the
 * lineMap field or, after recreation, from the saved state under the key lineMap that
 * onSaveInstanceState writes; with no map the WebView stays empty.
 */
package app.ui2;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jaldarel.stockholmcommute.LineMap;
import com.jaldarel.stockholmcommute.NavDrawerActivity;
import com.jaldarel.stockholmcommute.R;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;

public class LineMapImageFragment extends BaseFragment {

    public LineMap lineMap;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Resources res = getResources();
        boolean isTablet = res.getBoolean(R.bool.is_tablet);
        // On phones the drawer indicator is turned off while a single map is shown;
        // LineMapPagerFragment turns it back on. Tablets keep it.
        if (!isTablet) {
            ((NavDrawerActivity) getActivity()).drawerToggle.setDrawerIndicatorEnabled(false);
        }
        final View view = inflater.inflate(R.layout.fragment_line_map_image, container, false);
        if (savedInstanceState != null) {
            lineMap = savedInstanceState.getParcelable("lineMap");
        }
        WebView viewer = (WebView) view.findViewById(R.id.lineMapWebView);
        // Initial scale 1 with a wide viewport and far default zoom opens the page zoomed out, and
        // pinch zoom works while the on-screen zoom buttons stay hidden.
        viewer.setInitialScale(1);
        WebSettings webSettings = viewer.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setUseWideViewPort(true);
        viewer.getSettings().setBuiltInZoomControls(true);
        viewer.getSettings().setDisplayZoomControls(false);
        viewer.setVerticalScrollBarEnabled(false);
        viewer.setHorizontalScrollBarEnabled(false);
        if (lineMap != null) {
            viewer.loadUrl(lineMap.assetUrl);
        }
        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("lineMap", lineMap);
    }

}
