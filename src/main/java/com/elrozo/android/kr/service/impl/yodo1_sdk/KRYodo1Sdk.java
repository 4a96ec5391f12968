package com.elrozo.android.kr.service.impl.yodo1_sdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.yodo1.sdk.Yodo1Sdk;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceChannel;
import com.elrozo.android.kr.service.IKRServiceGameAssistant;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import java.util.Hashtable;

/**
 * The distribution channel through the Yodo1 SDK: its quit prompt, more games, name, user, urls
 * and game assistant. mQuitGameStatus is "" until the player confirms the channel's quit prompt,
 * then "quit"; debugSetQuitGameStatus sets it to any value.
 */
public class KRYodo1Sdk implements IKRService, IKRServiceChannel, IKRServiceGameAssistant
{
	private static final String TAG = "services.KRYodo1Sdk";

	private Activity mActivity;
	private boolean inited = false;
	private String mQuitGameStatus = "";

	@Override
	public boolean initService(Hashtable<String, String> params, Activity activity)
	{
		mActivity = activity;

		String appKey = params.get("yodo1_appkey");
		if (appKey == null)
		{
			Log.e(TAG, "service params missing: yodo1_appkey");
			return false;
		}

		Yodo1Sdk.init(mActivity, appKey);
		inited = true;
		return true;
	}

	@Override
	public int getServiceStatus()
	{
		return inited ? 1 : 0;
	}

	@Override
	public int createRequestQuitGame()
	{
		final KRRequest req = KRRequestsManager.getInstance().createRequest(KRRequest.SRV_YODO1_SDK, KRRequest.REQ_TYPE_QUIT);
		// The prompt is shown from the main looper, so the game may call this from any thread. The
		// request stays pending until the player answers it.
		new Handler(mActivity.getMainLooper()).post(() -> Yodo1Sdk.exit(mActivity, confirmed -> {
			if (confirmed)
			{
				Log.d(TAG, "createRequestQuitGame: confirmed");
				mQuitGameStatus = "quit";
				req.setDone();
			}
			else
			{
				req.setError(KRRequest.REQ_ERR_QUIT, "createRequestQuitGame: the player declined to quit");
			}
		}));
		return req.mId;
	}

	@Override
	public String checkQuitGameStatus()
	{
		return mQuitGameStatus;
	}

	@Override
	public void debugSetQuitGameStatus(String status)
	{
		mQuitGameStatus = status;
	}

	@Override
	public boolean shouldHideQuitPrompt()
	{
		// A channel with a quit prompt of its own asks the player itself.
		return Yodo1Sdk.hasExitDialog();
	}

	@Override
	public boolean hasMoreGames()
	{
		return Yodo1Sdk.hasMoreGames();
	}

	@Override
	public void showMoreGames()
	{
		Yodo1Sdk.showMoreGames(mActivity);
	}

	@Override
	public String getChannelName()
	{
		return Yodo1Sdk.getChannelName();
	}

	@Override
	public String getChannelUserID()
	{
		return Yodo1Sdk.getUserId();
	}

	@Override
	public String getChannelUrl(String url)
	{
		return Yodo1Sdk.getChannelUrl(url);
	}

	@Override
	public void openChannelUrl(String url)
	{
		// Opens the channel's form of the url, the one getChannelUrl gives.
		Yodo1Sdk.openWebPage(mActivity, getChannelUrl(url));
	}

	@Override
	public void showGameAssistant()
	{
		Yodo1Sdk.showAssistant(mActivity);
	}

	@Override
	public void hideGameAssistant()
	{
		Yodo1Sdk.hideAssistant(mActivity);
	}
}
