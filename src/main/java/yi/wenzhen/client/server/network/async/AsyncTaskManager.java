package yi.wenzhen.client.server.network.async;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import yi.wenzhen.client.server.network.http.HttpException;

/**
 * Runs OnDataListener.doInBackground on a worker thread and reports back on the main thread:
 * onSuccess with the result (also when it is null), or onFailure with HTTP_ERROR_CODE when it
 * threw HttpException, or with HTTP_NULL_CODE when the network check found no network.
 */
public class AsyncTaskManager {

    /**
     * doInBackground threw HttpException.
     */
    public static final int HTTP_ERROR_CODE = -200;
    /**
     * No network available.
     */
    public static final int HTTP_NULL_CODE = -400;

    private static AsyncTaskManager instance;

    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ExecutorService mExecutor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "AsyncTaskManager");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Requests sent and not yet reported; only touched on the main thread.
     */
    private List<Task> mTasks = new ArrayList<>();

    private AsyncTaskManager(Context context) {
        mContext = context;
    }

    public synchronized static AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncTaskManager(context.getApplicationContext());
        }
        return instance;
    }

    public void request(int requestCode, OnDataListener listener) {
        request(null, requestCode, false, listener);
    }

    /**
     * id is handed to doInBackground as its second argument.
     */
    public void request(String id, int requestCode, OnDataListener listener) {
        request(id, requestCode, false, listener);
    }

    /**
     * With isCheckNetwork, the request is not sent when there is no network and onFailure gets
     * HTTP_NULL_CODE.
     */
    public void request(int requestCode, boolean isCheckNetwork, OnDataListener listener) {
        request(null, requestCode, isCheckNetwork, listener);
    }

    /**
     * Results of requests still running are dropped.
     */
    public void cancelRequest() {
        for (Task task : mTasks) {
            task.cancelled = true;
        }
        mTasks.clear();
    }

    private void request(final String id, final int requestCode, boolean isCheckNetwork, final OnDataListener listener) {
        final Task task = new Task();
        mTasks.add(task);
        if (isCheckNetwork && !isNetworkConnected()) {
            deliver(task, () -> listener.onFailure(requestCode, HTTP_NULL_CODE, null));
            return;
        }
        mExecutor.execute(() -> {
            try {
                final Object result = listener.doInBackground(requestCode, id);
                deliver(task, () -> listener.onSuccess(requestCode, result));
            } catch (final HttpException e) {
                e.printStackTrace();
                deliver(task, () -> listener.onFailure(requestCode, HTTP_ERROR_CODE, e));
            }
        });
    }

    private void deliver(final Task task, final Runnable callback) {
        mHandler.post(() -> {
            if (!task.cancelled) {
                mTasks.remove(task);
                callback.run();
            }
        });
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static class Task {
        boolean cancelled;
    }
}
