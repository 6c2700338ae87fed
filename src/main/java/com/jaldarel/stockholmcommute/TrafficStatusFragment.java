/*
 * Shows current traffic deviations in five rows, one for favorites and one per transport type,
 * each with a grid of affected line numbers and a collapsible list of deviation details. onCreate
 * builds the per-type sets, lists and adapters, and onCreateView wires each row and starts a load.
 * The loader callbacks onStateChanged, onDeviationsLoaded and onLoadError drive the host
 * activity's loading screen. A successful load replaces mDeviations, rebuilds the per-type caches
 * in refreshDeviationCache and redraws every row with populateSections. transportTypes, sectionIds
 * and visibilityStates share one index, so they must keep the same order and length.
 */
package com.jaldarel.stockholmcommute;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.deviation.DeviationResult;
import com.jaldarel.stockholmcommute.ui.view.ExpandableHeightGridView;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import app.util.FormatUtils;

import app.deviation.DeviationCallback;
import app.deviation.DeviationRequestFactory;
import app.deviation.QueryFactory;
import app.dialog.TrafficStatusFavoriteDialog;
import app.ui.LineNumberSetAdapter;
import common.DetailsToggleListener;
import common.LineNumberComparator;
import common.TrafficStatusListener;

import app.actionbar.ActionBarHost;
import androidx.appcompat.app.ActionBar;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;

import com.jaldarel.stockholmcommute.app.prefs.DeviationPrefs;
import app.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class TrafficStatusFragment extends BaseFragment implements DeviationCallback
{
	// 512 marks the favorites section, the other values are transport types.
	public static final int[] transportTypes = {512,
			4,
			8,
			16,
			2};
	/**
	 * Row view ids in the same order as transportTypes, so index i in one array belongs to index i
	 * in the other; onCreateView and populateSection look both up by that index.
	 */
	public static final int[] sectionIds = {
			com.jaldarel.stockholmcommute.R.id.favoriteTrafficStatus,
			com.jaldarel.stockholmcommute.R.id.metroTrafficStatus,
			com.jaldarel.stockholmcommute.R.id.trainTrafficStatus,
			com.jaldarel.stockholmcommute.R.id.tramTrafficStatus,
			com.jaldarel.stockholmcommute.R.id.busTrafficStatus};

	/**
	 * Carried across recreation by the generated TrafficStatusFragment$$StateSaver, and holds the
	 * latest load in reversed result order; every section is derived from it.
	 */
	@State ArrayList<Deviation> mDeviations;
	public TrafficStatusListener listener;
	public DeviationRequestFactory deviationLoader;
	public Menu optionsMenu;
	/**
	 * Keyed by every value in transportTypes. The set objects are created once in onCreate, given
	 * to lineAdapters, and later cleared and refilled in place rather than replaced.
	 */
	public HashMap<Integer, SortedSet<String>> lineNumbersByType;
	/**
	 * Deviation lists per section. refreshDeviationCache swaps in a whole new map, so one
	 * deviation may sit both under 512 and under its own type.
	 */
	public HashMap<Integer, ArrayList<Deviation>> deviationsByType;
	public ArrayList<ToggleButton> detailsButtons;
	public HashMap<Integer, LineNumberSetAdapter> lineAdapters;
	/**
	 * One flag per transportTypes index, giving the checked state of that row's details toggle;
	 * restored from the "visibilityList" entry after recreation.
	 */
	public boolean[] visibilityStates;

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		try
		{
			// The host must implement TrafficStatusListener. A failed cast is rethrown with a
			// message naming the context, so a wrong host fails at attach time.
			listener = (TrafficStatusListener) context;
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(context.toString() + " must implement TrafficStatusFragment.Listener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Runs before the null check below so a restored mDeviations is in place; on a fresh start
		// it is then replaced by an empty list.
		StateSaver.restoreInstanceState(this, savedInstanceState);

		if (savedInstanceState == null) {
			mDeviations = new ArrayList<>();
			visibilityStates = new boolean[transportTypes.length];
		}
		else {
			visibilityStates = savedInstanceState.getBooleanArray("visibilityList");
		}

		LineNumberComparator cmp = new LineNumberComparator();
		lineNumbersByType = new HashMap<>(transportTypes.length);
		deviationsByType = new HashMap<>(transportTypes.length);

		// Every section, favorites included, gets an empty LineNumberComparator-ordered set and an
		// empty list, so a get with any transportTypes value never returns null.
		for (int type : transportTypes) {
			lineNumbersByType.put(type, new TreeSet<>(cmp));
			deviationsByType.put(type, new ArrayList<>());
		}

		lineAdapters = new HashMap<>(transportTypes.length);

		for (int type : transportTypes) {
			// Each adapter is given the same set object that lineNumbersByType holds, which
			// refreshDeviationCache later clears and refills.
			LineNumberSetAdapter adapter = new LineNumberSetAdapter(getActivity(), type, lineNumbersByType.get(type));
			lineAdapters.put(type, adapter);
		}

		deviationLoader = new DeviationRequestFactory(getContext());
		// Registers this fragment for load results; onPause clears the registration and onResume
		// sets it again.
		deviationLoader.callback = this;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(com.jaldarel.stockholmcommute.R.menu.menu_traffic_status, menu);
		optionsMenu = menu;

		if (getActivity() != null && getResources() != null && optionsMenu != null) {
			SharedPreferences deviationPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

			if (deviationPrefs != null) {
				// The star icon depends only on whether "deviation_lines" in the default
				// preferences is non-empty; an empty string gives the not-important icon.
				String favLines = deviationPrefs.getString("deviation_lines", "");
				int resId = favLines.isEmpty() ? com.jaldarel.stockholmcommute.R.drawable.ic_action_not_important : com.jaldarel.stockholmcommute.R.drawable.ic_action_important;
				MenuItem icon = optionsMenu.findItem(com.jaldarel.stockholmcommute.R.id.favoriteAction);
				icon.setIcon(resId);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Only on phones is the host cast to NavDrawerActivity to show the drawer indicator; on
		// tablets that cast is skipped.
		if (!getResources().getBoolean(com.jaldarel.stockholmcommute.R.bool.is_tablet)) {
			NavDrawerActivity act = (NavDrawerActivity) getActivity();
			act.drawerToggle.setDrawerIndicatorEnabled(true);
		}

		setHasOptionsMenu(true);

		ActionBar actionBar = ((ActionBarHost) getActivity()).getSupportActionBar();

		if (actionBar != null) {
			actionBar.setTitle(com.jaldarel.stockholmcommute.R.string.title_traffic_status);
		}

		detailsButtons = new ArrayList<>();
		View view = inflater.inflate(com.jaldarel.stockholmcommute.R.layout.fragment_traffic_status, container, false);

		// Wires each row by index: its icon, its line grid with the shared adapter, and a details
		// toggle checked from visibilityStates[i].
		for (int i=0; i < transportTypes.length; ++i) {
			int typeId = transportTypes[i];
			ViewGroup rowLayout = view.findViewById(sectionIds[i]);

			ImageView imageView = rowLayout.findViewById(com.jaldarel.stockholmcommute.R.id.transportImageView);

			// The favorites row has no transport type of its own, so it shows the important-star
			// icon.
			if (typeId == 512) {
				imageView.setImageResource(com.jaldarel.stockholmcommute.R.drawable.ic_action_important);
			}
			else {
				Drawable icon = CommonUtils.getTransportIcon(getActivity(), typeId);
				imageView.setImageDrawable(icon);
			}

			ExpandableHeightGridView deviationLineGrid = rowLayout.findViewById(com.jaldarel.stockholmcommute.R.id.deviationLineNumberGridView);
			deviationLineGrid.setExpanded(true);

			LineNumberSetAdapter adapter = lineAdapters.get(typeId);
			deviationLineGrid.setAdapter(adapter);

			ToggleButton detailsToggleButton = rowLayout.findViewById(com.jaldarel.stockholmcommute.R.id.detailsToggleButton);
			detailsToggleButton.setChecked(visibilityStates[i]);
			detailsButtons.add(detailsToggleButton);
			detailsToggleButton.setOnClickListener(new DetailsToggleListener(this, rowLayout, typeId, i));
		}

		// Both branches draw the rows with loading text and start a fresh DeviationLoadTask. A
		// restored mDeviations and its caches are emptied first, so restored data is never shown
		// and the new load replaces it.
		if (mDeviations.isEmpty()) {
			populateSections(view);
			new DeviationLoadTask(this).execute(true);
		}
		else {
			mDeviations.clear();

			for (ArrayList<Deviation> deviations : deviationsByType.values()) {
				deviations.clear();
			}

			for (SortedSet<String> lineNumbers : lineNumbersByType.values()) {
				lineNumbers.clear();
			}

			populateSections(view);
			new DeviationLoadTask(this).execute(true);
		}

		return view;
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
		switch(item.getItemId()) {
			case com.jaldarel.stockholmcommute.R.id.favoriteAction:
			{
				TrafficStatusFavoriteDialog newFragment = new TrafficStatusFavoriteDialog();
				newFragment.show(getActivity().getSupportFragmentManager(), "NoticeDialogFragment");
				return true;
			}
			case com.jaldarel.stockholmcommute.R.id.refreshTrafficStatusAction:
			{
				String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				// Builds a new Query from the activity and hands it to deviationLoader, whose
				// callback is this fragment while it is resumed.
				QueryFactory qFact = new QueryFactory();
				Query query = qFact.createQuery(getActivity());
				deviationLoader.execute(query);
				return true;
			}
		}

		return false;
	}

	@Override
	public void onPause()
	{
		deviationLoader.callback = null;
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		for (ToggleButton btn : detailsButtons) {
			btn.setChecked(false);
		}

		deviationLoader.callback = this;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Saved beside the StateSaver fields; onCreate reads this key back whenever a saved bundle
		// exists.
		outState.putBooleanArray("visibilityList", visibilityStates);
		StateSaver.saveInstanceState(this, outState);
	}

	@Override
	public void onDeviationsLoaded(DeviationResult result)
	{
		// Results that arrive after the activity is gone or finishing are dropped.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		for (ToggleButton btn : detailsButtons) {
			btn.setChecked(false);
		}

		TrafficStatusActivity activity = (TrafficStatusActivity) listener;
		activity.hideLoading();
		mDeviations.clear();
		mDeviations.addAll(result.deviations);
		// The result is kept in reverse order, so deviations A, B, C are kept as C, B, A, which is
		// the order every section then lists them in.
		Collections.reverse(mDeviations);

		// Caches and rows are rebuilt only while the fragment is added, because populateSections
		// needs getView().
		if (getActivity() != null && isAdded()) {
			refreshDeviationCache();
			populateSections(getView());
		}
	}

	/**
	 * Splits mDeviations into sections by dev.transportType and adds a deviation to the favorites
	 * section too when any of its items is a favorite line. So one deviation can appear twice. A
	 * transport type outside transportTypes gets no section of its own.
	 */
	public void refreshDeviationCache()
	{
		// The favorites count is written to the global_preferences file, while the menu star in
		// onCreateOptionsMenu reads the default preferences.
		SharedPreferences prefs = getActivity().getSharedPreferences(getResources().getString(com.jaldarel.stockholmcommute.R.string.global_preferences),
				Context.MODE_PRIVATE);

		HashMap<Integer, SortedSet<String>> newLines;
		HashMap<Integer, ArrayList<Deviation>> newDevs;

		Comparator<String> cmp = new LineNumberComparator();
		newLines = new HashMap<>();
		newDevs = new HashMap<>();

		//Populate maps with defaults.
		for (int type : transportTypes) {
			newLines.put(type, new TreeSet<>(cmp));
			newDevs.put(type, new ArrayList<>());
		}

		// favSection is the favorites entry of newLines itself, so adding to it fills the
		// favorites line grid.
		Set<String> favLines = FormatUtils.getFavoriteLines(getActivity());
		Set<String> favSection = newLines.get(512);
		int unackedFavDeviations = 0;

		for (Deviation dev : mDeviations) {
			int devType = dev.transportType;
			boolean favAdded = false;
			ArrayList<String> lineItems = dev.getItems();

			// Only matching items go into the favorites grid. With items 14 and 17 and only 17 a
			// favorite, just 17 is added there, while both items still go to the deviation's own
			// type below.
			for (String item : lineItems) {
				if (favLines.contains(item)) {
					favSection.add(item);
					favAdded = true;
				}
			}

			// A deviation is added to favorites once, however many of its items match, and counts
			// as unacknowledged when its active flag is false.
			if (favAdded) {
				ArrayList<Deviation> devSection = newDevs.get(512);
				devSection.add(dev);

				if (!dev.active) {
					++unackedFavDeviations;
				}
			}

			SortedSet<String> lines = newLines.get(devType);

			if (lines != null) {
				lines.addAll(lineItems);
			}

			ArrayList<Deviation> section = newDevs.get(devType);

			if (section != null) {
				section.add(dev);
			}
		}

		SharedPreferences.Editor editor = prefs.edit();
		String key = getResources().getString(com.jaldarel.stockholmcommute.R.string.notification_count);
		// Stores the number of favorite deviations whose active flag is false; three favorite
		// deviations with one inactive store 1.
		editor.putInt(key, unackedFavDeviations);
		editor.apply();

		// Line sets are refilled in place so the adapters keep working on the same set objects.
		// lineNumbersByType and newLines share the same keys, so value is never null here.
		for (Integer key2 : lineNumbersByType.keySet()) {
			SortedSet<String> value = newLines.get(key2);

			//Avoid ConcurrentAccessException.
			synchronized(lineNumbersByType) {
				SortedSet<String> lines = lineNumbersByType.get(key2);
				lines.clear();
				lines.addAll(value);
			}
		}

		synchronized(deviationsByType) {
			// Unlike the line sets, the deviation map is replaced whole, and populateSection reads
			// the new lists on its next run.
			deviationsByType = newDevs;
		}
	}

	@Override
	public void onLoadError(int statusCode, String message)
	{
		// Errors after the activity is gone are ignored. Otherwise a non-null message is shown as
		// a toast and the loading screen is hidden.
		if (getActivity() == null || getActivity().isFinishing() || getResources() == null) {
			return;
		}

		if (message != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}

		TrafficStatusActivity activity = (TrafficStatusActivity) listener;
		activity.hideLoading();
	}

	/**
	 * Redraws every row in transportTypes order. view must be the fragment root, where each
	 * sectionIds id can be found.
	 */
	public void populateSections(View view)
	{
		for (int i = 0; i < transportTypes.length; ++i) {
			populateSection(view, i);
		}
	}

	/**
	 * Redraws one row from mDeviations, deviationsByType and lineAdapters, so
	 * refreshDeviationCache must run first for the row to match the latest load.
	 */
	public void populateSection(View view, int index)
	{
		Resources resources = getResources();
		boolean deviationsEmpty = mDeviations.isEmpty();
		String loadingStr = getString(com.jaldarel.stockholmcommute.R.string.traffic_status_loading);
		ViewGroup rowLayout = view.findViewById(sectionIds[index]);
		ExpandableHeightGridView gridView = rowLayout.findViewById(com.jaldarel.stockholmcommute.R.id.deviationLineNumberGridView);
		gridView.setVisibility(View.VISIBLE);
		int typeId = transportTypes[index];

		if (typeId == 512) {
			Set<String> favLines = FormatUtils.getFavoriteLines(getActivity());

			// With no favorite lines set, the favorites row is hidden and left otherwise
			// untouched; every other row is always drawn.
			if (favLines.isEmpty()) {
				rowLayout.setVisibility(View.GONE);
				return;
			}

			rowLayout.setVisibility(View.VISIBLE);
		}

		ArrayList<Deviation> devSection = deviationsByType.get(typeId);
		TextView sectionTitle = rowLayout.findViewById(com.jaldarel.stockholmcommute.R.id.transportTextView);

		if (typeId == 512) {
			String sectionTitleStr = resources.getString(com.jaldarel.stockholmcommute.R.string.traffic_status_favorites);
			int unackDeviations = 0;

			// The favorites title shows unacknowledged/total, so three favorite deviations with
			// one inactive read "(1/3)".
			for (Deviation dev : devSection) {
				if (!dev.active) {
					++unackDeviations;
				}
			}

			int totalDeviations = devSection.size();
			Spanned spanned = Html.fromHtml(String.format("<b>%s</b> (%d/%d)", sectionTitleStr, unackDeviations, totalDeviations));
			sectionTitle.setText(spanned);
		}
		else {
			int transportTitleId = DeviationPrefs.getTransportNameResId(typeId);
			String rawSectionTitle = resources.getString(transportTitleId);
			Spanned spanned = Html.fromHtml(String.format("<b>%s</b>", rawSectionTitle));
			sectionTitle.setText(spanned);
		}

		ImageView deviationImg = rowLayout.findViewById(com.jaldarel.stockholmcommute.R.id.deviationImageView);
		TextView deviationText = rowLayout.findViewById(com.jaldarel.stockholmcommute.R.id.deviationTextView);

		// While mDeviations as a whole is empty, every row shows the loading text; only once some
		// deviations are loaded does an empty section show the no-deviation text.
		if (deviationsEmpty) {
			deviationImg.setVisibility(View.INVISIBLE);
			deviationImg.setImageDrawable(null);
			deviationText.setText(loadingStr);
		}
		else if (devSection.isEmpty()) {
			deviationImg.setVisibility(View.INVISIBLE);
			deviationImg.setImageDrawable(null);
			deviationText.setText(resources.getString(com.jaldarel.stockholmcommute.R.string.traffic_status_no_deviation));
		}
		else {
			deviationImg.setVisibility(View.VISIBLE);
			deviationImg.setImageResource(com.jaldarel.stockholmcommute.R.drawable.ic_deviation_big);
			deviationText.setText(resources.getString(com.jaldarel.stockholmcommute.R.string.traffic_status_deviation));
		}

		LineNumberSetAdapter lineAdapter = lineAdapters.get(typeId);
		// This adapter was given the set held in lineNumbersByType, which refreshDeviationCache
		// refilled, so notifying it redraws the line grid.
		lineAdapter.notifyDataSetChanged();
		ToggleButton detailsToggleButton = rowLayout.findViewById(com.jaldarel.stockholmcommute.R.id.detailsToggleButton);

		// For an empty section the toggle becomes invisible rather than gone, so the row keeps its
		// layout space.
		if (devSection.isEmpty()) {
			detailsToggleButton.setVisibility(View.INVISIBLE);
		}
		else {
			detailsToggleButton.setVisibility(View.VISIBLE);
		}

		boolean isFavSection = typeId == 512;
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		ViewGroup detailsLayout = rowLayout.findViewById(com.jaldarel.stockholmcommute.R.id.deviationLayout);
		// Old detail rows are removed first, so repeated redraws do not stack duplicates.
		detailsLayout.removeAllViews();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float density = metrics.scaledDensity;
		ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Margins scale with scaledDensity and are truncated to int. At 2.0 that gives 4 px above
		// and 2 px below; at 1.5 it gives 3 and 1. The same params object is set on every detail
		// row.
		lp.setMargins(0, (int) (2.f * density), 0, (int) (1.f * density));

		for (Deviation dev : devSection) {
			View devView = inflater.inflate(com.jaldarel.stockholmcommute.R.layout.row_traffic_status_details, rowLayout, false);
			devView.setLayoutParams(lp);

			ImageView imgView = devView.findViewById(com.jaldarel.stockholmcommute.R.id.transport_icon);

			// Only the favorites list mixes transport types, so only there does each row show its
			// transport icon.
			if (isFavSection) {
				int resId = DeviationPrefs.getTransportIconRes(dev.transportType);
				imgView.setImageResource(resId);
				imgView.setVisibility(View.VISIBLE);
			}
			else {
				imgView.setVisibility(View.GONE);
			}

			// Each detail row gets its own sorted copy of the deviation's items and its own
			// adapter, separate from the section's line grid.
			LineNumberComparator cmp = new LineNumberComparator();
			TreeSet<String> numMap = new TreeSet<>(cmp);
			numMap.addAll(dev.getItems());
			LineNumberSetAdapter gridAdapter = new LineNumberSetAdapter(getActivity(), dev.transportType, numMap);
			GridView itemGrid = devView.findViewById(com.jaldarel.stockholmcommute.R.id.lineNumberGridView);
			itemGrid.setAdapter(gridAdapter);

			String headline = dev.fromStation;

			TextView headlineText = devView.findViewById(com.jaldarel.stockholmcommute.R.id.headlineTextView);
			SpannableString str = new SpannableString(headline);
			// Headlines of deviations whose active flag is false are bold, matching those counted
			// as unacknowledged.
			int style = !dev.active ? Typeface.BOLD : Typeface.NORMAL;
			StyleSpan bs = new StyleSpan(style);
			str.setSpan(bs, 0, str.length(), 0);
			headlineText.setText(str);

			TextView devInfoText = devView.findViewById(com.jaldarel.stockholmcommute.R.id.createdTextView);

			// A title that is present and differs from name is shown as the last-updated text;
			// otherwise name is shown as the created text.
			if (dev.title != null && !dev.title.equals(dev.name)) {
				String str2 = getString(com.jaldarel.stockholmcommute.R.string.traffic_status_last_updated, dev.title);
				devInfoText.setText(Html.fromHtml(str2));
			}
			else {
				String str2 = getString(com.jaldarel.stockholmcommute.R.string.traffic_status_created, dev.name);
				devInfoText.setText(Html.fromHtml(str2));
			}

			devView.setOnClickListener(new DeviationClickListener(this, dev));
			detailsLayout.addView(devView);
		}

		// Every redraw collapses the details list, whatever state its toggle is in.
		detailsLayout.setVisibility(View.GONE);
	}

	@Override
	public void onStateChanged(int state)
	{
		if (getActivity() == null || getResources() == null) {
			return;
		}

		// Only state 7 shows the loading screen with the wait text; any other state changes
		// nothing here.
		if (state == 7) {
			String msg = getResources().getString(com.jaldarel.stockholmcommute.R.string.wait_screen_loading);
			TrafficStatusActivity activity = (TrafficStatusActivity) listener;
			activity.showLoading(msg);
		}
	}
}
