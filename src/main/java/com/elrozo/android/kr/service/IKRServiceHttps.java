/*
 * Creating a request takes method, URL, header and body strings and returns an int; each response
 * call takes an int key.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceHttps {
    // Request lifecycle
    int createRequestHttps(String method, String url, String headers, String body);
    void deleteHttpsResponse(int responseKey);

    // Response access
    int getHttpsResponseCode(int responseKey);
    String getHttpsResponseHeaders(int responseKey);
    byte[] getHttpsResponseData(int responseKey);
}
