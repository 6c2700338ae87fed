/*
 * Holds five fixed int arrays of attribute identifiers, named for compat, padding, text, gradient
 * and button use. compatAttrs and buttonAttrs share the value 16843173 as their first entry.
 */
package ui.attrs;

public abstract class ThemeAttrs
{
   public static final int[] compatAttrs = {16843173, 16843551, 16844359, 2130968625, 2130969222};
   public static final int[] paddingAttrs = {2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115};
   public static final int[] textAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969107, 2130969116, 2130969117,
      2130969118, 2130969855};
   public static final int[] gradientAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
      16844048, 16844049, 16844050, 16844051};
   public static final int[] buttonAttrs = {16843173, 16844052};
}
