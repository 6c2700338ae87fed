/*
 * Dialog click listener whose behaviour is chosen by kind. owner is the preference that opened the
 * dialog, and it supplies the Context for the database. A kind without a case ignores the click.
 */
package v2;

import android.content.DialogInterface;
import android.preference.Preference;

import app.db.TravelHistoryStore;

/**
 * OK button of a confirmation dialog preference. Kind 0 (RemoveBookmarksDialogPreference) deletes
 * every departure and journey bookmark.
 */
public final class DialogOkListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;

    public DialogOkListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0: {
                // Only the two bookmark tables are cleared, departure bookmarks first, through the
                // store's shared database handle.
                TravelHistoryStore store = TravelHistoryStore.getInstance(((Preference) owner).getContext());
                // A null where clause deletes every row of each table.
                store.database.delete("departure_bookmark", null, null);
                store.database.delete("journey_bookmark", null, null);
                return;
            }
        }
    }
}
