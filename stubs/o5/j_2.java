// Stand-in type for the Play services tasks internals (a TaskCompletionSource) copied into
// NavDrawerActivity.showAppRating (the Play in-app review request); `a` is its task.
package o5;

public class j_2
{
    public final Done a = new Done();

    /**
     * A finished task with a result or an exception.
     */
    public static final class Done extends q_2
    {
        public Object result;
        public Exception exception;

        @Override
        public Exception g()
        {
            return exception;
        }

        @Override
        public Object h()
        {
            return result;
        }
    }

    public static q_2 completed(Object result, Exception exception)
    {
        Done task = new Done();
        task.result = result;
        task.exception = exception;
        task.d = true;
        return task;
    }
}
