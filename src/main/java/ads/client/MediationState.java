/*
 * Holds three integers, status, error code and priority, that describe an outcome, and builds one
 * from a request object's flags. A status of 3 counts as complete.
 */
package ads.client;

import com.google.android.gms.ads.internal.client.zzq;

public final class MediationState
{
    public int status;

    public int errorCode;

    public int priority;

    public MediationState() {
        this.status = 0;
        this.errorCode = 0;
        this.priority = 0;
    }

    /**
     * The third argument is stored as priority.
     */
    public MediationState(int status, int errorCode, int runDecision) {
        this.status = status;
        this.errorCode = errorCode;
        this.priority = runDecision;
    }

    // An order of 4 takes the second and third values as error code and priority,
    // any other order takes them as priority and error code.
    public MediationState(int status, int first, int second, int order) {
        if (order != 4) {
            this.status = status;
            this.priority = first;
            this.errorCode = second;
            return;
        }
        this.status = status;
        this.errorCode = first;
        this.priority = second;
    }

    /**
     * The argument is ignored, so every field keeps Java's default of 0.
     */
    public MediationState(int unused) {
    }

    public boolean isComplete() {
        return (status == 3);
    }

    /**
     * The flags are checked in a fixed order, so zzd wins over zzi and zzi over zzh. Every call
     * passes order 3, so in the last case zzf becomes the priority and zzc the error code.
     */
    public static MediationState fromAdRequest(zzq serviceRequest) {
        if (serviceRequest.zzd)
            return new MediationState(3, 0, 0, 3);
        if (serviceRequest.zzi)
            return new MediationState(2, 0, 0, 3);
        if (serviceRequest.zzh)
            return new MediationState(0, 0, 0, 3);
        return new MediationState(1, serviceRequest.zzf, serviceRequest.zzc, 3);
    }
}
