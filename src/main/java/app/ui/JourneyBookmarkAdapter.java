/*
 * Binds saved journey bookmarks into a RecyclerView, with an optional header row in front whose
 * layout is headerLayoutId. When a header is set, getItemCount, getItemViewType, onBindViewHolder
 * and getBookmark all shift positions by one, so the header takes slot 0 and bookmark i sits at i
 * + 1. Each bookmark row shows its origin, via and destination stops, transport icons from a bit
 * mask, a departure or arrival label, date and time, included and excluded lines, and a more
 * button. In selection mode the banner image marks bookmarks in selection; otherwise it is always
 * shown.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarel.stockholmcommute.JourneyBookmark;
import com.jaldarel.stockholmcommute.R;

import java.util.ArrayList;
import java.util.Set;

import app.banner.BannerChecker;
import app.db.TravelHistoryStore;
import app.ui2.ActionClickListener;

public final class JourneyBookmarkAdapter extends RecyclerView.Adapter {
    public final Activity context;
    public final boolean selectionMode;
    /**
     * Null means no header row; the position shifts depend on this being null or set.
     */
    public Integer headerLayoutId;
    public ArrayList bookmarks;
    public final BannerChecker tracker = new BannerChecker();
    /**
     * Must be set before rows are bound in selection mode; its keys are read as a Set of strings
     * from TravelHistoryStore.buildBookmarkKey.
     */
    public app.db.BookmarkCache selection;

    public JourneyBookmarkAdapter(FragmentActivity context, boolean selectionMode) {
        this.context = context;
        this.selectionMode = selectionMode;
        this.bookmarks = new ArrayList();
    }

    @Override
    public final int getItemCount() {
        // A header plus 3 bookmarks gives 4 items.
        return (this.headerLayoutId == null ? 0 : 1) + this.bookmarks.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 0 is the header and 1 a bookmark; onCreateViewHolder uses the same numbers.
        if (this.headerLayoutId != null && position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof JourneyBookmarkHolder) {
            JourneyBookmarkHolder viewHolder = (JourneyBookmarkHolder) holder;
            if (this.headerLayoutId != null) {
                --position;
            }

            // After the shift, the header slot becomes -1; the check also skips positions past the
            // end of the list.
            if (position != -1 && position < this.bookmarks.size()) {
                JourneyBookmark bookmark = (JourneyBookmark) this.bookmarks.get(position);
                // Each stop label shows the stop's getId text, or is hidden when the stop is
                // missing so a recycled holder drops its old name.
                if (bookmark.originStop != null) {
                    viewHolder.fromName.setText(bookmark.originStop.getId());
                    viewHolder.fromName.setVisibility(0);
                } else {
                    viewHolder.fromName.setVisibility(8);
                }

                if (bookmark.viaStop != null) {
                    viewHolder.viaName.setText(bookmark.viaStop.getId());
                    viewHolder.viaName.setVisibility(0);
                } else {
                    viewHolder.viaName.setVisibility(8);
                }

                if (bookmark.destinationStop != null) {
                    viewHolder.toName.setText(bookmark.destinationStop.getId());
                    viewHolder.toName.setVisibility(0);
                } else {
                    viewHolder.toName.setVisibility(8);
                }

                if (this.selectionMode) {
                    app.db.BookmarkCache selection = this.selection;
                    String key = TravelHistoryStore.buildBookmarkKey(bookmark);
                    boolean isChecked = ((Set) selection.keys).contains(key);
                    viewHolder.bannerImage.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                } else {
                    viewHolder.bannerImage.setVisibility(View.VISIBLE);
                }

                // Same bits as the departure bookmarks: 4 metro, 2 bus, 8 train, 16 tram, 32
                // ferry. A journeyType of 40 shows train and ferry.
                if ((bookmark.journeyType & 4) != 0) {
                    viewHolder.metroIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.metroIcon.setVisibility(View.GONE);
                }

                if ((bookmark.journeyType & 2) != 0) {
                    viewHolder.busIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.busIcon.setVisibility(View.GONE);
                }

                if ((bookmark.journeyType & 8) != 0) {
                    viewHolder.trainIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.trainIcon.setVisibility(View.GONE);
                }

                if ((bookmark.journeyType & 16) != 0) {
                    viewHolder.tramIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tramIcon.setVisibility(View.GONE);
                }

                if ((bookmark.journeyType & 32) != 0) {
                    viewHolder.ferryIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ferryIcon.setVisibility(View.GONE);
                }

                // isDeparture selects the departure label; otherwise the arrival label is used.
                int departureOrArrivalText = bookmark.isDeparture ? R.string.suggestion_bookmark_departure : R.string.suggestion_bookmark_arrival;
                String departureOrArrival = this.context.getString(departureOrArrivalText);
                viewHolder.departureArrivalLabel.setText(departureOrArrival);
                // The date label shows only when dateOffset is set.
                if (bookmark.dateOffset != null) {
                    String displayDate;
                    if (this.selectionMode) {
                        // Selection mode shows the absolute date, run through parse and format; if
                        // either throws, the raw display string is kept.
                        displayDate = bookmark.getDisplayDate();

                        try {
                            displayDate = app.util.CommonUtils.formatDate(app.util.CommonUtils.parseDateToCalendar(displayDate).getTime());
                        } catch (Exception ignored) {
                        }

                        displayDate = this.context.getString(R.string.suggestion_bookmark_date, new Object[]{displayDate});
                        viewHolder.dateLabel.setText(displayDate);
                    } else {
                        // Outside selection mode getDaysUntil must parse as an integer, or
                        // NumberFormatException escapes. 0, 1 and 2 map to today, tomorrow and the
                        // day after; any other value, such as 5, becomes "+5".
                        int daysUntil = Integer.parseInt(bookmark.getDaysUntil());
                        if (daysUntil == 0) {
                            displayDate = this.context.getString(R.string.general_text_date_today);
                        } else if (daysUntil == 1) {
                            displayDate = this.context.getString(R.string.general_text_date_tomorrow);
                        } else if (daysUntil == 2) {
                            displayDate = this.context.getString(R.string.general_text_date_day_after_tomorrow);
                        } else {
                            displayDate = "+" + daysUntil;
                        }

                        String dateText = this.context.getString(R.string.suggestion_bookmark_when, new Object[]{displayDate});
                        viewHolder.dateLabel.setText(dateText);
                    }

                    viewHolder.dateLabel.setVisibility(0);
                } else {
                    viewHolder.dateLabel.setVisibility(8);
                }

                if (bookmark.timeText != null) {
                    String timeText = this.context.getString(R.string.suggestion_bookmark_time, new Object[]{bookmark.timeText});
                    viewHolder.timeLabel.setText(timeText);
                    viewHolder.timeLabel.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.timeLabel.setVisibility(8);
                }

                // Must come after the time block: with neither date nor time, the label just
                // hidden above is reused for the now text.
                if (bookmark.dateOffset == null && bookmark.timeText == null) {
                    viewHolder.timeLabel.setText(this.context.getString(R.string.suggestion_bookmark_time_now));
                    viewHolder.timeLabel.setVisibility(View.VISIBLE);
                }

                // originText fills the included-lines label and destinationText the excluded-lines
                // label.
                if (bookmark.originText != null) {
                    String includedText = this.context.getString(R.string.suggestion_bookmark_lines_included, new Object[]{bookmark.originText});
                    viewHolder.includeLinesLabel.setText(includedText);
                    viewHolder.includeLinesLabel.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.includeLinesLabel.setVisibility(8);
                }

                if (bookmark.destinationText != null) {
                    String excludedText = this.context.getString(R.string.suggestion_bookmark_lines_excluded, new Object[]{bookmark.destinationText});
                    viewHolder.excludeLinesLabel.setText(excludedText);
                    viewHolder.excludeLinesLabel.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.excludeLinesLabel.setVisibility(8);
                }

                // A new ActionClickListener carrying 6 and this adapter replaces any listener left
                // on the recycled button.
                ActionClickListener moreListener = new ActionClickListener(6, this);
                viewHolder.moreButton.setOnClickListener(moreListener);
            }
        } else if (holder instanceof HeaderHolder) {
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        View view;
        // Type 0 only occurs when headerLayoutId is non-null, so unboxing it has a value; any
        // unknown type returns a null holder.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.list_journey_bookmark_item, parent, false);
            holder = new JourneyBookmarkHolder(view);
        } else if (viewType == 0) {
            view = inflater.inflate(this.headerLayoutId, parent, false);
            holder = new HeaderHolder(view);
        } else {
            holder = null;
        }

        return holder;
    }


    /**
     * Clamps instead of failing. After the header shift, an empty list gives null, below 0 gives
     * the first bookmark and past the end gives the last. With a header and 3 bookmarks, 0 becomes
     * -1 and returns the first, and 9 becomes 8 and returns the last.
     */
    public final JourneyBookmark getBookmark(int position) {
        position = this.headerLayoutId == null ? position : position - 1;
        if (this.bookmarks.isEmpty()) {
            return null;
        } else if (position < 0) {
            return (JourneyBookmark) this.bookmarks.get(0);
        } else {
            return position >= this.bookmarks.size() ? (JourneyBookmark) this.bookmarks.get(this.bookmarks.size() - 1) : (JourneyBookmark) this.bookmarks.get(position);
        }
    }
}
