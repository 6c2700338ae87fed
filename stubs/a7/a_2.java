// Stand-in type for the Play services tasks / Kotlin coroutines internals copied into
// app.tasks.TaskResultListener (a task completion listener resuming a continuation); nothing in the
// app uses it.
package a7;

public final class a_2
{
    public static Object x(Throwable exception)
    {
        return exception;
    }
}
