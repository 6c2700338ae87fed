/*
 * Handles a click in one of three dialogs, chosen by kind. Kind 0 is the options dialog for a
 * favorite stop in PageFavoriteFragment, kind 1 is the options dialog for a nearby stop in
 * NearbyStopFragment, and any other value is a rate-the-app button. The owner, items, item and
 * dialog fields are stored untyped and cast per kind, so a caller must pass objects that match its
 * kind or a ClassCastException follows. Options are matched by the text of the picked entry
 * against localized strings rather than by index, so entry order can differ between menus.
 */
package app.ui2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.jaldarel.stockholmcommute.DepartureBookmark;
import com.jaldarel.stockholmcommute.MapActivity;
import com.jaldarel.stockholmcommute.Nearby;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.Stop;
import com.jaldarel.stockholmcommute.StreetViewActivity;
import com.jaldarel.stockholmcommute.app.base.StationRegistry;
import app.db.TravelHistoryStore;
import app.dialog.OptionsDialogFragment;
import com.jaldarel.stockholmcommute.service.Query;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public final class SuggestionOptionClickListener implements DialogInterface.OnClickListener
{
  public final int kind;
  public final Object owner;
  /**
   * The menu's entry texts; kinds 0 and 1 cast this to String[].
   */
  public final Serializable items;
  public final Object item;
  public final Object dialog;

  public SuggestionOptionClickListener(Object owner, Serializable items, Object item, Object dialog, int kind)
  {
      this.kind = kind;
      this.owner = owner;
      this.items = items;
      this.item = item;
      this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which)
  {
    switch (this.kind)
    {
      case 0:
      {
        PageFavoriteFragment fragment = (PageFavoriteFragment) this.owner;
        String[] entries      = (String[])                     this.items;
        Stop stop             = (Stop)                         this.item;
        DialogFragment dialog      = (OptionsDialogFragment)        this.dialog;

        String selectedText = null;

        // For kind 0, an index outside the entries array does nothing.
        if ((which >= 0) && (which < entries.length))
        {
          selectedText = entries[which];

          // Each branch compares against a string looked up from the fragment's resources, so the
          // entry texts must come from those same resources to match.
          if (fragment.getString(R.string.suggestion_history_action_station_map).equals(selectedText)) 
          {
            // The station map query is built from the stop name and run by the fragment's
            // fileDownloader before the dialog is closed.
            String queryText = StationRegistry.buildQuery(stop.getName());
            Query query = new Query(queryText);

            fragment.fileDownloader.execute(query);
            dialog.dismiss();
          }
          else if (fragment.getString(R.string.suggestion_history_action_show_on_map).equals(selectedText))
          {
            // Transitions are suppressed twice over: by overridePendingTransition(0, 0) and by
            // FLAG_ACTIVITY_NO_ANIMATION on the intent.
            fragment.getActivity().overridePendingTransition(0, 0);
            Intent intent = new Intent(fragment.getActivity(), MapActivity.class);
            intent.putExtra("extra_stop", stop);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            fragment.startActivity(intent);
          }
          else if (fragment.getString(R.string.suggestion_history_action_street_view).equals(selectedText))
          { 
            LatLng coordinate = stop.getCoordinate();
            // A missing coordinate, or a latitude or longitude of exactly 0.0, counts as unknown.
            // The user gets a toast and no activity starts.
            if (coordinate == null || coordinate.latitude == 0.0 || coordinate.longitude == 0.0) {
               Toast.makeText(fragment.getActivity(), "No coordinate", Toast.LENGTH_SHORT).show();
               return;
            }
            fragment.getActivity().overridePendingTransition(0, 0);
            Intent intent = new Intent(fragment.getActivity(), StreetViewActivity.class);
            intent.putExtra("extra_my_stop", stop);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            fragment.startActivity(intent);
          }
          else if (fragment.getString(R.string.suggestion_bookmark_action_remove).equals(selectedText))
          {
            // Removes the bookmark (keyed by site id) and reloads the list.
            TravelHistoryStore.instance.deleteDepartureBookmark(stop.getName());
            // After the delete, the adapter is emptied and refilled from the store, so the list
            // matches what is saved.
            fragment.adapter.clear();
            fragment.adapter.addAll(TravelHistoryStore.instance.loadDepartureBookmarks());
            fragment.adapter.notifyDataSetChanged();
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.suggestion_bookmark_deleted), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
          }
        }
      }
      break;
      case 1:
      {
        NearbyStopFragment fragment_dupl = (NearbyStopFragment) this.owner;
        String[] entries_dupl      = (String[])                     this.items;
        Nearby nearby             = (Nearby)                         this.item;
        DialogFragment dialog_dupl      = (OptionsDialogFragment)        this.dialog;

        String selectedText = null;

        // Same bounds check as kind 0, but here an out-of-range index also resets the adapter's
        // loading flag that was set when the long press began.
        if ((which >= 0) && (which < entries_dupl.length))
        {
          selectedText = entries_dupl[which];

          if (fragment_dupl.getString(R.string.suggestion_bookmark_action_add_favorite).equals(selectedText)) 
          {
            // The bookmark is saved to the store before onFavoriteAdded is called, so the store
            // already holds it when the host is notified.
            DepartureBookmark bookmark = new DepartureBookmark(nearby);
            TravelHistoryStore.instance.saveDepartureBookmark(bookmark);
            fragment_dupl.listener.onFavoriteAdded(bookmark);
            String message = fragment_dupl.getString(R.string.suggestion_bookmark_added);
            Toast.makeText(fragment_dupl.getContext(), message, Toast.LENGTH_SHORT).show();
            dialog_dupl.dismiss();
          }
          else if (fragment_dupl.getString(R.string.suggestion_history_action_station_map).equals(selectedText)) 
          {
            // Unlike kind 0, this query runs on the fragment's locationTracker.
            String queryText = StationRegistry.buildQuery(nearby.name);
            Query query = new Query(queryText);

            fragment_dupl.locationTracker.execute(query);
            dialog_dupl.dismiss();
          }
          else if (fragment_dupl.getString(R.string.suggestion_history_action_show_on_map).equals(selectedText))
          {
            fragment_dupl.getActivity().overridePendingTransition(0, 0);
            Intent intent = new Intent(fragment_dupl.getActivity(), MapActivity.class);
            intent.putExtra("extra_stop", nearby);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            fragment_dupl.startActivity(intent);
            dialog_dupl.dismiss();
          }
          else if (fragment_dupl.getString(R.string.suggestion_history_action_street_view).equals(selectedText))
          { 
            LatLng coordinate = nearby.coordinate;
            if (coordinate == null || coordinate.latitude == 0.0 || coordinate.longitude == 0.0) {
               Toast.makeText(fragment_dupl.getActivity(), "No coordinate", Toast.LENGTH_SHORT).show();
               return;
            }
            fragment_dupl.getActivity().overridePendingTransition(0, 0);
            Intent intent = new Intent(fragment_dupl.getActivity(), StreetViewActivity.class);
            intent.putExtra("extra_my_stop", nearby);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            fragment_dupl.startActivity(intent);
            dialog_dupl.dismiss();
          }
          else if (fragment_dupl.getString(R.string.journey_planner_edit_from).equals(selectedText))
          {
            // The edit and travel entries pass the nearby stop to the host listener for the from,
            // via or to field, or to onTravelTo, and then close the dialog.
            fragment_dupl.listener.onEditFrom(nearby);
            dialog_dupl.dismiss();
          }
          else if (fragment_dupl.getString(R.string.journey_planner_edit_via).equals(selectedText))
          {
            fragment_dupl.listener.onEditVia(nearby);
            dialog_dupl.dismiss();
          }
          else if (fragment_dupl.getString(R.string.journey_planner_edit_to).equals(selectedText))
          {
            fragment_dupl.listener.onEditTo(nearby);
            dialog_dupl.dismiss();
          }
          else if (fragment_dupl.getString(R.string.suggestion_history_action_travel_to).equals(selectedText)) 
          {
            fragment_dupl.listener.onTravelTo(nearby);
            dialog_dupl.dismiss();
          }
        } else {
            fragment_dupl.nearbyAdapter.resetLoading();
        }
      }
      break;
      default:
      {
        // For any kind other than 0 and 1, the owner must be a Context.
        Context context = (Context) this.owner;

        Log.i("awesome_app_rating", "Rate button clicked.");
        Log.d("awesome_app_rating", "Set dialog agreed.");

        // Mode 0 is private mode. dialog_agreed is stored as true, and apply writes it in the
        // background.
        SharedPreferences preferences = context.getSharedPreferences("awesome_app_rate", 0);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("dialog_agreed", true);
        editor.apply();

        Log.i("awesome_app_rating", "Default rate now button click listener called.");
        try {
          // First tries the store app's market URI. If no activity can handle it, the catch block
          // retries with the store's web page for the same package name.
          Uri ratingUri = Uri.parse("market://details?id=" + context.getPackageName());
          String message2 = "Open rating url (in app): " + ratingUri + '.';
          Log.i("awesome_app_rating", message2);

          context.startActivity(new Intent("android.intent.action.VIEW", ratingUri));
        } catch (ActivityNotFoundException e) {
          Log.i("awesome_app_rating", "Google Play Store was not found on this device. Calling web url now.");

          Uri ratingUri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
          String message2 = "Open rating url (web): " + ratingUri + '.';
          Log.i("awesome_app_rating", message2);

          context.startActivity(new Intent("android.intent.action.VIEW", ratingUri));
        }
        Log.i("awesome_app_rating", "Additional rate now button click listener not set.");
      }
      break;
    }
  }
  
}
