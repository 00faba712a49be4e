package yi.wenzhen.client.server.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One server call: the procedure name and its parameters, sent as the JSON
 * {"sp_name":"sp_x","map":{...}} in the form field inParameter.
 */
public class BaseRequest {

    private String sp_name;
    private Map<String, Object> map = new LinkedHashMap<>();

    public BaseRequest(String sp_name) {
        this.sp_name = sp_name;
    }

    /**
     * Adds one parameter; a null value is left out of the JSON.
     */
    public BaseRequest buildMap(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public String getSp_name() {
        return sp_name;
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
