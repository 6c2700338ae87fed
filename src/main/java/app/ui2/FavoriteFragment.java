/*
 * Shows the favourites screen: a header image picked by the current month sits above a tabbed
 * ViewPager of traffic pages. The last page index is kept in the global preferences under
 * "favorite_page". It is read when the view is built, written in onPause, and checked in onResume
 * to show the refresh action only for page 2. The refresh action takes the page fragment cached at
 * index 2 from the adapter and runs a newly built query on its data source.
 */
package app.ui2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.actionbar.ActionBarHost;
import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import app.deviation.QueryFactory;
import app.ui.TrafficPagerAdapter;
import app.util.CommonUtils;
import com.jaldarel.stockholmcommute.PageFavoriteTrafficStatusFragment;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.ui.view.ParallaxImageView;
import com.viewpagerindicator.TabPageIndicator;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FavoriteFragment extends BaseFragment
{
	public final IndexedIntListener pageChangeListener = new IndexedIntListener(this, 3);
	public SharedPreferences preferences;
	public TrafficPagerAdapter pagerAdapter;
	public ParallaxImageView headerImage;
	public TabPageIndicator tabIndicator;
	public Menu menu;
	/**
	 * savedPage is restored from preferences in onCreateView, saved in onPause and compared with 2
	 * in onResume.
	 */
	public int selectedPage, savedPage;
	public ViewPager pager;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Opens the preferences file named by the global_preferences string in private mode, so
		// the page index can be read back in later sessions.
		preferences = getActivity().getSharedPreferences(getString(R.string.global_preferences), Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The title is set only when the host activity exists and has a support action bar.
		if (((ActionBarHost) getActivity()) != null && ((ActionBarHost) getActivity()).getSupportActionBar() != null)
			((ActionBarHost) getActivity()).getSupportActionBar().setTitle(R.string.title_favorite);

		// Without this call the framework never calls onCreateOptionsMenu, so menu would stay
		// null.
		setHasOptionsMenu(true);

		View view = inflater.inflate(R.layout.fragment_favorite_parallax, container, false);
		headerImage = view.findViewById(R.id.header_imageview);

		Drawable drawable = null;
		try
		{
			// Set header image for month.
			Calendar cal = CommonUtils.getStockholmNow();

			String path;
			// Each image covers two months, and Calendar.MONTH counts from zero. For example,
			// NOVEMBER and DECEMBER both reach the default branch and use background6.
			switch (cal.get(Calendar.MONTH))
			{
				case Calendar.JANUARY :
				case Calendar.FEBRUARY :
					path = "favorite/stockholm_background1.webp";
					break;
				case Calendar.MARCH :
				case Calendar.APRIL :
					path = "favorite/stockholm_background2.webp";
					break;
				case Calendar.MAY :
				case Calendar.JUNE :
					path = "favorite/stockholm_background3.webp";
					break;
				case Calendar.JULY :
				case Calendar.AUGUST :
					path = "favorite/stockholm_background4.webp";
					break;
				case Calendar.SEPTEMBER :
				case Calendar.OCTOBER :
					path = "favorite/stockholm_background5.webp";
					break;
				default :
					path = "favorite/stockholm_background6.webp";
					break;
			}

			AssetManager res = getActivity().getAssets();
			InputStream is = res.open(path);
			// If the asset cannot be opened or decoded, the exception is swallowed and drawable
			// stays null.
			drawable = Drawable.createFromStream(is, null);
		}
		catch (Exception ex)
		{
			// Do nothing.
		}

		// A null drawable leaves the header with no image.
		headerImage.setImageDrawable(drawable);

		// Falls back to page 1, the second tab, when nothing has been stored yet.
		savedPage = preferences.getInt("favorite_page", 1);

		// Favorites pager.
		pagerAdapter = new TrafficPagerAdapter(getChildFragmentManager(), getActivity());
		pager = view.findViewById(R.id.pager);
		// Keeps up to three pages on each side of the current one alive instead of destroying them
		// when they scroll out of view.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(pageChangeListener);

		tabIndicator = view.findViewById(R.id.indicator);
		tabIndicator.setViewPager(pager);
		// Runs after the adapter is set, because ViewPager ignores setCurrentItem while it has no
		// adapter.
		pager.setCurrentItem(savedPage);

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_favorite, menu);
		this.menu = menu;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.refreshTrafficStatusAction :
				// The two-argument get returns the default, null, when no fragment is cached for
				// index 2.
				PageFavoriteTrafficStatusFragment pageFragment = (PageFavoriteTrafficStatusFragment) pagerAdapter.fragmentCache.get(2, null);
				// The formatted date is not used.
				new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				Query query = new QueryFactory().createQuery(pageFragment.getActivity());
				pageFragment.dataSource.execute(query);
				return true;

			default :
				return false;
		}
	}

	@Override
	public void onPause()
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("favorite_page", savedPage);
		// The value is queued with apply, which writes to disk asynchronously, before the fragment
		// is paused.
		editor.apply();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Only the traffic status page (index 2) shows the refresh button.
		if (menu != null)
		{
			MenuItem refreshItem = menu.findItem(R.id.refreshTrafficStatusAction);
			if (refreshItem != null)
			{
				// Index 2 is the traffic status page. Every other page hides the refresh action.
				if (savedPage == 2)
					refreshItem.setVisible(true);
				else
					refreshItem.setVisible(false);
			}
		}
	}
}
