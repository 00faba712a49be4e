/*
 * Draws a loading indicator in two phases: four dots circling until stopped, then a burst of
 * twenty dots flying outward from the centre. The attribute-set constructor inflates the layout,
 * measures the view once and builds both sets of views and animators. The other constructors build
 * none of this, so start and stop need the attribute-set path. start shows the label and the
 * circling dots. stop cancels the circling set, and the cancel callback hides them, plays the
 * burst and later notifies OnAnimEndListener.
 */
package yi.wenzhen.client.server.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import yi.wenzhen.client.R;

public class LoadingView extends FrameLayout implements Animator.AnimatorListener {


    private TextView progressTv;
    //小球属性
    private int dotCount = 20;
    /**
     * Side in pixels of each circling dot, and the largest side of a burst dot.
     */
    private int dotRadus = 20;
    //初始化小球弧形轨迹半径
    private int rotateRadus = 20;
    //最后一个小球爆开时间
    private int lastPlayTime = 1000;

    /**
     * The four circling dots, hidden on cancel and shown again by start.
     */
    private List<View> bollsViews = new ArrayList<>();
    /**
     * One AnimatorSet per burst dot, all started together on cancel.
     */
    private List<Animator> animators = new ArrayList<>();
    private AnimatorSet startAnimationSet;
    private Random random;
    private OnAnimEndListener onAnimEndListener;

    public LoadingView(@NonNull Context context) {
        super(context);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.loading_ms_group, this);
        progressTv = (TextView) findViewById(R.id.progressTv);
        random = new Random();
        // Measures with unspecified constraints so the view takes the inflated layout's natural
        // size. The orbit and burst distances are computed from that size once and are not updated
        // on later layout.
        measure(0, 0);
        initRotateViews(context);
        initFireworksViews(context);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void initRotateViews(Context context) {
        startAnimationSet = new AnimatorSet();
        startAnimationSet.addListener(this);

        // Subtracting rotateRadus keeps a dot's top-left corner far enough from the right and
        // bottom edges that, with dotRadus also 20, the dot stays inside the view. Example: a
        // measured width of 120 gives width 100, so x runs from 0 to 100.
        final int width = getMeasuredWidth() - rotateRadus;
        final int height = getMeasuredHeight() - rotateRadus;
        List<Animator> animatorList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            final ImageView dotView = new ImageView(context);
            // four consecutive drawable resources, one per rotating dot
            dotView.setBackgroundResource(R.drawable.loading_dot_0 + i);
            LayoutParams layoutParams = new LayoutParams(dotRadus, dotRadus);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            dotView.setLayoutParams(layoutParams);
            ValueAnimator valueAnimator = new ValueAnimator();
            // Delays of 0, 100, 200 and 300 ms make the dots trail one another along the same
            // path.
            valueAnimator.setStartDelay(i * 100);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            // Because the set repeats forever, it never ends on its own; only cancel, from stop or
            // from detaching, moves the view on to the burst.
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setDuration(1000);
            //开始角度 和 结束角度
            float startRadiness = (float) Math.PI / 2 * 3;
            // Sweeps one full turn from 3π/2 down to -π/2. At 3π/2 the dot sits at top centre (cos
            // 0, sin -1), and at π it reaches the left edge, so on screen the dot moves top, left,
            // bottom, right.
            valueAnimator.setFloatValues(startRadiness, -(float) Math.PI / 2);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float angle = (float) animation.getAnimatedValue();
                    int currentX = (int) (width / 2 * Math.cos(angle)) + width / 2;
                    int currentY = (int) (height / 2 * Math.sin(angle)) + height / 2;
                    dotView.setX(currentX);
                    dotView.setY(currentY);
                }
            });
            animatorList.add(valueAnimator);
            bollsViews.add(dotView);
            addView(dotView);
        }
        startAnimationSet.playTogether(animatorList);
    }

    private void initFireworksViews(Context context) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        for (int i = 0; i < dotCount; i++) {
            final ImageView dotView = new ImageView(context);
            dotView.setBackgroundResource(R.drawable.shap_ms_dot);
            float dotRatio = random.nextFloat();
            // Clamps the ratio to at least 0.4, so burst dots are 8 to 20 pixels wide.
            dotRatio = dotRatio < 0.4 ? 0.4f : dotRatio;
            int dotSize = (int) (dotRadus * dotRatio);
            LayoutParams layoutParams = new LayoutParams(dotSize, dotSize);
            layoutParams.gravity = Gravity.CENTER;
            dotView.setLayoutParams(layoutParams);
            // Starts invisible so burst dots do not show until the alpha animator gives them an
            // opacity.
            dotView.setAlpha(0f);
            AnimatorSet animatorSet = new AnimatorSet();
            float durationRatio = random.nextFloat();
            // Duration falls between 500 and 1000 ms, since ratios under 0.5 are raised to 0.5.
            animatorSet.setDuration((long) (lastPlayTime * (durationRatio >= 0.5 ? durationRatio : 0.5)));
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            float maxAlpha = random.nextFloat();
            ObjectAnimator alpthaAnimator = ObjectAnimator.ofFloat(dotView, View.ALPHA, maxAlpha >= 0.5 ? maxAlpha : 0.5f, 0f);
            // Each dot travels to a random point within half the measured width and height on
            // either side of the centre, while fading from an opacity of at least 0.5 to zero.
            ObjectAnimator translationX = ObjectAnimator.ofFloat(dotView, View.TRANSLATION_X, 0f, random.nextBoolean() ? random.nextFloat() * measuredWidth / 2f : -random.nextFloat() * measuredWidth / 2f);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(dotView, View.TRANSLATION_Y, 0f, (random.nextBoolean() ? random.nextFloat() : -random.nextFloat()) * measuredHeight / 2);
            animatorSet.playTogether(alpthaAnimator, translationX, translationY);
            animators.add(animatorSet);
            addView(dotView);
        }
    }

    public void start() {
        progressTv.setVisibility(VISIBLE);
        for (View bollsView : bollsViews) {
            bollsView.setVisibility(VISIBLE);
        }
        // Re-showing the label and dots undoes what the cancel callback hid, so the view can run
        // again after a stop.
        startAnimationSet.start();
    }

    public void stop() {
        // Cancelling the running set triggers onAnimationCancel, which starts the burst; stop
        // itself only cancels.
        startAnimationSet.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching also cancels, which runs the same cancel path as stop.
        startAnimationSet.cancel();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Hides the spinner phase, then starts every burst animator, each from zero translation at
        // the centre.
        progressTv.setVisibility(INVISIBLE);
        for (View bollsView : bollsViews) {
            bollsView.setVisibility(GONE);
        }
        for (Animator animator : animators) {
            animator.start();
        }

        // Fires 800 ms after the burst starts, before the longest burst dots (up to 1000 ms) have
        // finished, unless the spinner has been started again in the meantime.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onAnimEndListener != null && !startAnimationSet.isStarted()) {
                    onAnimEndListener.onAnimEnd();
                }
            }
        }, (long) (lastPlayTime * 0.8));
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    public void setOnAnimEndListener(OnAnimEndListener onAnimEndListener) {
        this.onAnimEndListener = onAnimEndListener;
    }

    public interface OnAnimEndListener {
        void onAnimEnd();
    }
}
