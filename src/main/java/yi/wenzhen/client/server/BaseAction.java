/*
 * Shared base for server calls that holds the context and a SyncHttpClient and converts between
 * JSON and beans through JsonMananger. A subclass serializes a request to JSON and passes it to
 * getRequest. getRequest posts that JSON to one fixed endpoint and un-gzips the reply. The reply
 * text then goes to getResult, which gives null for an empty reply instead of parsing it.
 */
package yi.wenzhen.client.server;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

import yi.wenzhen.client.server.network.http.HttpException;
import yi.wenzhen.client.server.network.http.RequestParams;
import yi.wenzhen.client.server.network.http.SyncHttpClient;
import yi.wenzhen.client.server.utils.NLog;
import yi.wenzhen.client.server.utils.json.JsonMananger;
import yi.wenzhen.client.utils.GZIP;

public class BaseAction {

	protected final String CONTENT_TYPE = "application/json";
	protected final String ENCODING = "utf-8";

	protected Context mContext;
	protected SyncHttpClient httpManager;

	public BaseAction(Context context) {
		this.mContext = context;
		httpManager = SyncHttpClient.getInstance(context);
	}

	/**
	 * Use for convert JSON string into T class entity
	 *
	 * @param clazz
	 * @param content
	 * @return
	 * @throws HttpException
	 */
	public <T> T jsonToBean(String content, Class<T> clazz) throws HttpException {
		return JsonMananger.jsonToBean(content, clazz);
	}

	/**
	 * Use for convert JSON string into List
	 *
	 * @param clazz
	 * @param content
	 * @param <T>
	 * @return
	 * @throws HttpException
	 */
	public <T> List<T> jsonToList(String content, Class<T> clazz) throws HttpException {
		return JsonMananger.jsonToList(content, clazz);
	}


	public String BeanTojson(Object obj) throws HttpException {
		return JsonMananger.beanToJson(obj);
	}

	/**
	 * 获取请求的URL
	 *
	 * @param companyId
	 * @return
	 */
	protected String getURL(String companyId) {
		return getURL(companyId, new String[]{});
	}

	/**
	 * Builds the base address, then companyId, then each param. A slash goes before a param only
	 * when the text so far does not already end with one, so params "a/" and "b" add "a/b" rather
	 * than "a//b". A null array adds nothing after companyId.
	 */
	protected String getURL(String companyId, String... urlParams) {
		StringBuilder sb = new StringBuilder("https://www.service.example/YWZ_CHAT/ywz/sp_ywz_back_interface");
		sb.append(companyId);
		if (null != urlParams) {
			for (String param : urlParams) {
				if (!sb.toString().endsWith("/")) {
					sb.append("/");
				}
				sb.append(param);
			}
		}
		return sb.toString();
	}

	/**
	 * 发起请求,返回结果
	 *
	 * @param requestStr
	 * @return
	 * @throws HttpException
	 */
	protected String getRequest(String requestStr) throws HttpException {
		NLog.i("Http", "requestJson = " + requestStr);
		// Stays empty when decompression throws, so getResult then returns null rather than
		// parsing anything.
		String resultStr = "";
		StringEntity entity = null;
		try {
			entity = new StringEntity(requestStr, ENCODING);
			entity.setContentType(CONTENT_TYPE);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The server receives the request JSON as the value of the single parameter inParameter.
		params.put("inParameter", requestStr);

		// Always posts to this fixed address without consulting getURL. post returns the body
		// text, so the calling thread waits for the reply.
		String result = httpManager.post(mContext, "https://www.service.example/YWZ_CHAT/ywz/sp_ywz_back_interface", params);
		NLog.i("Http", "result = " + result);
		try {
			// The reply is treated as gzip-compressed and is decompressed before it is logged and
			// returned.
			resultStr = GZIP.unCompress(result);
		} catch (IOException e) {
			e.printStackTrace();
		}

		NLog.i("Http", "result = " + resultStr);
		return resultStr;
	}

	protected <T> T getResult(String json, Class<T> clazz) throws HttpException {
		NLog.i("Http", "result = " + json);
		// TextUtils.isEmpty is true for both null and "", so an empty reply gives null and callers
		// must check for it.
		return !TextUtils.isEmpty(json) ? JsonMananger.jsonToBean(json, clazz) : null;
	}

	protected <T> T getDataResult(String result, Class<T> clazz) throws HttpException {

		NLog.i("Http", "result = " + result);
		return !TextUtils.isEmpty(result) ? JsonMananger.jsonToBean(result, clazz) : null;
	}

	protected String getSendCodeURL() {
		return "http://api.sms.ronghub.com/sendCode.json";

	}

	private static final String SENDCODEDOMAIN = "http://api.sms.ronghub.com/sendCode.json";

	protected String getURL() {
		return "https://www.service.example/YWZ_CHAT/ywz/sp_ywz_back_interface";
	}
}
