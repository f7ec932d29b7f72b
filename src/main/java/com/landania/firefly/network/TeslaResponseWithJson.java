package com.landania.firefly.network;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Json请求返回对象
 *
 */
public class TeslaResponseWithJson extends CMBCResponseWithJson {

	/**
	 * Holds the raw response body; subclasses may replace it with a decoded form.
	 */
	private String output;// 返回域
	protected List<Cookie> cookies;

	public TeslaResponseWithJson() {
	}

	/**
	 * Copy constructor; the cookie list is shared with the source object, not copied.
	 */
	public TeslaResponseWithJson(TeslaResponseWithJson teslaResponseWithJson) {
		super(teslaResponseWithJson);
		this.output = teslaResponseWithJson.getOutput();
		this.cookies = teslaResponseWithJson.getCookies();

	}

	/**
	 * 获取返回的Cookies
	 *
	 * @return cookies [返回的Cookies]
	 */
	public List<Cookie> getCookies() {
		return cookies;
	}

	/**
	 * 获取返回域
	 *
	 * @return output [返回域]
	 */
	public String getOutput() {
		return output;
	}

	/**
	 * 设置返回Cookies
	 *
	 * @param cookies [返回的Cookies]
	 */
	public void setCookies(List<Cookie> cookies) {
		this.cookies = cookies;
	}

	/**
	 * 设置返回域
	 *
	 * @param output [返回域]
	 */
	public void setOutput(String output) {
		this.output = output;
	}

}
