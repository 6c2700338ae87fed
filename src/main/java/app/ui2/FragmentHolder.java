package app.ui2;

import app.callback.Callback;
import com.jaldarel.stockholmcommute.JourneyListFragment;

public final class FragmentHolder implements Callback {

    public static FragmentHolder instance;
    public Object fragment;

    /**
     * Creates the shared instance on the first call. The check is not synchronized.
     */
    public static FragmentHolder getInstance() {
        if (instance == null) {
            instance = new FragmentHolder();
        }
        return instance;
    }

    public FragmentHolder() {
    }

    /**
     * Instances built here are separate from the shared one.
     */
    public FragmentHolder(JourneyListFragment frag) {
        fragment = frag;
    }
}
