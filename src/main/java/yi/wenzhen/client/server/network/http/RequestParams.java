package yi.wenzhen.client.server.network.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters of a post, kept in the order they were put.
 */
public class RequestParams {

    private Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
