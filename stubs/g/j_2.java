// Stand-in type for the androidx.appcompat ActionBarDrawerToggle internals copied into
// com.jaldarel.stockholmcommute.NavDrawerToggle (R8 names kept as the copy uses them).
package g;

import android.content.Context;
import android.graphics.Canvas;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

/**
 * DrawerArrowDrawable with the copy's fields: i = vertical mirror, j = progress (0 hamburger,
 * 1 arrow); both are applied when the drawable is drawn.
 */
public class j_2 extends DrawerArrowDrawable {
    public boolean i;
    public float j;

    public j_2(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        setVerticalMirror(i);
        setProgress(j);
        super.draw(canvas);
    }
}
