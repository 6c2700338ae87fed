// Stand-in type for the consent SDK internals copied into tasks.ResultDeliveryRunnable and
// tasks.ResultSupplierFactory (a dependency-injection factory and a delivery runnable); nothing in
// the app runs them.
package tasks;

public interface Provider
{
    Object get();
}
