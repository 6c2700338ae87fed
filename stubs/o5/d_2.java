// Stand-in type for the Play services tasks / Kotlin coroutines internals copied into
// app.tasks.TaskResultListener (a task completion listener resuming a continuation); nothing in the
// app uses it.
package o5;

public interface d_2
{
    void c(i_2 task);
}
