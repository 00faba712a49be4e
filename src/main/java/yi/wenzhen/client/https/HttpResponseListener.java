package yi.wenzhen.client.https;

import android.app.Activity;

import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.utils.NToast;

/**
 * Listener that gets the whole Response, for requests sent with
 * CallServer.add(Context, int, Request, HttpResponseListener). By default it hands the bean on to
 * the optional HttpListener; onFailed toasts the reason, so overrides should call super.
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {

    private Activity mActivity;
    private HttpListener<T> mListener;

    /**
     * @param request  the request this listener answers
     * @param listener may be null
     */
    public HttpResponseListener(Activity activity, Request<?> request, HttpListener<T> listener) {
        this.mActivity = activity;
        this.mListener = listener;
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        if (mListener != null) {
            mListener.onSucceed(what, response.get());
        }
    }

    /**
     * Also called for a reply whose code is not 0; then response.get() is that reply.
     */
    @Override
    public void onFailed(int what, Response<T> response) {
        int code;
        String message;
        T result = response.get();
        if (result instanceof BaseResponse) {
            code = ((BaseResponse) result).getCode();
            message = ((BaseResponse) result).getMsg();
        } else {
            code = CallServer.failCode(response);
            message = CallServer.failMessage(code);
        }
        NToast.shortToast(mActivity, message);
        if (mListener != null) {
            mListener.onFailed(what, code, message);
        }
    }

    @Override
    public void onFinish(int what) {
    }
}
