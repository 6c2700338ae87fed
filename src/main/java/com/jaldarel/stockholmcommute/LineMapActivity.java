/*
 * Shows the line map screen. On first creation it puts a LineMapPagerFragment in the list
 * container, with an AdFragment in the details container on two-pane layouts, or in the main
 * container otherwise. onLineMapSelected routes each map: the "google_map" asset opens the overlay
 * fragment; a non-empty file URL is downloaded if it is a PDF, opened in another app if it is a
 * web page, and otherwise rejected; anything else opens the image fragment. PDF downloads go
 * through StationQueryLoader, whose listener is this activity while resumed and null while paused.
 * Progress shows the loading layout, and onError and onFileDownloaded hide it again.
 */
package com.jaldarel.stockholmcommute;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import com.jaldarel.stockholmcommute.app.query.QueryResultListener;
import com.jaldarel.stockholmcommute.app.query.StationQueryLoader;
import app.ui2.AdFragment;
import app.ui2.FindStopMapListener;
import app.ui2.LineMapImageFragment;
import app.ui2.LineMapImageListener;
import app.ui2.LineMapListListener;
import app.ui2.LineMapPagerFragment;
import app.ui2.LineMapPagerListener;
import app.ui2.StopSearchListener;
import app.util.CommonUtils;

import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.filedownload.FileDownloadResult;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;

public class LineMapActivity extends NavDrawerActivity
		implements QueryResultListener, LineMapListListener, LineMapPagerListener, LineMapImageListener,
		StopSearchListener {
	/**
	 * Created in every onCreate. Its listener is attached and cleared by the lifecycle methods
	 * below.
	 */
	public StationQueryLoader downloader;



	@Override
	public int getLayoutId() {
		return R.layout.activity_line_map;
	}

	
	@Override
	public int getSelectedItemPosition() {
		return 3;
	}


	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(getString(R.string.title_line_maps));

		downloader = new StationQueryLoader(this);
        downloader.listener = this;

		// Returns before any fragment is placed when switchingActivity is set.
		if (switchingActivity)			
			return;

		if (savedInstanceState == null) {
			LineMapPagerFragment fragment = new LineMapPagerFragment();
			String tag = LineMapPagerFragment.class.getName();

			// The presence of details_container is how the two-pane layout is detected. Here and
			// in onLineMapSelected it decides where fragments go.
			if (findViewById(R.id.details_container) != null) {
				androidx.fragment.app.FragmentTransaction listTransaction = getSupportFragmentManager().beginTransaction();
				listTransaction.replace(R.id.list_container, fragment, tag);
				// commitAllowingStateLoss lets the commit proceed even if state has already been
				// saved; the transaction is then lost on restore rather than throwing.
				listTransaction.commitAllowingStateLoss();

				androidx.fragment.app.FragmentTransaction detailsTransaction = getSupportFragmentManager().beginTransaction();
				detailsTransaction.replace(R.id.details_container, new AdFragment(), null);
				detailsTransaction.commitAllowingStateLoss();
			} else {
				androidx.fragment.app.FragmentTransaction mainTransaction = getSupportFragmentManager().beginTransaction();
				mainTransaction.replace(R.id.main_container, fragment, tag);
				mainTransaction.commitAllowingStateLoss();
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();

		// Reattaches after onPause cleared the listener, so results arriving after resume reach
		// this activity again.
		downloader.listener = this;
	}

	@Override
	public void onPause() {
		// Cleared before super.onPause so the loader does not call back into a paused activity
		// through this field.
		downloader.listener = null;

		super.onPause();
	}


	public void onLineMapSelected(LineMap lineMap) {
		BaseFragment fragment;

        // The constant goes on the left so a null assetUrl simply fails the test.
        if ("google_map".equals(lineMap.assetUrl)) {
            fragment = new LineMapOverlayFragment();
        } else {
			String fileUrl = lineMap.fileUrl;

			if (fileUrl != null && !fileUrl.isEmpty()) {
				// MimeTypeMap returns an empty string for file names with characters it rejects.
				// The fallback then takes the text after the last dot; for example a URL ending in
				// "Karta 1.pdf" has a space, so it falls back and yields "pdf".
				String extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl);

				if (extension == null || extension.isEmpty()) {
					int dotIndex = fileUrl.lastIndexOf('.');
					if (dotIndex != -1)
						extension = fileUrl.substring(dotIndex + 1);
				}

				// PDF files are downloaded and opened locally instead of being handed to a
				// browser.
				if ("pdf".equalsIgnoreCase(extension)) {
					downloadMap(fileUrl);
					return;
				}

				// Only htm, html and aspx reach the external viewer. A null extension fails every
				// test and also gets the toast.
				if (!"htm".equalsIgnoreCase(extension) && !"html".equalsIgnoreCase(extension)
						&& !"aspx".equalsIgnoreCase(extension)) {
					Toast.makeText(this, "Unknown url", Toast.LENGTH_SHORT).show();
					return;
				}

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl));
				// NO_HISTORY keeps the launched activity out of the history stack. NEW_TASK with
				// MULTIPLE_TASK starts it in a separate task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intent);
				return;
			}

			// Maps with no file URL and no "google_map" asset are shown as images.
			LineMapImageFragment imageFragment = new LineMapImageFragment();
			imageFragment.lineMap = lineMap;
			fragment = imageFragment;
		}

		// In two-pane mode the detail replaces the details pane without a back stack entry. In
		// single-pane mode it goes on the back stack so back returns to the list.
		if (findViewById(R.id.details_container) != null) {
			replaceFragment(R.id.details_container, fragment, false);
		} else {
			replaceFragment(R.id.main_container, fragment, true);
		}
	}


	@Override
	public void onSuggestionPicked(Suggestion suggestion) {		
	}

	@Override
	public void onClose() {
		View loadingLayout = findViewById(R.id.loadingLayout);
		if (loadingLayout != null)
			loadingLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onQueryChanged(String query) {
		View loadingLayout = findViewById(R.id.loadingLayout);
		if (loadingLayout != null) {
			TextView textView1 = (TextView) loadingLayout.findViewById(R.id.progress_text1);
			textView1.setText(query);

			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	
    public void replaceFragment(int containerId, BaseFragment fragment, boolean addToBackStack) {       
        // Every fragment receives this activity's intent extras as its arguments, and any
        // arguments set earlier are replaced.
        fragment.setArguments(getIntent().getExtras());       
		FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        
        // A fragment that has not been added yet has a null tag, so these fragments cannot be
        // found by tag later.
        fragmentTransaction.replace(containerId, fragment, fragment.getTag());

        if (addToBackStack)
        	fragmentTransaction.addToBackStack(null);
        
        fragmentTransaction.commitAllowingStateLoss();
    }

	
	@Override
	public void onLocationPicked(LatLng target) {
		StreetViewFragment streetViewFragment = new StreetViewFragment();

		if (target != null) {
			streetViewFragment.mCoordinate = target;
			streetViewFragment.mHeading = null;
		}

		// Uses the list container when it exists, otherwise the main container, and always adds a
		// back stack entry.
		replaceFragment(findViewById(R.id.list_container) != null ? R.id.list_container : R.id.main_container, streetViewFragment, true);
	}

	private void downloadMap(String fileUrl) {
        Query query = new Query(fileUrl);
		// The result arrives asynchronously through onProgress, onFileDownloaded or onError.
		downloader.execute(query);
	}

    @Override
    public void onError(int requestId, String message) {
        // Once the activity is finishing, the overlay is left as it is.
        if (isFinishing())
            return;

        onClose();
    }

    @Override
    public void onProgress(int status) {
        // Only status 20 changes the screen; every other status is ignored.
        switch (status) {
            // The download query is executing
            case 20:
                onQueryChanged(getString(R.string.wait_screen_downloading));
                break;
            default:
                break;
        }
    }

    @Override
    public void onFileDownloaded(FileDownloadResult fileDownloadResult) {
        if (isFinishing())
            return;

		// With no app able to open a PDF, only a toast is shown. An empty or null file path opens
		// nothing. In every case the loading overlay is hidden afterwards.
		if (!CommonUtils.canOpenPdf(this)) {
			Toast.makeText(this, getString(R.string.general_text_no_pdf_app), Toast.LENGTH_SHORT).show();
		} else if (fileDownloadResult.filePath != null && !fileDownloadResult.filePath.isEmpty()) {
			CommonUtils.openFileWithViewer(this, new File(fileDownloadResult.filePath));
		}

        onClose();
    }
}
