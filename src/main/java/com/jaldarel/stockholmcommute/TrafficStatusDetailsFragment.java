/*
 * Shows one traffic deviation in detail, marks it as read in the travel history store, and offers
 * sharing and translating its header and details. The deviation must already be in mDeviation
 * before onCreate, and it survives recreation through the state saver, while language and
 * isTranslated go into the bundle by hand. Translation builds one query for the translate
 * endpoint, whose results come back through the ResultListener methods onTranslationResult and
 * onError. Each of those hides the loading screen that the host activity, reached through
 * listener, shows, unless the activity is already gone. In list layout a medium rectangle ad is
 * placed in the view and follows the fragment's pause, resume and destroy calls.
 */
package com.jaldarel.stockholmcommute;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.actionbar.ActionBarHost;
import app.callback.ResultListener;
import app.common.AdConsentChecker;
import app.common.AdEventListener;
import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import app.db.TravelHistoryStore;
import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;
import app.ui.LineNumberSetAdapter;
import common.TrafficStatusListener;
import app.util.CommonUtils;

import com.jaldarel.stockholmcommute.service.AbstractEndpoint;
import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.translate.TranslateEndpoint;
import com.jaldarel.stockholmcommute.service.translate.TranslateResult;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public class TrafficStatusDetailsFragment extends BaseFragment
		implements ResultListener {

	public TextView descriptionTextView;
	public LineNumberSetAdapter lineNumberAdapter;
	public TranslateEndpoint translateEndpoint;
	public String language;

	/**
	 * The deviation on show; it must be set before onCreate runs, since onCreate builds the line
	 * adapter from it, and the state saver writes and reads it under the key "mDeviation".
	 */
	@State
	Deviation mDeviation;

	/**
	 * Set once a translation has been applied; translateDeviation returns early while it is true,
	 * and it is carried across recreation through the bundle.
	 */
	public boolean isTranslated;
	public AdView adView;

	public TrafficStatusListener listener;

	/**
	 * Turns each literal backslash-n pair into a real line break, drops whitespace before periods
	 * and commas, and strips leading whitespace; for example "  Stopp , buss ." becomes "Stopp,
	 * buss.".
	 */
	public static String normalizeText(String text) {
		return text.replaceAll("\\\\n", "\\\n").replaceAll("\\s+\\.", ".").replaceAll("\\s+,", ",").replaceAll("^\\s+", "");
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);

		// The host activity must implement TrafficStatusListener; otherwise attaching fails with a
		// ClassCastException naming the context.
		try {
			listener = (TrafficStatusListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context + " must implement TrafficStatusDetailsFragment.Listener");
		}
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// Restoring first puts mDeviation back on recreation before the adapter below reads it.
		StateSaver.restoreInstanceState(this, bundle);

		translateEndpoint = new TranslateEndpoint(getActivity());
		translateEndpoint.listener = this;

		// A saved bundle keeps the language and translation flag of the earlier instance; a fresh
		// start takes the language from the application instead.
		if (bundle != null) {
			language = bundle.getString("language");
			isTranslated = bundle.getBoolean("isTranslated");
		}
		else {
			CommuteApplication application = (CommuteApplication) getActivity().getApplication();
			language = application.language;
		}

		// The deviation's items are copied into a TreeSet, so duplicates collapse and the grid
		// shows them in sorted order.
		lineNumberAdapter = new LineNumberSetAdapter(getActivity(), mDeviation.transportType, new TreeSet<>(mDeviation.getItems()));
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu,  MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.menu_traffic_status_details, menu);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
		// Outside the list layout the screen stands alone, so the drawer indicator is turned off,
		// or else the action bar gets an up arrow.
		if (!isListLayout()) {
			if (getActivity() instanceof NavDrawerActivity) {
				((NavDrawerActivity) getActivity()).drawerToggle.setDrawerIndicatorEnabled(false);
			}
			else if (getActivity() != null && ((ActionBarHost) getActivity()).getSupportActionBar() != null) {
				((ActionBarHost) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}

		// The first view of an unread deviation sets active, which is then written as the is_read
		// column for its id; later views skip the store.
		if (!mDeviation.active) {
			mDeviation.active = true;
			TravelHistoryStore store = TravelHistoryStore.instance;

			// Only store the read flag for deviations that have a created or updated time.
			if (mDeviation.name != null || mDeviation.title != null) {
				ContentValues values = new ContentValues();
				values.put("_id", Long.valueOf(mDeviation.deviationId));
				values.put("is_read", Boolean.valueOf(mDeviation.active));
				store.update("deviation", values, new String[]{Long.toString(mDeviation.deviationId)});
			}
		}

		setHasOptionsMenu(true);
		((ActionBarHost) getActivity()).getSupportActionBar().setTitle(R.string.title_traffic_status);

		View view = inflater.inflate(R.layout.fragment_traffic_status_details, viewGroup, false);

		ImageView transportImageView = view.findViewById(R.id.transportTypeImageView);
		transportImageView.setImageDrawable(CommonUtils.getTransportIcon(getActivity(), mDeviation.transportType));

		TextView transportTextView = view.findViewById(R.id.transportTextView);
		String transportName = getString(DeviationPrefs.getTransportNameResId(mDeviation.transportType));
		transportTextView.setText(transportName != null ? transportName.toUpperCase() : transportName);

		TextView validFromTextView = view.findViewById(R.id.validFromTextView);
		TextView validToTextView = view.findViewById(R.id.validToTextView);

		// direction fills the valid-from line and lineNumber the valid-to line; each line is
		// hidden when its value is null.
		if (mDeviation.direction != null) {
			validFromTextView.setText(getString(R.string.traffic_status_valid_from, mDeviation.direction));
			validFromTextView.setVisibility(View.VISIBLE);
		}
		else {
			validFromTextView.setVisibility(View.GONE);
		}

		if (mDeviation.lineNumber != null) {
			String untilLaterText = getString(R.string.traffic_status_until_later);
			// When both values are equal, the valid-to line shows the until-later text instead of
			// repeating the same value.
			String validToText = getString(R.string.traffic_status_valid_to,
					(!mDeviation.direction.equals(mDeviation.lineNumber)) ? mDeviation.lineNumber : untilLaterText);

			validToTextView.setText(validToText);
			validToTextView.setVisibility(View.VISIBLE);
		}
		else {
			validToTextView.setVisibility(View.GONE);
		}

		GridView lineNumberGridView = view.findViewById(R.id.lineNumberGridView);
		lineNumberGridView.setAdapter(lineNumberAdapter);

		descriptionTextView = view.findViewById(R.id.deviationDescriptionTextView);

		// fromStation becomes the HTML heading and the normalized toStation the paragraph;
		// onTranslationResult rebuilds the same markup with translated text.
		String htmlString = "<h3>" + mDeviation.fromStation + "</h3>" + "<p>" + normalizeText(mDeviation.toStation) + "</p>";
		descriptionTextView.setText(Html.fromHtml(htmlString));

		TextView createdTextView = view.findViewById(R.id.createdTextView);
		createdTextView.setText(getString(R.string.traffic_status_created, mDeviation.name));

		TextView updatedTextView = view.findViewById(R.id.updatedTextView);
		// The updated line appears only when title differs from name, so an unchanged deviation
		// shows just its created line.
		if (mDeviation.title != null && !mDeviation.title.equals(mDeviation.name)) {
			updatedTextView.setText(getString(R.string.traffic_status_last_updated, mDeviation.title));
			updatedTextView.setVisibility(View.VISIBLE);
		}
		else {
			updatedTextView.setVisibility(View.GONE);
		}

		// The ad is added only in list layout, and only when the layout has the container, the
		// user has not set pref_disable_ads and consent allows ads; otherwise the container is
		// hidden.
		if (isListLayout()) {
			FragmentActivity activity = getActivity();

			if (activity != null)
			{
				// Find the Ad container.
				ViewGroup mediumAdLayout = view.findViewById(R.id.medium_ad_layout);

				if (mediumAdLayout != null) {
					// Check if ads should be shown or hidden.
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
					boolean disable_ads = preferences.getBoolean("pref_disable_ads", false);

					if (!disable_ads && AdConsentChecker.canShowAds(activity)) {
						// Show banner.
						mediumAdLayout.setVisibility(View.VISIBLE);

						AdSize adSize = AdSize.MEDIUM_RECTANGLE;
						AdView mediumAdView = new AdView(activity);
						mediumAdView.setAdUnitId("YOUR_AD_UNIT_ID");
						mediumAdView.setAdSize(adSize);
						mediumAdView.setEnabled(true);
						mediumAdView.setAdListener(new AdEventListener(activity));
						// adView is only assigned here, and onPause, onResume and onDestroyView
						// forward the lifecycle to it whenever it is set.
						adView = mediumAdView;

						mediumAdLayout.removeAllViews();
						mediumAdLayout.addView(adView);

						// Load ads.
						AdRequest adRequest = new AdRequest.Builder().build();

						adView.loadAd(adRequest);
					} else {
						mediumAdLayout.setVisibility(View.GONE);
					}
				}
			}
		}

		return view;
	}

	@Override
	public final void onDestroyView() {
		if (adView != null) {
			adView.destroy();
		}

		super.onDestroyView();
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		// After detach listener is null, so setTranslating must not run from then on; both result
		// callbacks check the activity before calling it.
		listener = null;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.shareTrafficStatusAction:
				shareDeviation();
				return true;
			case R.id.translateTrafficStatusAction:
				translateDeviation();
				return true;
			default:
				return false;
		}
	}

	@Override
	public final void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		MenuItem translateItem = menu.findItem(R.id.translateTrafficStatusAction);
		if (translateItem != null) {
			// translateDeviation itself refuses a translated deviation and Swedish.
			translateItem.setEnabled(true);
			translateItem.setVisible(true);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle bundle) {
		// Pairs with onCreate, which reads these two keys back; mDeviation goes through the state
		// saver instead.
		bundle.putString("language", language);
		bundle.putBoolean("isTranslated", isTranslated);

		StateSaver.saveInstanceState(this, bundle);
	}

	public final void onError(int statusCode, String reason) {
		// Callbacks can arrive after the fragment has left its activity, so they return without
		// touching views or the listener.
		if (getActivity() == null || getActivity().isFinishing() || getResources() == null) {
			return;
		}

		setTranslating(false);

		Toast.makeText(getActivity(), "Failed to translate deviation. Message: " + reason, Toast.LENGTH_SHORT).show();
	}

	public final void onTranslationResult(TranslateResult translateResult) {
		if (getActivity() == null || getActivity().isFinishing() || getResources() == null) {
			return;
		}

		ArrayList<String> translations = translateResult.translations;

		// Exactly two texts are expected, in the order translateDeviation sent them: header first,
		// details second. Any other result is reported as a failure.
		if (translations != null && translations.size() == 2) {
			// Copy of the deviation with translated header and details.
			Deviation deviation = new Deviation();
			deviation.deviationId = mDeviation.deviationId;
			deviation.name = mDeviation.name;
			deviation.title = mDeviation.title;
			deviation.fromStation = translations.get(0);
			deviation.toStation = translations.get(1);
			deviation.direction = mDeviation.direction;
			deviation.lineNumber = mDeviation.lineNumber;
			deviation.category = mDeviation.category;
			deviation.temporary = mDeviation.temporary;
			deviation.severity = mDeviation.severity;
			deviation.description = mDeviation.description;
			deviation.transportType = mDeviation.transportType;
			ArrayList items = mDeviation.getItems();
			if (items != null) {
				deviation.items = items;
			}
			deviation.active = mDeviation.active;
			// Replacing mDeviation means later shares and saved state carry the translated text.
			mDeviation = deviation;

			String htmlString = "<h3>" + mDeviation.fromStation + "</h3>" + "<p>" + normalizeText(mDeviation.toStation) + "</p>";
			descriptionTextView.setText(Html.fromHtml(htmlString));

			setTranslating(false);
			isTranslated = true;
		}
		else {
			setTranslating(false);
			Toast.makeText(getActivity(), "Failed to translate", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows or hides the host's loading screen; listener is only set between onAttach and
	 * onDetach.
	 */
	public final void setTranslating(boolean translating) {
		if (translating) {
			String waitingMessage = getResources().getString(R.string.wait_screen_translating);
			listener.showLoading(waitingMessage);
		}
		else
			listener.hideLoading();
	}

	private void shareDeviation() {
		Resources resources = getResources();

		String title = resources.getString(R.string.traffic_status_share_deviation);

		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		// The header goes out as the subject and the details as the body, in whatever language is
		// currently shown.
		intent.putExtra(Intent.EXTRA_SUBJECT, mDeviation.fromStation);
		intent.putExtra(Intent.EXTRA_TEXT, mDeviation.toStation);

		startActivity(Intent.createChooser(intent, title));
	}

	private void translateDeviation() {
		// The source text is always sent as Swedish, so a Swedish target or an unknown language
		// leaves nothing to translate.
		if (isTranslated || language == null || language.equals("sv")) {
			return;
		}

		ArrayList<String> texts = new ArrayList<>();
		texts.add(mDeviation.fromStation);
		texts.add(mDeviation.toStation);

		Uri.Builder builder = CommonUtils.buildUri("https://api.mymemory.translated.net", "get");
		// For language "en" the pair becomes "sv|en".
		builder.appendQueryParameter("langpair", "sv|" + language);

		// All texts are sent in one query, separated by "#%".
		StringBuilder queryText = new StringBuilder();
		// With header "A" and details "B" the q parameter becomes "A#%B"; no separator follows the
		// last text.
		Iterator<String> iterator = texts.iterator();
		while (iterator.hasNext()) {
			queryText.append(iterator.next());
			if (iterator.hasNext()) {
				queryText.append("#%");
			}
		}
		builder.appendQueryParameter("q", queryText.toString());

		Query query = new Query(builder.toString());
		AbstractEndpoint endpoint = translateEndpoint;

		// Start the query directly only when no other query is waiting.
		synchronized (endpoint.pendingQueue) {
			endpoint.pendingQueue.offer(query);
			// Holding the lock on pendingQueue makes adding and counting one step for any other
			// code that locks it; a count above one leaves this query in the queue without
			// starting it here.
			if (endpoint.pendingQueue.size() > 1) {
				query = null;
			}
		}

		if (query != null) {
			endpoint.startSync(query);
		}

		// The loading screen stays until onTranslationResult or onError hides it.
		setTranslating(true);
	}
}
