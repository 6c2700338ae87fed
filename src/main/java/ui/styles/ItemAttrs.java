/*
 * Holds a single-element array with one attribute identifier, named for items.
 */
package ui.styles;

public abstract class ItemAttrs
{
   public static final int[] itemAttrs = {2130969008};
}
