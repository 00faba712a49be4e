/* Stand-in for the cn.sharesdk share and sign-in service (not served): app data attached to a
   WeChat message. */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
