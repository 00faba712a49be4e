package yi.wenzhen.client.server.utils.downtime;

/**
 * Receives the ticks of a DownTimer.
 */
public interface DownTimerListener {

    void onTick(long millisUntilFinished);

    void onFinish();
}
