/*
 * Factory that, on every get call, reads a dependency and a component from the first and third
 * providers and a result from the second, then builds a new c_2 from them with the constants 27
 * and 0.
 */
package tasks;

import androidx.activity.result.c_2;

public final class ResultSupplierFactory implements Factory {
  public final Provider firstSupplier;
  public final Provider secondSupplier;
  public final Provider thirdSupplier;

  public ResultSupplierFactory(InstanceProvider firstSupplier, InstanceProvider secondSupplier, InstanceProvider thirdSupplier) {
    this.firstSupplier = firstSupplier;
    this.secondSupplier = secondSupplier;
    this.thirdSupplier = thirdSupplier;
  }

  @Override
  public c_2 get() {
    Dependency dependency = (Dependency) this.firstSupplier.get();
    c_2 result = ((ResultProvider) this.secondSupplier).get();
    Component component = (Component) this.thirdSupplier.get();
    return new c_2(dependency, result, component, 27, 0);
  }
}
