// Stand-in for an R8-renamed internal class of Firebase Crashlytics (not served by any registry reached here; its original name is not known here), kept under the name ads/client/MultiTypeHolder uses: a weakly held
// shared instance with a context.
package m9;

import android.content.Context;

import java.lang.ref.WeakReference;

public class f_2 implements h_2 {
    public static WeakReference h;
    public Context b;
    public final i_2 listener;
    public final b0.d_2 timeoutListener;

    public f_2(Context context, i_2 listener, b0.d_2 timeoutListener) {
        this.b = context;
        this.listener = listener;
        this.timeoutListener = timeoutListener;
    }
}
