package app.actionbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The base of the app's activities that have an action bar.
 */
public class ActionBarHost extends AppCompatActivity {

    /**
     * The action bar (the support action bar, a toolbar once one is set).
     */
    public ActionBar getAppBar() {
        return getSupportActionBar();
    }

    public void setAppBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
