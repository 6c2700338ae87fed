/*
 * Single dialog click listener whose kind picks the action. Only kind 2 does any work, clearing
 * the journey and suggestion search histories; kinds 0 and 1 and any other value read a constant
 * and return.
 */
package app.ui2;

import android.content.DialogInterface;

import app.db.TravelHistoryStore;
import app.dialog.AlarmDialogFragment;
import com.jaldarel.stockholmcommute.NavDrawerActivity;
import com.jaldarel.stockholmcommute.preference.RemoveSearchHistoryDialogPreference;

public final class MultiDialogClickListener implements DialogInterface.OnClickListener {
  public final int kind;
  
  public MultiDialogClickListener(final int kind) {
    this.kind = kind;
  }
  
  @Override
  public final void onClick(final DialogInterface dialogInterface, final int i) {
    switch (kind) {
      case 0: {
        return;
      }
      case 1: {
        int defaultValue = NavDrawerActivity.DEFAULT_VALUE;
        return;
      }
      case 2: {
        int defaultValue = RemoveSearchHistoryDialogPreference.DEFAULT_VALUE;
        // Clears the stored journey and suggestion search history.
        TravelHistoryStore store = TravelHistoryStore.instance;
        // No where clause is given, so the delete is not narrowed to particular rows of either
        // table.
        store.database.delete("journey_search_history", null, null);
        store.database.delete("suggestion_history", null, null);
        return;
      }
      default: {
        int defaultValue = AlarmDialogFragment.DEFAULT_VALUE;
        return;
      }
    }
  }
}
