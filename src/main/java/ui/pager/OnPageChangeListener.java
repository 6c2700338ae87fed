/*
 * Receives a pager's scroll state changes, page selections and scroll progress.
 */
package ui.pager;

public interface OnPageChangeListener {
    void onPageScrollStateChanged(int state);

    void onPageSelected(int position);

    /**
     * The offset comes first and the page position last.
     */
    void onPageScrolled(float positionOffset, int positionOffsetPixels, int position);
}
