/*
 * Lets another screen hand a picked stop to the search screen.
 */
package callbacks;

import com.jaldarel.stockholmcommute.Stop;

/**
 * A host that holds a stop picked on another screen (the map), for the search screen to take.
 */
public interface StopSelectionListener {
    Stop getStop();
}
