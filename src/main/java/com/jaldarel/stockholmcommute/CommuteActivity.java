/*
 * Acts only as a launcher: it reads the saved "start_page" preference, opens the screen that index
 * selects without animation, and then finishes itself. The index runs from 0 to 5. An unknown
 * index starts nothing and leaves this activity open.
 */
package com.jaldarel.stockholmcommute;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class CommuteActivity extends Activity
{
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

    String defaultView = preferences.getString("start_page", "0");
    int activity = 0;

    try
    {
      // Integer.valueOf throws on text such as "abc", so activity stays 0 and the journey search
      // opens.
      activity = Integer.valueOf(defaultView);
    }
    catch (Exception e)
    {
      // An invalid value keeps the first start page.
    }

    overridePendingTransition(0, 0);
    Intent launchActivityIntent = null;


    switch (activity)
    {
      case 0:
        launchActivityIntent = new Intent(this, JourneySearchActivity.class);
        break;
      case 1:
        launchActivityIntent = new Intent(this, DepartureSearchActivity.class);
        break;
      case 2:
        launchActivityIntent = new Intent(this, TrafficStatusActivity.class);
        break;
      case 3:
        launchActivityIntent = new Intent(this, LineMapActivity.class);
        break;
      case 4:
        // Index 4 opens the same screen as index 0; only the extra added below differs.
        launchActivityIntent = new Intent(this, JourneySearchActivity.class);
        break;
      case 5:
        launchActivityIntent = new Intent(this, FavoriteActivity.class);
        break;
      default:
        launchActivityIntent = null;
        break;
    }

    if (launchActivityIntent != null)
    {
      // CLEAR_TOP reuses an instance already in the task and removes the activities above it.
      launchActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
      // The extra is 101 plus the index, so start page 2 sends 103.
      launchActivityIntent.putExtra("EXTRA_SWITCH_ACTIVITY", 101 + activity);
      startActivity(launchActivityIntent);
      // Finishing means Back does not return to this empty launcher.
      finish();

    }
  }
}
