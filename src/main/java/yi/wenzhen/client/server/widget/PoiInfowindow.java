/*
 * Supplies AMap with one custom info-window view for markers: the layout is inflated on the first
 * request, and the same view is reused for every marker after that. Rendering only clears the
 * background to transparent, and getInfoContents returns null.
 */
package yi.wenzhen.client.server.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

import yi.wenzhen.client.R;

public class PoiInfowindow implements AMap.InfoWindowAdapter {

    Context mContext;
    View infoWindow = null;

    public PoiInfowindow(Context context){
        mContext = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if(infoWindow == null){
            infoWindow = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_poiwindow, null);
        }
        // render runs on every request, even when the view is reused.
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * 自定义infowindow窗口
     */
    public void render(Marker marker, View view) {
        view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
