/*
 * Maps each of three Priority constants to a fixed integer and back. The static block fills the
 * forward HashMap first, then derives the reverse SparseArray from it, so both directions agree;
 * toValue and fromValue read them and throw when a value has no mapping.
 */
package priority;

import android.util.SparseArray;


import java.util.HashMap;
import java.util.Iterator;

import com.google.android.datatransport.Priority;

public abstract class PriorityMapping {
  public static final HashMap valueByPriority = new HashMap();
  public static final SparseArray priorityByValue = new SparseArray();

  static {
    valueByPriority.put(Priority.DEFAULT, 0);
    valueByPriority.put(Priority.VERY_LOW, 1);
    valueByPriority.put(Priority.HIGHEST, 2);

    Iterator iterator = valueByPriority.keySet().iterator();

    while(iterator.hasNext()) {
      Priority priority = (Priority) iterator.next();
      // HashMap iteration order is unspecified; SparseArray.append still keeps its keys sorted
      // when one arrives out of order.
      priorityByValue.append((Integer) valueByPriority.get(priority), priority);
    }
  }

  public static int toValue(Priority priority) {
    Integer value = (Integer) valueByPriority.get(priority);
    Integer result = value;
    if (value == null) {
      StringBuilder message = new StringBuilder();
      message.append("PriorityMapping is missing known Priority value ");
      message.append(priority);
      throw new IllegalStateException(message.toString());
    } else {
      return result;
    }
  }

  /**
   * Example: fromValue(2) returns HIGHEST, while fromValue(3) throws IllegalArgumentException.
   */
  public static Priority fromValue(int value) {
    Priority priority = (Priority) priorityByValue.get(value);
    Priority result = priority;
    if (priority == null) {
      throw new IllegalArgumentException("Unknown Priority for value " + value);
    } else {
      return result;
    }
  }
}
