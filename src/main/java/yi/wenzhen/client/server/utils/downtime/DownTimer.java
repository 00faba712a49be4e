package yi.wenzhen.client.server.utils.downtime;

import android.os.CountDownTimer;

/**
 * Counts down in one-second ticks and reports to the listener on the calling thread's looper.
 */
public class DownTimer {

    private DownTimerListener listener;

    public void setListener(DownTimerListener listener) {
        this.listener = listener;
    }

    /**
     * For example startDown(60 * 1000) ticks 60000, 59000, ... and then calls onFinish.
     */
    public void startDown(long time) {
        new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        }.start();
    }
}
