/*
 * Pairs an integer index with a Date in final fields set once.
 */
package app.ui;

import java.util.Date;

public final class TimedSlot {
    public final int index;
    public final Date date;

    public TimedSlot(int index, Date date) {
        this.index = index;
        this.date = date;
    }
}
