package com.elrozo.android.kr.service.impl.https;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The Volley request behind KRHttps: sends the given headers, and the body's bytes when there is a
 * body, and delivers the whole NetworkResponse to the listener. A Content-Type header (in any case)
 * is the body's content type: Volley sends it once, with the body.
 */
public class KRHttpsRequest extends Request<NetworkResponse> {

	private final Map<String, String> mHeaders;
	private final String mBody;
	private String mContentType;
	private final Response.Listener<NetworkResponse> mListener;

	public KRHttpsRequest(int method, String url, Map<String, String> headers, String body,
			Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mHeaders = new HashMap<String, String>(headers);
		for (String name : headers.keySet())
			if (name.equalsIgnoreCase("Content-Type"))
				mContentType = mHeaders.remove(name);
		mBody = body;
		mListener = listener;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeaders;
	}

	@Override
	public String getBodyContentType() {
		return mContentType != null ? mContentType : super.getBodyContentType();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if (mBody == null)
			return super.getBody();
		return mBody.getBytes(StandardCharsets.UTF_8);
	}

	@Override
	protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
		return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(NetworkResponse response) {
		mListener.onResponse(response);
	}
}
