package app.actionbar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's activities that have an action bar.
 */
public class ActionBarHost extends AppCompatActivity {
}
