package yi.wenzhen.client;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.animation.ValueAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowValueAnimator;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Lets an endless animation run until it is cancelled, as on a device: Robolectric otherwise
 * plays it once, and the loading spinner, which ends only when it is stopped, would end unseen.
 */
@Implements(ValueAnimator.class)
public class EndlessAnimatorShadow extends ShadowValueAnimator {

    @RealObject
    private ValueAnimator realAnimator;

    @Implementation
    @Override
    protected void setRepeatCount(int value) {
        reflector(AnimatorReflector.class, realAnimator).setRepeatCount(value);
    }

    @ForType(ValueAnimator.class)
    interface AnimatorReflector {
        @Direct
        void setRepeatCount(int value);
    }
}
