/*
 * Runs HTTPS requests through a Volley queue for the KR request manager and keeps each successful
 * response for lookup by request id. initService must run first, since it builds the queue and the
 * response map that the other methods use. createRequestHttps registers a KRRequest, queues a
 * Volley request and returns the id at once. On success the response is stored under that id and
 * the request's pending count drops; on failure the request gets an error. Callers read the
 * status, headers and body by id and free the entry with deleteHttpsResponse, while onStop cancels
 * requests still in flight.
 */
package com.elrozo.android.kr.service.impl.https;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEvents;
import com.elrozo.android.kr.service.IKRServiceHttps;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class KRHttps implements IKRService, IKRServiceActivityEvents, IKRServiceHttps {

	private static final String TAG = "KRHttps";
	private Activity mActivity;
	/**
	 * Holds only successful responses, keyed by KRRequest id, until deleteHttpsResponse removes
	 * them.
	 */
	private HashMap<Integer, NetworkResponse> mResponses;
	private RequestQueue mVQueue;

	@Override
	public void onNewIntent(Intent i) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
		if (mVQueue != null) {
			// Only requests tagged with this activity are cancelled, and every request from
			// createRequestHttps carries that tag. A cancelled request gets no callback, so its
			// KRRequest ends here, with status 60 as for an error with no HTTP response.
			mVQueue.cancelAll(this.mActivity);
			KRRequestsManager.getInstance().markPendingRequestsErrorByType(KRRequest.SRV_HTTPS, KRRequest.REQ_TYPE_HTTPS_REQUEST, KRRequest.REQ_ERR_HTTPS, "statusCode:60 createRequestHttps: cancelled as the activity stopped");
		}
	}

	@Override
	public int getServiceStatus() {
		// Gives 1 once initService has built the queue and -1 before then.
		if (mVQueue != null)
			return 1;
		return -1;
	}

	@Override
	public boolean initService(Hashtable<String, String> params, Activity activity) {
		mActivity = activity;
		mVQueue = Volley.newRequestQueue(activity.getBaseContext());
		mResponses = new HashMap<Integer, NetworkResponse>();

		return true;
	}

	@Override
	public int createRequestHttps(final String method, final String url, final String headers, final String bodyEncoded) {
		Log.d(TAG, "Creating https request to:" + url);
		final KRRequest request = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_HTTPS, KRRequest.REQ_TYPE_HTTPS_REQUEST);
		Map<String, String> headersMap = new HashMap<String, String>();
		// Each line is split at its first colon and both sides are trimmed. For example, "X: a:b"
		// becomes key "X" with value "a:b". A line with no colon maps to an empty value, and a
		// repeated name keeps its last value. An empty line is skipped.
		String[] headersSplit = headers.split("\n");
		for (String header : headersSplit) {
			String[] header_field = header.split(":", 2);
			if (header_field[0].trim().length() > 0)
				headersMap.put(header_field[0].trim(), header_field.length > 1 ? header_field[1].trim() : "");

		}
		// Only the exact string "POST" selects POST, so null, "post" or "PUT" all fall back to
		// GET.
		int methodInt = method != null && method.equals("POST") ? Request.Method.POST : Request.Method.GET;
		KRHttpsRequest httpsReq = new KRHttpsRequest(methodInt, url, headersMap, bodyEncoded, new Response.Listener<NetworkResponse>() {
			@Override
			public void onResponse(NetworkResponse response) {
				Log.d(TAG, "HTTPS response: " + response.statusCode);
				// The response is stored before decPending, so once the request stops pending its
				// data can already be read.
				mResponses.put(request.mId, response);
				request.decPending();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// When an HTTP response arrived, such as a 404, its status becomes the error code.
				// A timeout or failed connection has no response and uses REQ_ERR_HTTPS. Nothing
				// goes into mResponses in either case.
				int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : KRRequest.REQ_ERR_HTTPS;
				String msg = String.format("statusCode:%d createRequestHttps(%s,%s,%s): %s",
						statusCode,
						method, url, headers,
						error);
				request.setError(statusCode, msg);
				Log.d(TAG, "HTTPS error: " + msg);
			}
		});
		// This tag is what lets cancelAll in onStop find the request.
		httpsReq.setTag(mActivity);
		mVQueue.add(httpsReq);
		return request.mId;
	}

	@Override
	public int getHttpsResponseCode(int requestId) {
		NetworkResponse response = mResponses.get(requestId);
		// Gives -1 for an unknown id, a failed request, one still in flight or one already
		// deleted.
		if (response == null)
			return -1;
		return response.statusCode;
	}

	@Override
	public String getHttpsResponseHeaders(int requestId) {
		NetworkResponse response = mResponses.get(requestId);
		if (response == null)
			return "";
		StringBuilder b = new StringBuilder();
		// Each header is written as "name:value\n" with no space, in the map's iteration order.
		for (String key : response.headers.keySet()) {
			b.append(key);
			b.append(":");
			b.append(response.headers.get(key));
			b.append("\n");
		}
		return b.toString();
	}

	@Override
	public byte[] getHttpsResponseData(int requestId) {
		// An unknown id yields a one-element array holding 0 rather than null, so a -1 from
		// getHttpsResponseCode is what marks the missing case.
		byte[] res = { 0 };
		NetworkResponse response = mResponses.get(requestId);
		if (response == null)
			return res;
		return response.data;
	}

	@Override
	public void deleteHttpsResponse(int requestId) {
		// Removing an id that is not stored does nothing; after removal the getters return their
		// not-found values.
		mResponses.remove(requestId);
	}
}
