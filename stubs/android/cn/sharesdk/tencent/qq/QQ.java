/* Stand-in for the cn.sharesdk share and sign-in service (not served): the QQ platform name. */
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
