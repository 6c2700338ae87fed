/*
 * Handles clicks in several dialogs through one class: kind picks the behavior and decides how
 * owner, items and data are cast. Kind 0 applies an extra transfer time choice, 1 removes or
 * reverses a saved journey bookmark, 2 opens a mail app for rating feedback, and any other value
 * handles the rating dialog's confirm button. Callers must pass objects that match the kind,
 * because a mismatch fails with ClassCastException only when the user clicks.
 */
package app.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import alert.AlertBuilder;
import androidx.fragment.app.FragmentActivity;
import app.db.TravelHistoryStore;
import com.jaldarel.stockholmcommute.FavoriteActivity;
import com.jaldarel.stockholmcommute.JourneyBookmark;
import com.jaldarel.stockholmcommute.JourneySearchClickListener;
import com.jaldarel.stockholmcommute.JourneySearchFragment;
import com.jaldarel.stockholmcommute.R;
import com.jaldarel.stockholmcommute.service.Query;
import com.jaldarel.stockholmcommute.service.journeyplanner.JourneyPlannerQueryBuilder;
import ratingconfig.MailSettings;
import com.suddenh4x.ratingdialog.preferences.RatingThreshold;
import ratingdialog.DialogOptions;
import ratingdialog.DialogType;
import ratingflow.RatingDialogs;
import ratingui.DialogButton;

public final class DialogActionListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final Object owner;
  public final Object items;
  public final Object data;
  
  public DialogActionListener(final Object owner, final Object items, final Object data, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.items = items;
    this.data = data;
  }
  
  @Override
  public final void onClick(final DialogInterface dialogInterface, final int clickPosition) {
    Object dataValue = data;
    Object itemsValue = items;
    Object ownerValue = this.owner;
    switch (kind) {
      case 0: {
        JourneySearchClickListener local = (JourneySearchClickListener) ownerValue;
        // items holds the labels shown and data the matching stored values, indexed in parallel by
        // the clicked position.
        String[] dialogText = (String[]) itemsValue;
        String[] dialogTextValues = (String[]) dataValue;
        String selectedText = dialogText[clickPosition];
        JourneySearchFragment activity = local.fragment;
        activity.extraTransferTimeText = selectedText;
        activity.selectExtraTransferMinutesTextView.setText(selectedText);
        // Label and value are kept apart: the text view shows the label while extraTransferTime
        // keeps the value at the same index.
        activity.extraTransferTime = dialogTextValues[clickPosition];
        return;
      }
      case 1: {
        FavoriteJourneyFragment local = (FavoriteJourneyFragment) ownerValue;
        String[] items = (String[]) itemsValue;
        JourneyBookmark bookmark = (JourneyBookmark) dataValue;
        int initialPosition = FavoriteJourneyFragment.initialPosition;
        // Guards the array index, since a click position outside the labels would otherwise throw.
        if (clickPosition < 0 || clickPosition >= items.length) {
          return;
        }
        String str = items[clickPosition];
        // Actions are matched by their localized label, so these strings must equal the ones
        // FavoriteJourneyFragment.showBookmarkOptions puts in items.
        if (local.getString(R.string.suggestion_bookmark_action_remove).equals(str)) {
          TravelHistoryStore store = TravelHistoryStore.instance;
          local.getActivity();
          // Deletes from storage first, then from the adapter so the list updates without a
          // reload.
          store.deleteJourneyBookmark(bookmark);
          local.adapter.remove(bookmark);
          String msg = local.getResources().getString(R.string.suggestion_bookmark_deleted);
          Toast.makeText(local.getActivity(), msg, Toast.LENGTH_SHORT).show();
        } else if (local.getString(R.string.suggestion_bookmark_action_reverse).equals(str)) {
          // Reverses by a round trip through a query builder: load the bookmark, swap its
          // endpoints, and convert it back to a new bookmark.
          JourneyPlannerQueryBuilder activity = JourneyPlannerQueryBuilder.fromBookmark(local.getActivity(), bookmark);
          activity.swapEndpoints();
          bookmark = activity.toBookmark();
          FavoriteActivity activity2 = (FavoriteActivity) local.listener;
          Resources resources = activity2.getResources();
          String searchText = resources.getString(R.string.wait_screen_searching);
          activity2.showLoading(searchText);
          // The reversed bookmark goes into a fresh builder kept on the activity, and its query
          // runs through secondaryHelper after the loading screen is shown.
          JourneyPlannerQueryBuilder journeyPlannerQueryBuilder = JourneyPlannerQueryBuilder.fromBookmark(activity2, bookmark);
          activity2.queryBuilder = journeyPlannerQueryBuilder;
          Query query = journeyPlannerQueryBuilder.buildQuery(activity2, false);
          activity2.secondaryHelper.execute(query);
        }
        break;
      }
      case 2: {
        DialogButton button = (DialogButton) ownerValue;
        Context context = (Context) itemsValue;
        DialogOptions d = (DialogOptions) dataValue;
        Log.i("awesome_app_rating", "Mail feedback button clicked.");
        if (d.mailSettings != null) {
          MailSettings mailSettings = d.mailSettings;
          Intent intent = new Intent("android.intent.action.SENDTO");
          intent.setData(Uri.parse("mailto:"));
          intent.putExtra("android.intent.extra.EMAIL", new String[] { mailSettings.mailAddress });
          intent.putExtra("android.intent.extra.SUBJECT", mailSettings.subject);
          intent.putExtra("android.intent.extra.TEXT", mailSettings.text);
          // resolveActivity returns null when no installed app handles the mailto intent;
          // startActivity would then throw, so a toast is shown instead.
          if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            Log.i("awesome_app_rating", "Open mail app.");
          } else {
            // A custom errorToast from the mail settings takes precedence over the default
            // resource text.
            String string = mailSettings.errorToast;
            if (string == null) {
              string = context.getString(R.string.rating_dialog_feedback_mail_no_mail_error);
            }
            Log.e("awesome_app_rating", "No mail app is installed. Showing error toast now.");
            Toast.makeText(context, string, Toast.LENGTH_LONG).show();
          }
        } else {
          Log.e("awesome_app_rating", "Mail feedback button has no click listener and mail settings hasn't been set. Nothing happens.");
        }
        Log.i("awesome_app_rating", "Additional mail feedback button click listener not set.");
        return;
      }
      default: {
        DialogOptions d = (DialogOptions) ownerValue;
        FragmentActivity activity2 = (FragmentActivity) itemsValue;
        AlertBuilder alertDialog = (AlertBuilder) dataValue;
        Log.d("awesome_app_rating", "Confirm button clicked.");
        Log.i("awesome_app_rating", "Confirm button has no click listener.");
        float threshold = RatingDialogs.selectedRating;
        RatingThreshold userInput = d.ratingThreshold;
        // The threshold enum's ordinal is halved to give a star value. With ordinal 7 the bar is
        // 3.5, so a selected rating of 4 goes to the store dialog and 3 goes to mail feedback.
        if (threshold >= userInput.ordinal() / 2f) {
          Log.i("awesome_app_rating", "Above threshold. Showing rating store dialog.");
          RatingDialogs.showDialog(d, DialogType.RATING_STORE, activity2);
        } else {
          Log.i("awesome_app_rating", "Below threshold and custom feedback is disabled. Showing mail feedback dialog.");
          Context context = alertDialog.params.context;
          Log.d("awesome_app_rating", "Set dialog agreed.");
          // Records dialog_agreed as true in the awesome_app_rate preferences (mode 0 is private)
          // before the feedback dialog opens.
          SharedPreferences sharedPref = context.getSharedPreferences("awesome_app_rate", 0);
          SharedPreferences.Editor editor = sharedPref.edit();
          editor.putBoolean("dialog_agreed", true);
          editor.apply();
          RatingDialogs.showDialog(d, DialogType.FEEDBACK_MAIL, activity2);
        }
        return;
      }
    }
  }
}
