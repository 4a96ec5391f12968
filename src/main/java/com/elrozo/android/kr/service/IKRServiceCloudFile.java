/*
 * Named cloud files: push, pull and delete each return a request id, and a pulled file's text is
 * read from the cache.
 */
package com.elrozo.android.kr.service;

public interface IKRServiceCloudFile {
    int createRequestPushCloudFile(String name, String content, boolean compress);
    int createRequestPullCloudFile(String name);
    String getCachedCloudFile(String name);
    int createRequestDeleteCloudFile(String name);
}
