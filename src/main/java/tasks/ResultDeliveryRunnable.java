/*
 * Runnable that, when run, pulls one value from the supplier and passes it to the result sink. The
 * mode only picks a switch branch, and every branch performs the same supply-then-deliver call.
 */
package tasks;

import completion.ResultSink;

public final class ResultDeliveryRunnable implements Runnable {
  public final int mode;
  public final ResultSink consumer;
  public final ValueSupplier supplier;

  public ResultDeliveryRunnable(ResultSink consumer, ValueSupplier supplier, int mode) {
    this.mode = mode;
    this.consumer = consumer;
    this.supplier = supplier;
  }

  @Override
  public final void run() {
    int mode = this.mode;
    ResultSink consumer = this.consumer;
    ValueSupplier supplier = this.supplier;
    switch (mode) {
      case 0:
        consumer.deliver(supplier.supply());
        return;
      default:
        consumer.deliver(supplier.supply());
        return;
    }
  }
}
