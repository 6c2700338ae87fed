// Stand-in type for the Play services tasks / Kotlin coroutines internals copied into
// app.tasks.TaskResultListener (a task completion listener resuming a continuation); nothing in the
// app uses it.
package oa;

public interface f_2
{
    void f(Object value);

    void i(Throwable cause);
}
