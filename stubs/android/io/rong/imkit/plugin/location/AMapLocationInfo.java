/* Stand-in for the IM kit (not served): a located place. */
package io.rong.imkit.plugin.location;

public class AMapLocationInfo {
    private final String city;

    public AMapLocationInfo(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
