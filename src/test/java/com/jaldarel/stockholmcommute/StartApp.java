/*
 * Starts the app as a user would and records the screen it lands on. Unlike Screens.follow, the
 * loop keeps going past a resumed screen as long as that screen has started another, so screen
 * ends as the last activity reached. The decor view of that screen is then measured, laid out and
 * drawn at 1080 by 1920 into a bitmap. The bitmap is written as a PNG, and the visible texts are
 * printed depth first.
 */
package com.jaldarel.stockholmcommute;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host part (README): launches CommuteActivity with CommuteApplication, follows it to the
 * screen it opens, leaves a PNG of that screen in target/start-screen.png and prints its visible texts.
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        StubNetwork.start();
        Activity screen = Robolectric.buildActivity(CommuteActivity.class).setup().get();
        Intent next;
        // Follows each hand-over; a screen that finishes in onCreate (a drawer switch) is never resumed.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null)
        {
            // Each recorded intent is turned into its activity and created. Start, postCreate,
            // resume and visible follow only for a screen that stays open.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create();
            screen = controller.get();
            if (!screen.isFinishing())
                controller.start().postCreate(null).resume().visible();
        }
        StubNetwork.await(() -> true);

        View root = screen.getWindow().getDecorView();
        // EXACTLY specs force a 1080 by 1920 size whatever the window reports. The later layout
        // and draw use the same size, so the whole screen fits the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // ARGB_8888 keeps full color and alpha for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If the target directory is missing,
        // opening the stream fails and the run fails.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png"))
        {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (target/start-screen.png)");
        printTexts(root);
    }

    private static void printTexts(View view)
    {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
        {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A view's text is printed if it has one. Otherwise its hint is printed in brackets,
            // and a view with neither prints nothing.
            if (text != null && text.length() > 0)
                System.out.println("  " + text);
            else if (hint != null && hint.length() > 0)
                System.out.println("  [" + hint + "]");
        }
        // Checked separately from the TextView case, so a view that is both is printed and then
        // searched.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
