/*
 * Holds one realtime departure: line, destination, platform, time, date, note, status, delay and
 * messages. Its fields go to a Parcel in a fixed order that the Parcel constructor reads back.
 * compareTo sorts departures by date and then time, and it treats times shortly after midnight as
 * coming after late-evening ones.
 */
package com.jaldarel.stockholmcommute;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Departure implements Parcelable, Comparable
{
   public String lineNumber;
   public String direction;
   public String destination;
   public String platform;
   public String time;
   public String date;
   public String note;
   public List messages;
   public int status;
   public int delay;



   /**
    * Only line and destination are set here, and the other strings stay null; compareTo calls
    * isEmpty and compareTo on date and time, so both must be set before sorting.
    */
   public Departure(String lineNumber, String destination)
   {
      this.lineNumber = lineNumber;
      this.destination = destination;

      messages = new ArrayList();
   }

   public void writeToParcel(Parcel dest, int flags)
   {
      // This order, with destination written before direction, must match the Parcel constructor
      // exactly.
      dest.writeString(lineNumber);
      dest.writeString(destination);
      dest.writeString(direction);
      dest.writeString(platform);
      dest.writeString(time);
      dest.writeString(date);
      dest.writeString(note);
      dest.writeInt(status);
      dest.writeInt(delay);
      dest.writeList(messages);
   }

   public static final Creator<Departure> CREATOR = new ModelParcelCreator(14);

   public int describeContents()
   {
      return 0;
   }

   public Departure(Parcel in)
   {
      lineNumber = in.readString();
      destination = in.readString();
      direction = in.readString();
      platform = in.readString();
      time = in.readString();
      date = in.readString();
      note = in.readString();
      status = in.readInt();
      delay = in.readInt();
      messages = new ArrayList();
      in.readList(messages, getClass().getClassLoader());
   }

   /**
    * Compares dates as strings, then times when the dates are equal or either date is empty. A
    * time earlier than the clock time 12 hours ago is the next day's, so "00:05" follows "23:55".
    */
   @Override
   public int compareTo(Object other)
   {
      Departure departure = (Departure) other;
      int compare = 0;
      // The cutoff is the clock time 12 hours before now; 3600000 ms is one hour.
      String dayStart = CommonUtils.formatTime(new Date(System.currentTimeMillis() - 12 * 3600000L));

      if (!date.isEmpty() && !departure.date.isEmpty())
      {
         // When exactly one side falls before the cutoff, the order is reversed so that side sorts
         // later.
         if ((date.compareTo(dayStart) < 0) != (departure.date.compareTo(dayStart) < 0))
            compare = departure.date.compareTo(date);
         else
            compare = date.compareTo(departure.date);
      }

      if (compare == 0)
      {
         // Example: if the cutoff formats as "11:58", then "00:05" is before it and "23:55" is
         // not, so the result is "23:55".compareTo("00:05") > 0 and "00:05" sorts after "23:55".
         if ((time.compareTo(dayStart) < 0) != (departure.time.compareTo(dayStart) < 0))
            compare = departure.time.compareTo(time);
         else
            compare = time.compareTo(departure.time);
      }

      return compare;
   }
}
