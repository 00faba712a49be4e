/* Stand-in for the cn.sharesdk share and sign-in service (not served): the WeChat platform name. */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
