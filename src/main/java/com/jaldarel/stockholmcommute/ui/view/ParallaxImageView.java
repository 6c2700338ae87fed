/*
 * An image view that draws its content shifted by a fraction of a supplied offset, and darkens it
 * more as the offset grows further below zero.
 */
package com.jaldarel.stockholmcommute.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ParallaxImageView extends AppCompatImageView {

    public int translationY;

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final void draw(final Canvas canvas) {
        canvas.save();
        // Shifting by the offset divided by 3.5 makes the image move slower than the offset. save
        // and restore keep the shift from affecting later drawing on the same canvas.
        canvas.translate(0, translationY / 3.5f);
        super.draw(canvas);
        canvas.restore();
    }

    public void setCurrentTranslation(int translationY) {
        this.translationY = translationY;
        // Black overlay that start transparent and increase with pull.
        setColorFilter(Color.argb((int) (-translationY / (float) getHeight() * 175), 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        invalidate();
    }
}
