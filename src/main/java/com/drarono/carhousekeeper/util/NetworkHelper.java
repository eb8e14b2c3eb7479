/*
 * Runs HTTP GET and POST requests on the shared client from KssHttpClient.getReUsedInstance. It
 * returns the body as a UTF-8 string or as a parsed result. Every request path ends in
 * parseResponseToString, which reads the body and then throws HttpResponseException for any status
 * of 300 or above. The parser overloads call the matching string overload and return null when the
 * body is null or no parser is given. Overloads that take a CancelableHttpTask register the
 * request with it before executing, and a null task is allowed.
 */
package com.drarono.carhousekeeper.util;

import com.drarono.carhousekeeper.interfaces.AskJsonParser;
import com.drarono.carhousekeeper.interfaces.CancelableHttpTask;
import com.drarono.template.commonlib.json.JsonParser;
import com.drarono.template.commonlib.net.httpclientcofig.KssHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetworkHelper {

	/**
	 * 解析Http返回值成字符串
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public static String parseResponseToString(HttpResponse response)
			throws Exception {

		// The body is read before the status is checked, so on an error status the entity is still
		// consumed and its text is discarded along with the exception. A response without an
		// entity returns null.
		StatusLine status = response.getStatusLine();
		String data = null;
		HttpEntity temp = response.getEntity();
		if (temp != null) {
			/**
			 * 构造一个使用其它另一Entity的内容的新实体，其长度尚未确定。参数:temp（string）-
			 * 另一实体，其内容必需被缓冲，这样此实体可以返回多次。以字符串的形式来获取内容的首选方法是使用工具类
			 * EntityUtils.toString(org.apache.http.HttpEntity,java.lang.String)，
			 * 这样我们可以通过使用特定字符集，或者通过解析Content-Type头信息中定义的数据类型，来明确的控制内容被解码的过程。
			 */
			HttpEntity entity = new BufferedHttpEntity(temp);
			/**
			 * 读取实体的完整内容，并且将其转换成字符串。这个方法内部会消耗此实体的内容流。如果这个实体是可重复的，
			 * 这个方法就可以多次被调用。参数:entity（HttpEntity）-要读取的实体
			 * encoding（String）-用于解码字节为字符的字符集名称(Content-Encoding需求).
			 * 如果为null，则要使用默认的系统编码格式。抛出:ParseException(如果头部元素不能被解析)
			 * UnsupportedEncodingException(如果不支持字符编码)返回：内容如果实体不为空， 如果实体是空，则为null
			 */
			data = EntityUtils.toString(entity, HTTP.UTF_8);
		}
		int statusCode = status.getStatusCode();
		// Redirect codes in the 3xx range also throw here, not only 4xx and 5xx.
		if (statusCode >= 300) {
			/**
			 * 如果响应状态码表明是失败，那么就终止执行
			 */
			throw new HttpResponseException(status.getStatusCode(),
					status.getReasonPhrase());
		}
		return data;
	}

	/**
	 * 返回响应字符串
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public static String doGet(String url) throws Exception {
		HttpClient httpClient=KssHttpClient.getReUsedInstance();
		HttpGet httpGet = new HttpGet(url);
		HttpResponse httpResponse = httpClient.execute(httpGet);

		/**
		 * 状态码不小于300时抛出异常，否则返回响应字符串
		 */
		String jsonString = parseResponseToString(httpResponse);
		return jsonString;
	}

	/**
	 * 返回解析后的结果
	 * 
	 * @param url
	 * @param parser
	 * @return
	 * @throws Exception
	 */
	public static <T> T doGet(String url, JsonParser<T> parser)
			throws Exception {
		// Exceptions from the request or from the status check propagate to the caller. The parser
		// is called only on a non-null body.
		String jsonString = doGet(url);
		T result = null;
		if (jsonString != null && parser != null) {
			result = parser.parseJsonToResult(jsonString);
		}
		return result;
	}

	/**
	 * @param task
	 * @param url
	 * @param parser
	 * @return
	 * @throws Exception
	 */
	public static <T> T doGet(CancelableHttpTask task, String url,
								   AskJsonParser<T> parser) throws Exception {
		String jsonString = doGet(task, url);
		T result = null;
		if (jsonString != null && parser != null) {
			result = parser.parseJsonToResult(jsonString);
		}
		return result;
	}

	/**
	 * @param task
	 * @param url
	 * @param parser
	 * @return
	 * @throws Exception
	 */
	public static <T> T doGet(CancelableHttpTask task, String url,
								   JsonParser<T> parser) throws Exception {
		String jsonString = doGet(task, url);
		T result = null;
		if (jsonString != null && parser != null) {
			result = parser.parseJsonToResult(jsonString);
		}
		return result;
	}

	/**
	 * @param task
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public static String doGet(CancelableHttpTask task, String url)
			throws Exception {
		HttpClient httpClient=KssHttpClient.getReUsedInstance();
		HttpGet httpGet = new HttpGet(url);
		// The request is handed to the task before execute runs. With a null task it is sent
		// without being registered.
		if (task != null) {
			task.addRequest(httpGet);
		}
		HttpResponse httpResponse = httpClient.execute(httpGet);

		/**
		 * 状态码不小于300时抛出异常，否则返回响应字符串
		 */
		String jsonString = parseResponseToString(httpResponse);
		return jsonString;
	}

	/**
	 * 上传数据，返回响应字符串
	 * 
	 * @param url
	 * @param requestValue
	 * @return
	 * @throws Exception
	 */
	public static String doPost(String url, String requestValue)
			throws Exception {
		HttpClient httpClient=KssHttpClient.getReUsedInstance();
		HttpPost httpPost = new HttpPost(url);

		// The header says form-urlencoded, but the body is requestValue's raw bytes, so callers
		// must build and encode the form text themselves, for example with encode. getBytes() here
		// uses the platform default charset, and a null requestValue throws NullPointerException.
		httpPost.setHeader("Content-Type",
				"application/x-www-form-urlencoded");

		/**
		 * 在POST方式中的实体(entity)参数
		 */
		HttpEntity bArray = new ByteArrayEntity(requestValue.getBytes());
		httpPost.setEntity(bArray);

		HttpResponse httpResponse = httpClient.execute(httpPost);

		/**
		 * 状态码不小于300时抛出异常，否则返回响应字符串
		 */
		String jsonString = parseResponseToString(httpResponse);
		return jsonString;
	}

	/**
	 * @param url
	 * @param requestValue
	 * @param parser
	 * @return
	 * @throws Exception
	 */
	public static <T> T doPost(String url, String requestValue,
								   JsonParser<T> parser) throws Exception {
		String jsonString = doPost(url, requestValue);
		T result = null;
		if (jsonString != null && parser != null) {
			result = parser.parseJsonToResult(jsonString);
		}
		return result;
	}

	/**
	 * @param task
	 * @param url
	 * @param requestValue
	 * @param parser
	 * @return
	 * @throws Exception
	 */
	public static <T> T doPost(CancelableHttpTask task, String url,
								   String requestValue, JsonParser<T> parser) throws Exception {
		String jsonString = doPost(task, url, requestValue);
		T result = null;
		if (jsonString != null && parser != null) {
			result = parser.parseJsonToResult(jsonString);
		}
		return result;
	}

	/**
	 * @param task
	 * @param url
	 * @param requestValue
	 * @return
	 * @throws Exception
	 */
	public static String doPost(CancelableHttpTask task, String url,
								String requestValue) throws Exception {
		HttpClient httpClient=KssHttpClient.getReUsedInstance();
		HttpPost httpPost = new HttpPost(url);

		httpPost.setHeader("Content-Type",
				"application/x-www-form-urlencoded");

		/**
		 * 在POST方式中的实体(entity)参数
		 */
		HttpEntity bArray = new ByteArrayEntity(requestValue.getBytes("UTF-8"));
		httpPost.setEntity(bArray);

		if (task != null) {
			task.addRequest(httpPost);
		}
		HttpResponse httpResponse = httpClient.execute(httpPost);

		/**
		 * 状态码不小于300时抛出异常，否则返回响应字符串
		 */
		String jsonString = parseResponseToString(httpResponse);
		return jsonString;
	}

	/**
	 * 对http提交的值进行编码
	 * 
	 * @param param
	 * @return
	 */
	public static String encode(String param) {
		// Returns "" for null input or an unsupported charset. Otherwise it URL-encodes as UTF-8
		// and turns spaces into '+', so "a b&c" becomes "a+b%26c".
		String str = "";
		try {
			if (param == null)
				str = "";
			else
				str = URLEncoder.encode(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			str = "";
		}
		return str;
	}
}
