/*
 * Callback interface that receives a selected index as an int.
 */
package app.ui2;

public abstract interface PositionListener {

    void onPositionSelected(int index);
}
