// Stand-in type for the Play services tasks / Kotlin coroutines internals copied into
// app.tasks.TaskResultListener (a task completion listener resuming a continuation); nothing in the
// app uses it.
package o5;

public abstract class i_2
{
    public abstract Exception g();

    public abstract Object h();
}
