/*
 * Gives CallServer a typed reply: the body bytes are decoded as UTF-8 and mapped onto clazz by
 * fastjson.
 */
package yi.wenzhen.client.https;

import com.alibaba.fastjson.JSON;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.RestRequest;

import java.nio.charset.StandardCharsets;

/**
 * Request whose reply body (plain UTF-8 JSON) is parsed into clazz with fastjson.
 */
public class JavaBeanRequest<T> extends RestRequest<T> {

    private Class<T> clazz;

    /**
     * Defaults to GET.
     */
    public JavaBeanRequest(String url, Class<T> clazz) {
        this(url, RequestMethod.GET, clazz);
    }

    public JavaBeanRequest(String url, RequestMethod requestMethod, Class<T> clazz) {
        super(url, requestMethod);
        this.clazz = clazz;
    }

    @Override
    public T parseResponse(byte[] responseBody) {
        String result = new String(responseBody, StandardCharsets.UTF_8);
        // If fastjson returns null (an empty body, for one), CallServer's listener reports that as
        // PARSE_ERROR instead of calling onSucceed.
        return JSON.parseObject(result, clazz);
    }
}
