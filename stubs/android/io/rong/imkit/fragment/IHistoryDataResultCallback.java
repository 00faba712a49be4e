/* Stand-in for the IM kit (not served): the answer to a request for older messages from the server. */
package io.rong.imkit.fragment;

public interface IHistoryDataResultCallback<T> {
    void onResult(T data);

    void onError();
}
