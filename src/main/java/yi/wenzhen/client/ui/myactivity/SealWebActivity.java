/*
 * Shows a server page in this screen's WebView. getIntentData reads the url and title extras, and
 * initViews then sets the title, enables JavaScript and loads the url after passing it through
 * CallServer.serverUrl.
 */
package yi.wenzhen.client.ui.myactivity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.CallServer;
import yi.wenzhen.client.server.network.http.HttpException;

/**
 * Shows the web page named by the extras "url" and "title".
 */
public class SealWebActivity extends MyBaseActivity {

    private String mUrl;
    private String mTitleText;

    /**
     * Must run before initViews, which reads both fields.
     */
    @Override
    public void getIntentData() {
        mUrl = getIntent().getStringExtra("url");
        mTitleText = getIntent().getStringExtra("title");
    }

    @Override
    public void initViews() {
        // A missing title extra gives an empty title rather than a null one.
        setTitle(mTitleText == null ? "" : mTitleText);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page opens load inside this WebView instead of
        // leaving the app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(CallServer.serverUrl(mUrl));
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_sealweb;
    }
}
