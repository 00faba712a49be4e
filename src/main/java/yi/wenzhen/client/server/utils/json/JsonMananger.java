package yi.wenzhen.client.server.utils.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;
import java.util.Map;

import yi.wenzhen.client.server.network.http.HttpException;

/**
 * JSON conversions with fastjson. The methods that throw HttpException wrap parse errors in it;
 * json2List and bean2Json do the same work without the checked exception.
 */
public class JsonMananger {

    public static <T> T jsonToBean(String json, Class<T> cls) throws HttpException {
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            throw new HttpException(e);
        }
    }

    public static <T> List<T> jsonToList(String json, Class<T> cls) throws HttpException {
        try {
            return JSON.parseArray(json, cls);
        } catch (Exception e) {
            throw new HttpException(e);
        }
    }

    public static <T> List<T> json2List(String json, Class<T> cls) {
        return JSON.parseArray(json, cls);
    }

    public static String beanToJson(Object obj) throws HttpException {
        try {
            return bean2Json(obj);
        } catch (Exception e) {
            throw new HttpException(e);
        }
    }

    /**
     * Null values are left out; an object used twice is written out twice.
     */
    public static String bean2Json(Object obj) {
        return JSON.toJSONString(obj, SerializerFeature.DisableCircularReferenceDetect);
    }

    /**
     * Reads a JSON object; values that are not strings come back as their text.
     */
    public static Map<String, String> JsonToMap(String json) throws HttpException {
        try {
            return JSON.parseObject(json, new TypeReference<Map<String, String>>() {
            });
        } catch (Exception e) {
            throw new HttpException(e);
        }
    }
}
