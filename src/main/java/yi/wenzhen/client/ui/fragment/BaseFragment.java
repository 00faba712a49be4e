/*
 * Base fragment that is its own HttpListener: request() queues a NoHttp request on the shared
 * CallServer queue with this fragment as the callback. Both callbacks dismiss the LoadDialog, and
 * failures also toast the server message. Subclasses that override the callbacks call super so the
 * dialog closes.
 */
package yi.wenzhen.client.ui.fragment;

import android.support.v4.app.Fragment;

import com.yolanda.nohttp.rest.Request;

import yi.wenzhen.client.https.CallServer;
import yi.wenzhen.client.https.HttpListener;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.widget.LoadDialog;

public class BaseFragment<T extends BaseResponse> extends Fragment implements HttpListener<T> {

    @Override
    public void onSucceed(int what, T response) {
        LoadDialog.dismiss(getActivity());
    }

    @Override
    public void onFailed(int what, int responseCode, String message) {
        LoadDialog.dismiss(getActivity());
        NToast.shortToast(getActivity(), message);
    }

    public void request(int what, Request request) {
        CallServer.getRequestInstance().add(getActivity(), what, request, this);
    }

    /**
     * Without an explicit code, requests use what = 2.
     */
    public void request(Request request) {
        CallServer.getRequestInstance().add(getActivity(), 2, request, this);
    }
}
