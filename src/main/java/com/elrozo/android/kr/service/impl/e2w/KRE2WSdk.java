package com.elrozo.android.kr.service.impl.e2w;

import android.app.Activity;
import android.util.Log;

import e2w.sdk.E2WSdk;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceAuth;
import com.elrozo.android.kr.service.IKRServiceCloudFile;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Sign-in and cloud files through the E2W SDK. Auth requests are made under SRV_E2W, cloud file
 * requests under SRV_E2W_CLOUD. A file is stored as its UTF-8 bytes, gzipped when pushed with
 * compress. mCloudFiles holds the content of each file pulled, until the file is deleted.
 */
public class KRE2WSdk implements IKRService, IKRServiceAuth, IKRServiceCloudFile
{
	private static final String TAG = "services.KRE2WSdk";

	private boolean inited = false;
	private final Hashtable<String, String> mCloudFiles = new Hashtable<>();

	@Override
	public boolean initService(Hashtable<String, String> params, Activity activity)
	{
		String appId = params.get("e2w_appid");
		if (appId == null)
		{
			Log.e(TAG, "service params missing: e2w_appid");
			return false;
		}

		E2WSdk.init(appId);
		inited = true;
		return true;
	}

	@Override
	public int getServiceStatus()
	{
		return inited ? 1 : 0;
	}

	/** A callback that ends the request: done, or the error code with the SDK's message. */
	private static <T> E2WSdk.Callback<T> ending(final KRRequest req, final int errorCode)
	{
		return (result, error) -> {
			if (error == null)
				req.setDone();
			else
				req.setError(errorCode, error);
		};
	}

	@Override
	public int createRequestDoAuth()
	{
		KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_E2W, KRRequest.REQ_TYPE_AUTH);
		E2WSdk.login(ending(req, KRRequest.REQ_ERR_AUTH));
		return req.mId;
	}

	@Override
	public boolean isAuth()
	{
		return E2WSdk.isLoggedIn();
	}

	@Override
	public void doDeauth()
	{
		E2WSdk.logout();
	}

	@Override
	public int createRequestPushCloudFile(String name, String content, boolean compress)
	{
		KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_E2W_CLOUD, KRRequest.REQ_TYPE_CLOUDFILE_PUSH);
		try
		{
			byte[] data = content.getBytes(StandardCharsets.UTF_8);
			if (compress)
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try (GZIPOutputStream gzip = new GZIPOutputStream(out)) { gzip.write(data); }
				data = out.toByteArray();
			}
			E2WSdk.upload(name, data, ending(req, KRRequest.REQ_ERR_CLOUDFILE_PUSH));
		}
		catch (IOException ex)
		{
			req.setError(KRRequest.REQ_ERR_CLOUDFILE_PUSH, "createRequestPushCloudFile: " + ex);
		}
		return req.mId;
	}

	@Override
	public int createRequestPullCloudFile(String name)
	{
		KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_E2W_CLOUD, KRRequest.REQ_TYPE_CLOUDFILE_PULL);
		E2WSdk.download(name, (data, error) -> {
			if (error != null)
			{
				req.setError(KRRequest.REQ_ERR_CLOUDFILE_PULL, error);
				return;
			}
			try
			{
				// UTF-8 text never starts with the gzip magic 1f 8b (0x8b cannot follow 0x1f in
				// UTF-8), so the header alone tells a compressed file from a plain one.
				if (data.length > 1 && data[0] == (byte) 0x1f && data[1] == (byte) 0x8b)
				{
					try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) { data = gzip.readAllBytes(); }
				}
				mCloudFiles.put(name, new String(data, StandardCharsets.UTF_8));
				req.setDone();
			}
			catch (IOException ex)
			{
				req.setError(KRRequest.REQ_ERR_CLOUDFILE_PULL, "createRequestPullCloudFile: " + ex);
			}
		});
		return req.mId;
	}

	@Override
	public String getCachedCloudFile(String name)
	{
		// Null for a file not pulled, or deleted since.
		return mCloudFiles.get(name);
	}

	@Override
	public int createRequestDeleteCloudFile(String name)
	{
		KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_E2W_CLOUD, KRRequest.REQ_TYPE_CLOUDFILE_DELETE);
		mCloudFiles.remove(name);
		E2WSdk.delete(name, ending(req, KRRequest.REQ_ERR_CLOUDFILE_DELETE));
		return req.mId;
	}
}
