// Stand-in for the XML path interpolator of the AnimationUtilsCompat code copied into
// app.util.CommonUtils.createInterpolatorFromXml: the served androidx.vectordrawable PathInterpolatorCompat.
package animation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.vectordrawable.graphics.drawable.PathInterpolatorCompat;

import org.xmlpull.v1.XmlPullParser;

public final class XmlPathInterpolator extends PathInterpolatorCompat {
    public XmlPathInterpolator(Context context, AttributeSet attrs, XmlPullParser parser) {
        super(context, attrs, parser);
    }
}
