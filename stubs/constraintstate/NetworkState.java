// Stand-in for androidx.work.impl.constraints.NetworkState (WorkManager), under the name the merged
// WorkManager code in app/scheduler uses (see model.WorkSpec for why not the served class).
package constraintstate;

public class NetworkState {
    /**
     * WorkManager's class keeps these read-only behind getters.
     */
    public boolean isConnected;
    public boolean isValidated;
    public boolean isMetered;
    public boolean isNotRoaming;

    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming) {
        this.isConnected = isConnected;
        this.isValidated = isValidated;
        this.isMetered = isMetered;
        this.isNotRoaming = isNotRoaming;
    }
}
