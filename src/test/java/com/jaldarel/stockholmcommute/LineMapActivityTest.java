/*
 * Opens LineMapActivity before each test and checks how each kind of line map is shown. Bundled
 * rail maps load in a WebView, the overlay map draws tiles on a Google map, PDFs are downloaded
 * and handed to a viewer, HTML pages go to the browser, and any other URL is refused with a toast.
 * shown() idles the main looper before reading main_container, so each check sees the fragment
 * after pending transactions have run. Native graphics mode makes BitmapFactory decode real image
 * bytes.
 */
package com.jaldarel.stockholmcommute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.ui2.LineMapImageFragment;
import app.ui2.LineMapPagerFragment;
import app.ui2.RailLineMapFragment;

/** The bundled line maps, and how each kind of map is shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineMapActivityTest
{
    private LineMapActivity activity;

    @Before
    public void open()
    {
        StubNetwork.start();
        // setup() takes the activity through create, start and resume; its first fragment is the
        // line map pager.
        activity = Robolectric.buildActivity(LineMapActivity.class).setup().get();
    }

    private Fragment shown()
    {
        // Fragment transactions run on the main looper, so it is idled before the container is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void aTapOnTheRailGridShowsTheBundledMap() throws Exception
    {
        LineMapPagerFragment pager = (LineMapPagerFragment) shown();
        RailLineMapFragment rail = (RailLineMapFragment) pager.getChildFragmentManager().getFragments().get(0);
        // The rail grid lists seven maps.
        assertEquals(7, rail.recyclerView.getAdapter().getItemCount());
        // Lets the window lay the grid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Child 1 of the laid-out grid opens Lidingöbanan.
        rail.recyclerView.getChildAt(1).performClick();

        LineMapImageFragment image = (LineMapImageFragment) shown();
        assertEquals("Lidingöbanan", image.lineMap.name);
        WebView viewer = image.getView().findViewById(R.id.lineMapWebView);
        assertEquals("file:///android_asset/rail/lidingobanan.webp", shadowOf(viewer).getLastLoadedUrl());
        // The placeholder is a real image.
        assertNotNull(BitmapFactory.decodeStream(activity.getAssets().open("rail/lidingobanan.webp")));
    }

    @Test
    public void theOverlayMapDrawsTransportTilesOverStockholm()
    {
        // Selects the overlay map directly through onLineMapSelected, without going through the
        // grid.
        activity.onLineMapSelected(new LineMap(0, "google_map", "Overlay", 1024));
        LineMapOverlayFragment overlay = (LineMapOverlayFragment) shown();
        assertEquals(LineMapOverlayFragment.STOCKHOLM_CENTER, overlay.googleMap.getCameraPosition().target);
        TileOverlay tiles = overlay.googleMap.tileOverlays.get(0);
        // Asks the provider for tile (1, 2, 3); it must return bytes that decode to a bitmap 256
        // pixels wide.
        Tile tile = tiles.tileProvider.getTile(1, 2, 3);
        assertEquals(256, BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length).getWidth());
    }

    @Test
    public void aPdfIsDownloadedAndOpenedAndALinkGoesToTheBrowser()
    {
        // Registers an activity for application/pdf, so the downloaded PDF has a viewer to open
        // in.
        Intent pdf = new Intent();
        pdf.setType("application/pdf");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.View";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(pdf, viewer);

        activity.onLineMapSelected(new LineMap("Line 17", "https://transit-api.example/api/linemap/v1/17.pdf"));
        View waitScreen = activity.findViewById(R.id.loadingLayout);
        // The wait screen is visible while the PDF downloads and is hidden again once the viewer
        // intent has started.
        assertEquals(View.VISIBLE, waitScreen.getVisibility());
        // Waits with peek so the intent stays queued for getNextStartedActivity on the next line.
        StubNetwork.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", opened.getType());
        assertTrue(opened.getData().toString().endsWith("/17.pdf"));
        assertEquals(View.INVISIBLE, waitScreen.getVisibility());

        // A URL ending in .html opens with ACTION_VIEW and the URL unchanged.
        activity.onLineMapSelected(new LineMap("Line 4", "https://transit-api.example/linemaps/4.html"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://transit-api.example/linemaps/4.html", browser.getDataString());

        activity.onLineMapSelected(new LineMap("Line 4", "https://transit-api.example/linemaps/4.txt"));
        // Any other ending gives the "Unknown url" toast and leaves a fragment shown.
        assertEquals("Unknown url", ShadowToast.getTextOfLatestToast());
        assertNotNull(shown());
    }
}
