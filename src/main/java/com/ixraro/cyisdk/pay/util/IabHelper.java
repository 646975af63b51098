/*
 * Wraps the Play billing AIDL service behind callbacks. startSetup binds the service and records
 * whether in-app goods and subscriptions are supported; every later call checks mSetupDone and a
 * live mService before using it. getDetails runs on the caller's thread, while queryInventoryAsync
 * and consumeAsync make their binder calls on a new thread and post the answer back through a
 * Handler. A purchase is split in two: launchPurchaseFlow stores the request code, item type and
 * listener, and handleActivityResult, which the hosting Activity has to feed with its results,
 * finishes it.
 */
package com.ixraro.cyisdk.pay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API 3): binds it, reads goods details, starts
 * purchases, lists owned purchases and consumes them. It is made without the app's public key, so
 * it checks no purchase signature itself; the billing server verifies every receipt.
 */
public class IabHelper {
    /**
     * Codes 0 and 3 match the service's own answers, which are passed on unchanged; the negative
     * codes are made up here for failures found locally, so they cannot clash with the service's
     * codes.
     */
    private static final int API_VERSION = 3;
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int REMOTE_EXCEPTION = -1001;
    private static final int BAD_RESPONSE = -1002;
    private static final int SEND_INTENT_FAILED = -1004;
    private static final int USER_CANCELLED = -1005;
    private static final int UNKNOWN_PURCHASE_RESPONSE = -1006;
    private static final int MISSING_TOKEN = -1007;
    private static final int UNKNOWN_ERROR = -1008;
    private static final int SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    private static final int INVALID_CONSUMPTION = -1010;

    /**
     * Item types and Bundle keys of the billing service's version 3 interface; the service reads
     * and writes these exact strings.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String ITEM_TYPE_SUBS = "subs";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    /** The service answers at most this many ids per getSkuDetails call. */
    private static final int SKU_DETAILS_PER_CALL = 20;

    /**
     * The application context, so the helper keeps no Activity alive; this context also binds the
     * service.
     */
    private final Context mContext;
    private boolean mDebugLog = false;
    /**
     * Written on the main thread when the service connects and read by the worker threads of
     * queryInventoryAsync and consumeAsync, hence volatile.
     */
    private volatile boolean mSetupDone = false;
    private boolean mSubscriptionsSupported = false;
    /**
     * Set to null when the service disconnects. Each method that calls the service first copies it
     * into a local, so a disconnect between the null check and the binder call cannot cause a
     * NullPointerException.
     */
    private volatile IInAppBillingService mService;
    private ServiceConnection mServiceConn;

    /** One purchase flow and one inventory query may run at a time. */
    private boolean mPurchaseInProgress = false;
    /**
     * Set under this object's lock by queryInventoryAsync and cleared by its worker thread just
     * before the answer is posted.
     */
    private boolean mQueryInProgress = false;
    /**
     * Request code of the pending purchase; handleActivityResult ignores results with any other
     * code.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    /**
     * Non-null only while a purchase screen is out; handleActivityResult treats null as no
     * purchase pending.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Thrown, instead of being reported to a listener, when a second purchase flow or inventory
     * query starts before the first has finished.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public boolean getSetupDone() {
        return mSetupDone;
    }

    /**
     * Binds the billing service of the Play Store app and checks that it bills in-app goods; the
     * listener answers on the main thread, or at once when no store app offers the service.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // mSetupDone stays true here, so later calls fail with UNKNOWN_ERROR through their
                // null-service check. If Android reconnects, it calls onServiceConnected again,
                // which repeats the checks and calls the listener again.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface wraps the binder in the AIDL proxy; a null result is reported as
                // billing unavailable.
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                    return;
                }
                String packageName = mContext.getPackageName();
                try {
                    // In-app support is required: any non-OK answer ends setup with that code, and
                    // mSetupDone stays false.
                    int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Subscription support only sets a flag. Its absence does not fail setup, but
                    // later subs requests fail with SUBSCRIPTIONS_NOT_AVAILABLE.
                    mSubscriptionsSupported =
                            mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == OK;
                    // Set only after both checks pass and before the listener hears of success, so
                    // the listener can use the helper at once.
                    mSetupDone = true;
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                listener.onIabSetupFinished(new IabResult(OK, "Setup successful."));
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricting the intent to the Play Store package means only that app's service can
        // answer the bind.
        serviceIntent.setPackage("com.android.vending");
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        // bindService is tried only when a service resolves. Both failures answer synchronously on
        // the caller's thread, and onServiceConnected then never runs.
        if (services == null || services.isEmpty()
                || !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Reads the store's details of these goods ("inapp" when itemType is null, or "subs") and
     * answers on the calling thread with a JSON array of the details, one object per goods.
     */
    public void getDetails(ArrayList<String> skus, String itemType, RequestListener<String> listener) {
        String type = itemType == null ? ITEM_TYPE_INAPP : itemType;
        IInAppBillingService service = mService;
        if (!mSetupDone || service == null) {
            listener.onFailed(UNKNOWN_ERROR, "In-app billing is not set up.");
            return;
        }
        if (ITEM_TYPE_SUBS.equals(type) && !mSubscriptionsSupported) {
            listener.onFailed(SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
            return;
        }
        JSONArray details = new JSONArray();
        try {
            // The ids go out in slices of SKU_DETAILS_PER_CALL: 45 ids make calls for 0–19, 20–39
            // and 40–44. An empty list makes no call and succeeds with [].
            for (int from = 0; from < skus.size(); from += SKU_DETAILS_PER_CALL) {
                Bundle query = new Bundle();
                // subList is only a view of skus, and the Bundle needs a real ArrayList, so the
                // slice is copied.
                query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(
                        skus.subList(from, Math.min(from + SKU_DETAILS_PER_CALL, skus.size()))));
                Bundle answer = service.getSkuDetails(API_VERSION, mContext.getPackageName(), type, query);
                int response = getResponseCode(answer);
                ArrayList<String> list = answer.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
                if (response != OK || list == null) {
                    // An OK answer without a details list counts as BAD_RESPONSE. A failed slice
                    // also drops the details already read from earlier slices.
                    listener.onFailed(response != OK ? response : BAD_RESPONSE, "Error reading goods details.");
                    return;
                }
                for (String json : list) {
                    // Each entry holds one item's details as a JSON string; a malformed entry
                    // aborts the whole read with BAD_RESPONSE.
                    details.put(new JSONObject(json));
                }
            }
        } catch (RemoteException e) {
            listener.onFailed(REMOTE_EXCEPTION, "Remote exception while reading goods details.");
            return;
        } catch (JSONException e) {
            listener.onFailed(BAD_RESPONSE, "Error parsing goods details.");
            return;
        }
        listener.onSuccess(OK, details.toString());
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Asks the store for a buy intent (extraData becomes the purchase's developer payload) and
     * starts the store's purchase screen; its answer comes back through handleActivityResult.
     */
    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // Test and set under the lock, so two threads cannot both start a flow.
        synchronized (this) {
            if (mPurchaseInProgress) {
                throw new IabAsyncInProgressException("A purchase flow is already in progress.");
            }
            // From here on every exit must clear the flag, which is why each failure goes through
            // endPurchase.
            mPurchaseInProgress = true;
        }
        IInAppBillingService service = mService;
        if (!mSetupDone || service == null) {
            endPurchase(listener, new IabResult(UNKNOWN_ERROR, "In-app billing is not set up."));
            return;
        }
        if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
            endPurchase(listener, new IabResult(SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."));
            return;
        }
        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            // The service returns a Bundle with a response code and, on success, the PendingIntent
            // of its purchase screen.
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            int response = getResponseCode(buyIntentBundle);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            if (response != OK || pendingIntent == null) {
                endPurchase(listener, new IabResult(response != OK ? response : BAD_RESPONSE, "Unable to buy item."));
                return;
            }
            // Stored before the screen starts, so handleActivityResult can match the result and
            // build the Purchase with the right type. Until an Activity forwards its result there,
            // mPurchaseInProgress stays set and further flows throw.
            mRequestCode = requestCode;
            mPurchasingItemType = itemType;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            endPurchase(listener, new IabResult(SEND_INTENT_FAILED, "Failed to send intent."));
        } catch (RemoteException e) {
            endPurchase(listener, new IabResult(REMOTE_EXCEPTION, "Remote exception while starting purchase flow."));
        }
    }

    /**
     * State is cleared before the listener runs, so the listener may start a new purchase at once;
     * the Purchase it receives is always null.
     */
    private void endPurchase(OnIabPurchaseFinishedListener listener, IabResult result) {
        synchronized (this) {
            mPurchaseInProgress = false;
            mPurchaseListener = null;
        }
        listener.onIabPurchaseFinished(result, null);
    }

    /**
     * Takes the store's answer to the purchase started with this request code; false when the
     * result belongs to something else.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // A result for another request code, or one that arrives with no flow waiting, is left for
        // the caller to handle; any pending flow stays open.
        if (requestCode != mRequestCode || listener == null) {
            return false;
        }
        // Cancel is checked before data, so a cancel is reported as USER_CANCELLED even when data
        // is null.
        if (resultCode == Activity.RESULT_CANCELED) {
            endPurchase(listener, new IabResult(USER_CANCELLED, "User canceled."));
            return true;
        }
        if (data == null) {
            endPurchase(listener, new IabResult(BAD_RESPONSE, "Null data in IAB result."));
            return true;
        }
        // A result without RESPONSE_CODE counts as OK; see getResponseCode.
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        // Checked in this order: a result code other than OK or cancel, then the service's code,
        // then missing purchase data or signature.
        if (resultCode != Activity.RESULT_OK) {
            endPurchase(listener, new IabResult(UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."));
        } else if (responseCode != OK) {
            endPurchase(listener, new IabResult(responseCode, "Problem purchasing item."));
        } else if (purchaseData == null || dataSignature == null) {
            endPurchase(listener, new IabResult(UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature."));
        } else {
            Purchase purchase;
            try {
                // Uses the item type saved when the flow started, not anything read from the
                // result.
                purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
            } catch (JSONException e) {
                endPurchase(listener, new IabResult(BAD_RESPONSE, "Failed to parse purchase data."));
                return true;
            }
            // Cleared by hand instead of through endPurchase, which can only report a null
            // purchase.
            synchronized (this) {
                mPurchaseInProgress = false;
                mPurchaseListener = null;
            }
            logDebug("Purchase successful: " + purchase);
            listener.onIabPurchaseFinished(new IabResult(OK, "Success"), purchase);
        }
        return true;
    }

    /**
     * Lists the owned purchases on a worker thread and answers on the calling thread's Looper
     * (the main thread's when the caller has none).
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        synchronized (this) {
            if (mQueryInProgress) {
                throw new IabAsyncInProgressException("An inventory query is already in progress.");
            }
            mQueryInProgress = true;
        }
        // Taken on the calling thread before the worker starts, because Looper.myLooper on the new
        // thread would find no Looper.
        final Handler handler = callerHandler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    // Both types fill the same Inventory, and subscriptions are queried only when
                    // the in-app query succeeded and setup found them supported. On failure the
                    // listener still gets the Inventory, holding whatever pages were read before
                    // the error.
                    int response = queryPurchases(inventory, ITEM_TYPE_INAPP);
                    if (response == OK && mSubscriptionsSupported) {
                        response = queryPurchases(inventory, ITEM_TYPE_SUBS);
                    }
                    result = response == OK ? new IabResult(OK, "Inventory refresh successful.")
                            : new IabResult(response, "Error refreshing inventory (querying owned items).");
                } catch (RemoteException e) {
                    result = new IabResult(REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // Cleared before the answer is posted, so the listener can start the next query
                // without an IabAsyncInProgressException.
                synchronized (IabHelper.this) {
                    mQueryInProgress = false;
                }
                final IabResult done = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(done, inventory);
                    }
                });
            }
        }).start();
    }

    /**
     * Service errors come back as a response code. RemoteException and malformed purchase JSON are
     * thrown to queryInventoryAsync, which turns them into results.
     */
    private int queryPurchases(Inventory inventory, String itemType) throws RemoteException, JSONException {
        IInAppBillingService service = mService;
        if (!mSetupDone || service == null) {
            return UNKNOWN_ERROR;
        }
        // A null token asks for the first page. Each answer may carry a token for the next page,
        // and the loop ends when none comes.
        String continueToken = null;
        do {
            Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
            int response = getResponseCode(owned);
            if (response != OK) {
                return response;
            }
            ArrayList<String> purchaseData = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // Purchase data and signatures are matched by index, so lists of different lengths are
            // rejected as BAD_RESPONSE.
            if (purchaseData == null || signatures == null || purchaseData.size() != signatures.size()) {
                return BAD_RESPONSE;
            }
            for (int i = 0; i < purchaseData.size(); i++) {
                inventory.addPurchase(new Purchase(itemType, purchaseData.get(i), signatures.get(i)));
            }
            continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return OK;
    }

    /**
     * Consumes an owned in-app purchase on a worker thread and answers on the calling thread's
     * Looper (the main thread's when the caller has none).
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // No in-progress flag guards consumption, so several consumes can run at once, each on its
        // own thread.
        final Handler handler = callerHandler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                IInAppBillingService service = mService;
                // These checks run in order without touching the service: only in-app purchases
                // can be consumed, they need a purchase token, and setup must be done.
                if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                    result = new IabResult(INVALID_CONSUMPTION, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
                } else if (TextUtils.isEmpty(purchase.getToken())) {
                    result = new IabResult(MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
                } else if (!mSetupDone || service == null) {
                    result = new IabResult(UNKNOWN_ERROR, "In-app billing is not set up.");
                } else {
                    try {
                        // The purchase token alone identifies what is consumed; an OK answer means
                        // the item can be bought again.
                        int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                        result = response == OK ? new IabResult(OK, "Successful consume of sku " + purchase.getSku())
                                : new IabResult(response, "Error consuming sku " + purchase.getSku());
                    } catch (RemoteException e) {
                        result = new IabResult(REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
                    }
                }
                final IabResult done = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, done);
                    }
                });
            }
        }).start();
    }

    private static Handler callerHandler() {
        Looper looper = Looper.myLooper();
        // Threads without a Looper, such as plain worker threads, get the main thread's Looper
        // instead.
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** RESPONSE_CODE of a service answer or purchase result; the service may send it as a long. */
    private static int getResponseCode(Bundle b) {
        // A null Bundle or an absent key is taken as OK, so a missing code never fails a call by
        // itself.
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            return OK;
        }
        // Number covers both Integer and Long; intValue narrows a long such as 0L to 0.
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        // Any other type is logged and reported as UNKNOWN_ERROR.
        LogUtil.e("Unexpected type for RESPONSE_CODE: " + o.getClass().getName());
        return UNKNOWN_ERROR;
    }

    private void logDebug(String msg) {
        // Off unless enableDebugLogging(true) was called; the LogUtil.e in getResponseCode logs
        // regardless of this flag.
        if (mDebugLog) {
            LogUtil.d("IabHelper: " + msg);
        }
    }
}
