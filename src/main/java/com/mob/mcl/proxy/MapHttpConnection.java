/*
 * Presents a response already held in a HashMap as an HttpConnection, so callbacks written for
 * real connections can read it. The status code, the body text and a nested header map are each
 * read out of the map under a decoded key. The body backs both the input and the error stream, and
 * the header view always carries one extra entry holding the cached flag as text. A null map gives
 * response code -1 and the decoded default body.
 */
package com.mob.mcl.proxy;

import com.mob.tools.network.HttpConnection;

import app.crypto2.StringDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于Map的HTTP连接，通过Map来满足HttpConnection接口
 *
 */
public class MapHttpConnection implements HttpConnection {

	private HashMap<String, Object> data;
	/**
	 * True when the map came from an APC proxy reply and false when it came from the long link, as
	 * ProxyRequestHandler constructs it; it is exposed only through getHeaderFields.
	 */
	private boolean cached;

	public MapHttpConnection(HashMap<String, Object> data) {
		this.data = data;
		this.cached = false;
	}

	public MapHttpConnection(HashMap<String, Object> data, boolean cached) {
		this.data = data;
		this.cached = cached;
	}

	/**
	 * 获取错误流
	 */
	@Override
	public InputStream getErrorStream() throws IOException {
		// Builds a new stream over the same body bytes as getInputStream, so error reads and
		// normal reads see identical content.
		return new ByteArrayInputStream(getBodyBytes());
	}

	/**
	 * 获取响应头，以键值对形式返回
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Map<String, List<String>> getHeaderFields() throws IOException {
		HashMap<String, List<String>> map = new HashMap<String, List<String>>();
		ArrayList<String> list = new ArrayList<String>();
		// The flag is stored in its string form, for example "true", before the real headers are
		// copied, so a real header with the same name replaces it.
		list.add(String.valueOf(cached));
		map.put(StringDecoder.decode(""), list);
		if (data != null && data.containsKey(StringDecoder.decode(""))) {
			HashMap<String, Object> headers = (HashMap<String, Object>)data.get(StringDecoder.decode(""));
			if (headers != null) {
				for (Map.Entry<String, Object> header : headers.entrySet()) {
					// String values are wrapped in a one-element list, List values are used as
					// given, and values of any other type are dropped.
					if (header.getValue() instanceof String) {
						ArrayList<String> values = new ArrayList<String>();
						values.add((String)header.getValue());
						map.put(header.getKey(), values);
					} else if (header.getValue() instanceof List) {
						map.put(header.getKey(), (List<String>)header.getValue());
					}
				}
			}
		}
		return map;
	}

	/**
	 * 获取输入流
	 */
	@Override
	public InputStream getInputStream() throws IOException {
		return new ByteArrayInputStream(getBodyBytes());
	}

	/**
	 * 获取http响应码
	 */
	@Override
	public int getResponseCode() throws IOException {
		return data != null ? (Integer)data.get(StringDecoder.decode("")) : -1;
	}

	private byte[] getBodyBytes() {
		String body = StringDecoder.decode("");
		if (data != null && data.containsKey(StringDecoder.decode(""))) {
			body = (String)data.get(StringDecoder.decode(""));
		}
		// String.getBytes with no argument encodes with the platform default charset.
		return body.getBytes();
	}

	public HashMap<String, Object> getData() {
		return data;
	}

}
