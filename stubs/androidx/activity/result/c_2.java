// Stand-in type for the consent SDK internals copied into tasks.ResultDeliveryRunnable and
// tasks.ResultSupplierFactory (a dependency-injection factory and a delivery runnable); nothing in
// the app runs them.
package androidx.activity.result;

import tasks.Component;
import tasks.Dependency;

public final class c_2
{
    public final Dependency dependency;
    public final c_2 result;
    public final Component component;
    public final int kind;
    public final int flags;

    public c_2(Dependency dependency, c_2 result, Component component, int kind, int flags)
    {
        this.dependency = dependency;
        this.result = result;
        this.component = component;
        this.kind = kind;
        this.flags = flags;
    }
}
