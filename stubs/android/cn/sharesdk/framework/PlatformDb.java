/* Stand-in for the cn.sharesdk share and sign-in service (not served): the stored account of a
   platform, always empty here. */
package cn.sharesdk.framework;

public class PlatformDb {

    public String exportData() {
        return "{}";
    }
}
