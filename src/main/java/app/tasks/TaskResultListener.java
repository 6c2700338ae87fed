package app.tasks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import oa.f_2;
import oa.g_2;

public final class TaskResultListener implements OnCompleteListener
{
   public final f_2 completionSource;

   public TaskResultListener(g_2 completionSource)
   {
      this.completionSource = completionSource;
   }

   @Override
   public final void onComplete(Task task)
   {
      final Exception exception = task.getException();
      // A non-null exception takes priority over cancellation, and only then is the task's result
      // passed on.
      if (exception != null) {
         completionSource.f(a7.a_2.x(exception));
      }
      else if (task.isCanceled()) {
         completionSource.i(null);
      }
      else {
         completionSource.f(task.getResult());
      }
   }
}
