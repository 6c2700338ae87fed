/*
 * Runs each submitted task immediately on the calling thread, with no queue or thread switch.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor
{
   public static final DirectExecutor INSTANCE = new DirectExecutor();

   @Override
   public final void execute(Runnable command)
   {
      command.run();
   }
}
