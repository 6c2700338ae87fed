// Stand-in type for the Play services tasks / Kotlin coroutines internals copied into
// app.tasks.TaskResultListener (a task completion listener resuming a continuation); nothing in the
// app uses it.
package o5;

public abstract class q_2 extends i_2
{
    public boolean d;
}
