/*
 * Keeps one shared registry of request objects, keyed by id, so callers can look them up, filter
 * them by type or extra tag, and mark groups of them done or failed for a given srv value. Every
 * read or write of the map holds the map's monitor. The filter methods copy matches into a new
 * list under that lock, so the mark methods update the requests after the lock is released. Status
 * and error text are derived from each request's pending count and error code.
 */
package com.elrozo.android.kr.service;

import java.util.ArrayList;
import java.util.HashMap;

public class KRRequestsManager {

    /**
     * Created lazily on the first getInstance call.
     */
    private static KRRequestsManager singleton;

    /**
     * Keyed by each request's mId, so putting a request whose id is already present replaces the
     * earlier entry.
     */
    private final HashMap<Integer, KRRequest> requests = new HashMap<>();

    private KRRequestsManager() {
    }

    public static KRRequestsManager getInstance() {
        if (singleton == null) singleton = new KRRequestsManager();
        return singleton;
    }

    public KRRequest createRequest(int srv, int type) {
        KRRequest req = new KRRequest(srv, type);
        putRequest(req);
        return req;
    }

    public void deleteRequest(int requestId) {
        synchronized (requests) {
            requests.remove(requestId);
        }
    }

    public KRRequest getRequest(int requestId) {
        synchronized (requests) {
            return requests.get(requestId);
        }
    }

    public String getRequestErrorMessage(int requestId) {
        KRRequest req = getRequest(requestId);
        if (req == null) return "";
        // A request that is still pending reports no message even if an error code is set, and a
        // negative pending count also falls through to the empty string.
        if (req.mPending > 0) return "";
        else if (req.mPending == 0 && req.mErrorCode != 0) return req.mErrorMsg;
        else return "";
    }

    // -1: unknown request, 1: still pending, 0: done, otherwise the error code
    public int getRequestStatus(int requestId) {
        KRRequest req = getRequest(requestId);
        if (req == null) return -1;
        if (req.mPending > 0) return 1;
        if (req.mPending == 0) {
            if (req.mErrorCode != 0) return req.mErrorCode;
            else return 0;
        }
        // Reached only when mPending is negative, so such a request reads the same as an unknown
        // id.
        return -1;
    }

    public ArrayList<KRRequest> getRequestsByExtra(String extra) {
        ArrayList<KRRequest> res = new ArrayList<>();
        synchronized (requests) {
            for (KRRequest r : requests.values()) {
                // A null extra never matches, so passing null returns an empty list rather than
                // the requests whose extra is null.
                if (r.mExtra != null && r.mExtra.equals(extra)) {
                    res.add(r);
                }
            }
        }
        return res;
    }

    public ArrayList<KRRequest> getRequestsByType(int type) {
        ArrayList<KRRequest> res = new ArrayList<>();
        synchronized (requests) {
            for (KRRequest r : requests.values()) {
                if (r.mType == type) {
                    res.add(r);
                }
            }
        }
        return res;
    }

    public void markPendingRequestsErrorByExtra(int srv, String extra, int errorCode, String errorMsg) {
        ArrayList<KRRequest> reqs = getRequestsByExtra(extra);
        for (KRRequest r : reqs) {
            // Requests whose pending count is already 0 keep their current error;
            // markRequestsErrorByType, unlike this method, does not skip them.
            if (r.mSrv == srv && r.mPending > 0) {
                r.setError(errorCode, errorMsg);
            }
        }
    }

    public void markPendingRequestsErrorByType(int srv, int type, int errorCode, String errorMsg) {
        ArrayList<KRRequest> reqs = getRequestsByType(type);
        for (KRRequest r : reqs) {
            if (r.mSrv == srv && r.mPending > 0) {
                r.setError(errorCode, errorMsg);
            }
        }
    }

    public void markRequestsDoneByExtra(int srv, String extra) {
        ArrayList<KRRequest> reqs = getRequestsByExtra(extra);
        for (KRRequest r : reqs) {
            // Applied whatever the request's pending state is.
            if (r.mSrv == srv) r.setDone();
        }
    }

    public void markRequestsDoneByType(int srv, int type) {
        ArrayList<KRRequest> reqs = getRequestsByType(type);
        for (KRRequest r : reqs) {
            if (r.mSrv == srv) r.setDone();
        }
    }

    public void markRequestsErrorByType(int srv, int type, int errorCode, String errorMsg) {
        ArrayList<KRRequest> reqs = getRequestsByType(type);
        for (KRRequest r : reqs) {
            // There is no pending check here, so requests that have already finished get their
            // error overwritten too.
            if (r.mSrv == srv) r.setError(errorCode, errorMsg);
        }
    }

    public void putRequest(KRRequest req) {
        synchronized (requests) {
            requests.put(req.mId, req);
        }
    }

}
