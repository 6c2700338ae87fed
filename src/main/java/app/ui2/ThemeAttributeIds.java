/*
 * Holds nineteen consecutive integer ids in ascending order in one public static array; the class
 * has no other members.
 */
package app.ui2;

public abstract class ThemeAttributeIds {
  public static final int[] themeAttributeIds = {
      2130969525,
      2130969526,
      2130969527,
      2130969528,
      2130969529,
      2130969530,
      2130969531,
      2130969532,
      2130969533,
      2130969534,
      2130969535,
      2130969536,
      2130969537,
      2130969538,
      2130969539,
      2130969540,
      2130969541,
      2130969542,
      2130969543
  };
}
