/* Stand-in for the cn.sharesdk share and sign-in service (not served): a message from WeChat and
   its attached object. */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
