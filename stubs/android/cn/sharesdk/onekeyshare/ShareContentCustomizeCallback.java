/* Stand-in for the cn.sharesdk share and sign-in service (not served): lets the caller adjust the
   share content for the chosen platform. */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
