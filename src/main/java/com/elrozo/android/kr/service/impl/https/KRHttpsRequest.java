package com.elrozo.android.kr.service.impl.https;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The Volley request behind KRHttps: sends the given headers, and the body's bytes when there is a
 * body, and delivers the whole NetworkResponse to the listener.
 */
public class KRHttpsRequest extends Request<NetworkResponse> {

	private final Map<String, String> mHeaders;
	private final String mBody;
	private final Response.Listener<NetworkResponse> mListener;

	public KRHttpsRequest(int method, String url, Map<String, String> headers, String body,
			Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mHeaders = headers;
		mBody = body;
		mListener = listener;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeaders;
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
