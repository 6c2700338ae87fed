package app.tasks;

import o5.d_2;
import o5.i_2;
import o5.q_2;

import oa.f_2;
import oa.g_2;

public final class TaskResultListener implements d_2
{
   public final f_2 completionSource;

   public TaskResultListener(g_2 completionSource)
   {
      this.completionSource = completionSource;
   }

   @Override
   public final void c(i_2 task)
   {
      final Exception exception = task.g();
      // A non-null exception takes priority over the d flag, and only then is the task's result
      // passed on.
      if (exception != null) {
         completionSource.f(a7.a_2.x(exception));
      }
      else if (((q_2) task).d) {
         completionSource.i(null);
      }
      else {
         completionSource.f(task.h());
      }
   }
}
