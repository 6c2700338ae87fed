// Stand-in type for the Play services tasks / Kotlin coroutines internals copied into
// app.tasks.TaskResultListener (a task completion listener resuming a continuation); nothing in the
// app uses it.
package o5;

public abstract class i_2
{
    public abstract Exception g();

    public abstract Object h();

    // Added by SCREENSA for the Remote Config / Play review internals copied into NavDrawerActivity
    // (f = continueWithTask, k = continueWith / onSuccessTask, l = addOnCompleteListener): a stand-in
    // task is already complete, so the next task carries this one's outcome and nothing is scheduled.
    public q_2 f(java.util.concurrent.Executor executor, Object continuation)
    {
        return j_2.completed(h(), g());
    }

    public q_2 k(java.util.concurrent.Executor executor, Object continuation)
    {
        return j_2.completed(h(), g());
    }

    public q_2 l(Object listener)
    {
        return j_2.completed(h(), g());
    }
}
