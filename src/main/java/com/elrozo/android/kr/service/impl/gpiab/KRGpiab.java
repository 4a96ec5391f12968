/*
 * Nearly every createRequest method files a KRRequest under SRV_GPIAB and returns its id at once.
 * The store work goes through GPIABManager, whose callback later ends the request through
 * endRequest or setError; the DRM check and the redeem page end theirs before returning. Purchases
 * come back through onPurchasesUpdated, which matches them to pending purchase requests by product
 * id. A product must be synced before it can be bought. Consume and acknowledge look the token up
 * in mPurchases, so a purchase update or a query of purchases must come first. The getCached
 * methods only render the maps as JSON and never call the store.
 */
package com.elrozo.android.kr.service.impl.gpiab;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.elrozo.android.kr.service.IKRService;
import com.elrozo.android.kr.service.IKRServiceActivityEvents;
import com.elrozo.android.kr.service.IKRServiceIAP;
import com.elrozo.android.kr.service.KRRequest;
import com.elrozo.android.kr.service.KRRequestsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * In-app purchases through GPIABManager. Products, owned purchases (by token) and the purchase
 * history are kept from the store's last answers. A purchase request carries its product id in
 * mExtra, where the purchases-updated listener finds it.
 */
public class KRGpiab implements IKRService, IKRServiceIAP, IKRServiceActivityEvents, PurchasesUpdatedListener
{
	private static final String TAG = "services.KRGpiab";
	private static final int OK = BillingClient.BillingResponseCode.OK;

	private Hashtable<String, String> mServiceParams;
	/**
	 * Used for the installer lookup in the DRM check and to start the redeem page.
	 */
	private Activity mActivity;
	/**
	 * Set in initService; getServiceStatus and every request need initService to have run first.
	 */
	private GPIABManager mGPIABManager;

	/**
	 * Product id to details, kept in the order first cached; it holds only products the store knew
	 * when synced, and nothing removes them.
	 */
	private final LinkedHashMap<String, ProductDetails> mProducts = new LinkedHashMap<>();
	/**
	 * Purchase token to purchase: filled by PURCHASED updates, replaced whole by each successful
	 * query, and a token is dropped once consumed.
	 */
	private final LinkedHashMap<String, Purchase> mPurchases = new LinkedHashMap<>();
	/**
	 * JSON array text built from each purchase's original JSON in the last successful query; "[]"
	 * until one succeeds.
	 */
	private String mPurchaseHistory = "[]";
	private String mDRMStatus = "";

	@Override
	public boolean initService(Hashtable<String, String> params, Activity activity)
	{
		mServiceParams = params;
		mActivity = activity;

		// The connection starts here; the status is 1 once it is set up.
		mGPIABManager = new GPIABManager(activity, this);
		// gpiab_pubkey is optional: initService returns true with or without it, so a missing key
		// never stops the service.
		if (params.get("gpiab_pubkey") != null)
			mGPIABManager.setPubkey(params.get("gpiab_pubkey"));
		return true;
	}

	@Override
	public int getServiceStatus()
	{
		// 0 while the billing connection is still being set up.
		return mGPIABManager.isReady() ? 1 : 0;
	}

	private KRRequest createRequest(int type)
	{
		// Every request of this service is filed under SRV_GPIAB, and onPurchasesUpdated finds
		// purchase requests under that service.
		return KRRequestsManager.getInstance().createRequest(KRRequest.SRV_GPIAB, type);
	}

	/**
	 * Done on the store's OK, else errorCode with the store's code.
	 */
	private void endRequest(KRRequest req, BillingResult result, int errorCode)
	{
		if (result.getResponseCode() == OK)
			req.setDone();
		else
			setError(req, errorCode, "store response code " + result.getResponseCode());
	}

	private void setError(KRRequest req, int errorCode, String msg)
	{
		req.setError(errorCode, msg);
		Log.e(TAG, "request type " + req.mType + ": " + msg);
	}

	/**
	 * Builds an object from alternating names and values, so json("id", "a", "price_micros",
	 * 990000) gives {"id":"a","price_micros":990000}. A failing put is logged, and the object
	 * built so far is returned.
	 */
	private static JSONObject json(Object... namesAndValues)
	{
		JSONObject obj = new JSONObject();
		try
		{
			for (int i = 0; i < namesAndValues.length; i += 2)
				obj.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		catch (JSONException e)
		{
			Log.e(TAG, "json: " + e);
		}
		return obj;
	}

	@Override
	public int createRequestSyncProducts(String productIds)
	{
		// Ids are split on commas with no trimming, so "a, b" asks for "a" and " b".
		final KRRequest req = createRequest(KRRequest.REQ_TYPE_IAP_QUERY_SKUS);
		List<QueryProductDetailsParams.Product> products = new ArrayList<>();
		for (String id : productIds.split(","))
			products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(BillingClient.ProductType.INAPP).build());

		// The store's answer leaves out the products it does not know. The known ones join those
		// cached before.
		mGPIABManager.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), (result, found) -> {
			// On a failed query the cache stays as it was; either way the request ends here.
			if (result.getResponseCode() == OK)
				for (ProductDetails pd : found.getProductDetailsList())
					mProducts.put(pd.getProductId(), pd);
			endRequest(req, result, KRRequest.REQ_ERR_IAP_QUERY_SKUS);
		});
		return req.mId;
	}

	@Override
	public String getCachedProducts()
	{
		// Each cached product becomes one object with its one-time offer's price; price_micros is
		// the price times a million, 990000 for a price of 0.99.
		JSONArray products = new JSONArray();
		for (ProductDetails pd : mProducts.values())
		{
			ProductDetails.OneTimePurchaseOfferDetails offer = pd.getOneTimePurchaseOfferDetails();
			products.put(json("id", pd.getProductId(), "title", pd.getTitle(), "description", pd.getDescription(),
					"price", offer.getFormattedPrice(), "price_micros", offer.getPriceAmountMicros(), "currency_code", offer.getPriceCurrencyCode()));
		}
		return products.toString();
	}

	@Override
	public int createRequestPurchaseProduct(String productId)
	{
		final KRRequest req = createRequest(KRRequest.REQ_TYPE_IAP_PURCHASE_SKU);
		// The product id is set before anything else, so onPurchasesUpdated can end this request
		// by product.
		req.mExtra = productId;
		// Only a product from a successful sync can be bought; any other id ends the request in
		// error at once, without reaching the store.
		if (!mProducts.containsKey(productId))
			setError(req, KRRequest.REQ_ERR_IAP_PURCHASE_LAUNCH, "product not synced: " + productId);
		else
			mGPIABManager.initiatePurchaseFlow(mProducts.get(productId), responseCode -> {
				// An OK launch leaves the request pending; onPurchasesUpdated ends it once the
				// store answers.
				if (responseCode != OK)
					setError(req, KRRequest.REQ_ERR_IAP_PURCHASE_LAUNCH, "flow not launched, store response code " + responseCode);
			});
		return req.mId;
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases)
	{
		KRRequestsManager mgr = KRRequestsManager.getInstance();
		// A flow that ends cancelled or failed names no product: every pending purchase takes it.
		if (result.getResponseCode() != OK || purchases == null)
		{
			Log.e(TAG, "onPurchasesUpdated: store response code " + result.getResponseCode());
			mgr.markPendingRequestsErrorByType(KRRequest.SRV_GPIAB, KRRequest.REQ_TYPE_IAP_PURCHASE_SKU, KRRequest.REQ_ERR_IAP_PURCHASES_UPDATE, "store response code " + result.getResponseCode());
			return;
		}

		// A PURCHASED purchase is cached by token and completes the requests for each of its
		// products; PENDING fails their pending requests with REQ_ERR_IAP_PURCHASE_PENDING; any
		// other state changes nothing.
		for (Purchase p : purchases)
		{
			boolean purchased = p.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
			if (purchased)
				mPurchases.put(p.getPurchaseToken(), p);
			for (String productId : p.getProducts())
			{
				if (purchased)
					mgr.markRequestsDoneByExtra(KRRequest.SRV_GPIAB, productId);
				else if (p.getPurchaseState() == Purchase.PurchaseState.PENDING)
					mgr.markPendingRequestsErrorByExtra(KRRequest.SRV_GPIAB, productId, KRRequest.REQ_ERR_IAP_PURCHASE_PENDING, "purchase pending: " + productId);
			}
		}
	}

	/**
	 * The token of the cached purchase of the product; without one, the request ends with errorCode.
	 */
	private String getOwnedToken(KRRequest req, String productId, int errorCode)
	{
		// Scans in map order, and the first PURCHASED purchase that lists the product wins.
		for (Purchase p : mPurchases.values())
		{
			if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED && p.getProducts().contains(productId))
				return p.getPurchaseToken();
		}
		// The error is already set here, so callers only check for null and leave the request
		// alone.
		setError(req, errorCode, "no owned purchase of " + productId);
		return null;
	}

	@Override
	public int createRequestConsumeProduct(String productId)
	{
		final KRRequest req = createRequest(KRRequest.REQ_TYPE_IAP_CONSUME_SKU);
		String token = getOwnedToken(req, productId, KRRequest.REQ_ERR_IAP_CONSUME_SKU);
		if (token != null)
			mGPIABManager.consumeAsync(token, (result, consumed) -> {
				// The token handed back is the cache key removed; a failed consume leaves the
				// purchase cached and owned.
				if (result.getResponseCode() == OK)
					mPurchases.remove(consumed);
				endRequest(req, result, KRRequest.REQ_ERR_IAP_CONSUME_SKU);
			});
		return req.mId;
	}

	@Override
	public int createRequestAcknowledgeProduct(String productId)
	{
		final KRRequest req = createRequest(KRRequest.REQ_TYPE_IAP_ACK_SKU);
		String token = getOwnedToken(req, productId, KRRequest.REQ_ERR_IAP_ACK_SKU);
		// The cached purchase shows it acknowledged after the next query of purchases.
		if (token != null)
			mGPIABManager.acknowledgeAsync(token, result -> endRequest(req, result, KRRequest.REQ_ERR_IAP_ACK_SKU));
		return req.mId;
	}

	@Override
	public String getCachedPurchases()
	{
		JSONArray purchases = new JSONArray();
		// Each purchase is shown by its first product only, and state is the numeric purchase
		// state.
		for (Purchase p : mPurchases.values())
			purchases.put(json("id", p.getProducts().get(0), "token", p.getPurchaseToken(), "state", p.getPurchaseState(),
					"acknowledged", p.isAcknowledged(), "order_id", p.getOrderId()));
		return purchases.toString();
	}

	/**
	 * The owned purchases and their history both come from the store's query of purchases, the
	 * only record the billing library gives. The history holds the store's own record of each.
	 */
	private int createRequestQueryPurchases(int type, int errorCode)
	{
		final KRRequest req = createRequest(type);
		mGPIABManager.queryPurchasesAsync(BillingClient.ProductType.INAPP, (result, purchases) -> {
			if (result.getResponseCode() == OK)
			{
				List<String> history = new ArrayList<>();
				// The cache changes only on OK, so a failed query keeps the previous purchases and
				// history; a success replaces both, dropping any purchase the store no longer
				// returns.
				mPurchases.clear();
				for (Purchase p : purchases)
				{
					mPurchases.put(p.getPurchaseToken(), p);
					history.add(p.getOriginalJson());
				}
				// Two purchases give "[{...},{...}]"; none gives "[]".
				mPurchaseHistory = "[" + TextUtils.join(",", history) + "]";
			}
			endRequest(req, result, errorCode);
		});
		return req.mId;
	}

	@Override
	public int createRequestQueryPurchases()
	{
		return createRequestQueryPurchases(KRRequest.REQ_TYPE_IAP_QUERY_PURCHASES, KRRequest.REQ_ERR_IAP_QUERY_PURCHASES);
	}

	@Override
	public String queryPurchases()
	{
		// Returns the cache, not a fresh store answer, so createRequestQueryPurchases must run
		// first for current data.
		return getCachedPurchases();
	}

	@Override
	public String getCachedPurchaseHistory()
	{
		return mPurchaseHistory;
	}

	@Override
	public int createRequestQueryPurchaseHistory()
	{
		// The same store query as createRequestQueryPurchases, differing only in request type and
		// error code.
		return createRequestQueryPurchases(KRRequest.REQ_TYPE_IAP_QUERY_PURCHASE_HISTORY, KRRequest.REQ_ERR_IAP_QUERY_PURCHASE_HISTORY);
	}

	/**
	 * Only an app that the store installed passes. The status is "" before any check, then "ok"
	 * or "failed".
	 */
	@Override
	public int createRequestCheckDRM()
	{
		KRRequest req = createRequest(KRRequest.REQ_TYPE_IAP_CHECK_DRM);
		// installer stays null when the package is not found, and null then fails the check.
		String installer = null;
		try
		{
			PackageManager pm = mActivity.getPackageManager();
			// Android 11 (R) and later use getInstallSourceInfo; older versions use
			// getInstallerPackageName.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
				installer = pm.getInstallSourceInfo(mActivity.getPackageName()).getInstallingPackageName();
			else
				installer = pm.getInstallerPackageName(mActivity.getPackageName());
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e(TAG, "createRequestCheckDRM: " + e);
		}

		mDRMStatus = "com.android.vending".equals(installer) ? "ok" : "failed";
		if (mDRMStatus.equals("ok"))
			req.setDone();
		else
			setError(req, KRRequest.REQ_ERR_IAP_CHECK_DRM, "not installed by the store, installer: " + installer);
		return req.mId;
	}

	@Override
	public String getDRMStatus()
	{
		return mDRMStatus;
	}

	/**
	 * The store's redeem page, with the code when one is given; done once it is started.
	 */
	@Override
	public int createRequestRedeemCode(String code)
	{
		KRRequest req = createRequest(KRRequest.REQ_TYPE_IAP_REDEEM_CODE);
		Uri.Builder uri = Uri.parse("https://play.google.com/redeem").buildUpon();
		// With code ABC the page gets the query parameter code=ABC; a null or empty code opens the
		// page with no parameter.
		if (code != null && !code.isEmpty())
			uri.appendQueryParameter("code", code);
		try
		{
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
			// Done means only that the page was started, not that any code was redeemed.
			req.setDone();
		}
		catch (ActivityNotFoundException e)
		{
			setError(req, KRRequest.REQ_ERR_IAP_REDEEM_CODE, "nothing opens " + uri.build());
		}
		return req.mId;
	}

	@Override
	public int createRequestShowRedeemDialog()
	{
		return createRequestRedeemCode(null);
	}

	@Override
	public void onDestroy()
	{
		// The only activity event acted on; the other callbacks below do nothing, and
		// onBackPressed never consumes the press.
		mGPIABManager.destroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public boolean onBackPressed() { return false; }

	@Override
	public void onNewIntent(Intent intent) {}

	@Override
	public void onPause() {}

	@Override
	public void onResume() {}

	@Override
	public void onStart() {}

	@Override
	public void onStop() {}
}
