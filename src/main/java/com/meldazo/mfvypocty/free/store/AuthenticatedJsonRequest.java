/*
 * Builds the store's HTTP requests on top of Volley's JSON object request. Volley calls getHeaders
 * when it sends the request and parseNetworkResponse with the raw reply, and both overrides only
 * add to what the superclass already does.
 */
package com.meldazo.mfvypocty.free.store;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request that sends the store credentials with HTTP Basic authentication. A null user name
 * sends no Authorization header. An empty response body (for example a bare 200 or 204) is
 * delivered as an empty JSONObject instead of a parse error.
 */
public class AuthenticatedJsonRequest extends JsonObjectRequest {

	private final String userName;
	private final String password;

	public AuthenticatedJsonRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
			String userName, String password) {
		super(method, url, jsonRequest, listener, errorListener);
		this.userName = userName;
		this.password = password;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// The superclass returns an immutable empty map, so it is copied.
		Map<String, String> headers = new HashMap<>(super.getHeaders());
		if (userName != null) {
			String credentials = userName + ":" + password;
			// NO_WRAP keeps Base64 from appending a line break, which would otherwise end up
			// inside the header value. For user "ann" and password "pw" the header is "Basic "
			// followed by the encoding of "ann:pw".
			String encoded = Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
			headers.put("Authorization", "Basic " + encoded);
		}
		return headers;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		// Trimming the decoded text means a body of only whitespace also counts as empty. Cache
		// headers are still parsed, so the reply is cached like any other success.
		if (response.data == null || new String(response.data, StandardCharsets.UTF_8).trim().isEmpty()) {
			return Response.success(new JSONObject(), HttpHeaderParser.parseCacheHeaders(response));
		}
		return super.parseNetworkResponse(response);
	}
}
