package com.google.android.material.datepicker;

/**
 * Stand-in type for an R8-renamed MaterialDatePicker internal (its header-toggle click), merged
 * into app.ui2.ActionClickListener kind 9; nothing in the app constructs that kind.
 */
public class m_2 {
    public static int b1;

    public void v0() {
    }
}
