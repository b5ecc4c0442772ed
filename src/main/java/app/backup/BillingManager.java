package app.backup;

import debug.DebugLog;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zza;

import h.a.a.a.a_2;
import h.a.a.a.b;
import h.a.a.a.b0;
import h.a.a.a.c;
import h.a.a.a.c0;
import h.a.a.a.d;
import h.a.a.a.e_2;
import h.a.a.a.f_2;
import h.a.a.a.h_2;
import h.a.a.a.i_2;
import h.a.a.a.k_2;
import h.a.a.a.o_2;
import h.a.a.a.p_2;
import h.a.a.a.r_2;
import h.a.a.a.s_2;
import h.a.a.a.t;
import h.a.a.a.u;
import h.a.a.a.x;
import h.a.a.a.y;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager implements h_2 {
    public static final String TAG = "r";
    public b billingClient;
    public List<SkuDetails> skuDetailsList;
    public final BillingListener listener;
    public String pendingData = null;
    public static List<String> removeAdsSkus = Arrays.asList("remove_the_adds");

    public void launchBillingFlow(String sku, Activity activity) {
        for (SkuDetails details : skuDetailsList) {
            if(details.a().equals(sku)) {
                ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                skuDetailsList.add(details);
                checkArgument(!skuDetailsList.isEmpty(), "SkuDetails must be provided.");
                for (SkuDetails skuDetails : skuDetailsList) {
                    checkNotNull(skuDetails, "SKU cannot be null.");
                }
                if (skuDetailsList.size() > 1) {
                    SkuDetails first = skuDetailsList.get(0);
                    String skuType = first.b();
                    for (int i = 0; i < skuDetailsList.size(); i++) {
                        checkArgument(
                                skuType.equals(skuDetailsList.get(i).b()), "SKUs should have the same type.");
                    }
                    String packageName = first.c();
                    for (int i = 0; i < skuDetailsList.size(); i++) {
                        checkArgument(
                                packageName.equals(skuDetailsList.get(i).c()), "All SKUs must have the same package name.");
                    }
                }
                e_2 params = new e_2();
                params.a = !skuDetailsList.get(0).c().isEmpty();
                params.b = null;
                params.e = null;
                params.c = null;
                params.d = null;
                params.f = 0;
                params.g = skuDetailsList;
                params.h = false;

                // Launch the purchase flow through the billing client
                c client = (c) billingClient;
                f_2 result;
                if (!client.a()) {
                    result = p_2.l;
                } else {
                    ArrayList<SkuDetails> flowSkus = new ArrayList<>();
                    flowSkus.addAll(params.g);
                    SkuDetails firstSku = flowSkus.get(0);
                    String skuType = firstSku.b();
                    boolean hasExtraParams =
                            params.h || params.b != null || params.e != null || params.f != 0 || params.a;
                    if (skuType.equals("subs") && !client.i) {
                        zza.zzb("BillingClient", "Current client doesn't support subscriptions.");
                        result = p_2.n;
                    } else if (params.c != null && !client.j) {
                        zza.zzb("BillingClient", "Current client doesn't support subscriptions update.");
                        result = p_2.o;
                    } else if (hasExtraParams && !client.l) {
                        zza.zzb("BillingClient", "Current client doesn't support extra params for buy intent.");
                        result = p_2.g;
                    } else if (flowSkus.size() > 1 && !client.o) {
                        zza.zzb("BillingClient", "Current client doesn't support multi-item purchases.");
                        result = p_2.p;
                    } else {
                        String skusText = "";
                        for (int i = 0; i < flowSkus.size(); i++) {
                            skusText = skusText + flowSkus.get(i);
                            if (i < flowSkus.size() - 1) {
                                skusText = skusText + ", ";
                            }
                        }
                        zza.zza("BillingClient",
                                "Constructing buy intent for " + skusText + ", item type: " + skuType);
                        Callable callable;
                        if (client.l) {
                            Bundle extraParams = zza.zzg(params, client.m, client.q, client.b);
                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                            ArrayList<String> offerIdTokens = new ArrayList<>();
                            ArrayList<String> offerIds = new ArrayList<>();
                            ArrayList<Integer> offerTypes = new ArrayList<>();
                            boolean hasOfferIdToken = false;
                            boolean hasOfferId = false;
                            boolean hasOfferType = false;
                            for (int i = 0; i < flowSkus.size(); i++) {
                                SkuDetails skuDetails = flowSkus.get(i);
                                if (!skuDetails.b.optString("skuDetailsToken").isEmpty()) {
                                    skuDetailsTokens.add(skuDetails.b.optString("skuDetailsToken"));
                                }
                                String offerIdToken = "";
                                try {
                                    offerIdToken = new JSONObject(skuDetails.a).optString("offer_id_token");
                                } catch (JSONException e) {
                                    // malformed JSON leaves the token empty
                                }
                                String offerId = skuDetails.b.optString("offer_id");
                                int offerType = skuDetails.b.optInt("offer_type");
                                offerIdTokens.add(offerIdToken);
                                hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                offerIds.add(offerId);
                                hasOfferId |= !TextUtils.isEmpty(offerId);
                                offerTypes.add(Integer.valueOf(offerType));
                                hasOfferType |= offerType != 0;
                            }
                            if (!skuDetailsTokens.isEmpty()) {
                                extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                            }
                            if (hasOfferIdToken) {
                                if (!client.o) {
                                    ((BillingManager) client.d.b.a).c(p_2.h, null);
                                    continue;
                                }
                                extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                            }
                            if (hasOfferId) {
                                extraParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                            }
                            if (hasOfferType) {
                                extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                            }
                            boolean hasSkuPackageName;
                            if (!TextUtils.isEmpty(firstSku.c())) {
                                extraParams.putString("skuPackageName", firstSku.c());
                                hasSkuPackageName = true;
                            } else {
                                hasSkuPackageName = false;
                            }
                            if (!TextUtils.isEmpty(null)) {
                                extraParams.putString("accountName", null);
                            }
                            if (flowSkus.size() > 1) {
                                ArrayList<String> additionalSkus = new ArrayList<>(flowSkus.size() - 1);
                                for (int i = 1; i < flowSkus.size(); i++) {
                                    additionalSkus.add(flowSkus.get(i).a());
                                }
                                extraParams.putStringArrayList("additionalSkus", additionalSkus);
                            }
                            if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                                extraParams.putString("proxyPackage", proxyPackage);
                                try {
                                    extraParams.putString("proxyPackageVersion",
                                            client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                } catch (PackageManager.NameNotFoundException e) {
                                    extraParams.putString("proxyPackageVersion", "package not found");
                                }
                            }
                            int apiVersion = client.p && hasSkuPackageName ? 15 : client.m ? 9 : params.h ? 7 : 6;
                            callable = new b0(client, apiVersion, firstSku, skuType, params, extraParams);
                        } else {
                            callable = params.c != null ? new c0(client, params, firstSku) : new i_2(client, firstSku, skuType);
                        }
                        Future future = client.e(callable, 5000L, null);
                        try {
                            Bundle bundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                            int responseCode = zza.zzd(bundle, "BillingClient");
                            zza.zze(bundle, "BillingClient");
                            if (responseCode != 0) {
                                zza.zzb("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                f_2 errorResult = new f_2();
                                errorResult.a = responseCode;
                                client.d(errorResult);
                                continue;
                            }
                            Intent intent = new Intent(activity, ProxyBillingActivity.class);
                            intent.putExtra("BUY_INTENT", (PendingIntent) bundle.getParcelable("BUY_INTENT"));
                            activity.startActivity(intent);
                            continue;
                        } catch (TimeoutException | CancellationException e) {
                            zza.zzb("BillingClient",
                                    "Time out while launching billing flow: ; for sku: " + skusText + "; try to reconnect");
                            result = p_2.m;
                        } catch (Exception e) {
                            zza.zzb("BillingClient",
                                    "Exception while launching billing flow: ; for sku: " + skusText + "; try to reconnect");
                            result = p_2.l;
                        }
                    }
                }
                ((BillingManager) client.d.b.a).c(result, null);
            }
        }
    }

    private static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new IllegalArgumentException(errorMessage);
        } else {
            return reference;
        }
    }

    private void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    @Override
    public void c(f_2 result, List<Purchase> purchases) {
        int responseCode = result.a;
        if (responseCode == 0) {
            listener.onBillingServiceError();
            for (int i = 0; i < 4; i++) {
                AdStore.ads[i] = null;
            }
            if(purchases == null || purchases.isEmpty()) {
                return;
            }
            for(Purchase purchase : purchases) {
                if(!purchase.c.optBoolean("acknowledged", true)) {
                    JSONObject jsonObject = purchase.c;
                    String purchaseToken = jsonObject.optString("token", jsonObject.optString("purchaseToken"));
                    if(purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    } else {
                        a_2 acknowledgePurchaseParams = new a_2();
                        acknowledgePurchaseParams.a = purchaseToken;
                        b client = this.billingClient;
                        AcknowledgeCallback acknowledgeCallback = new AcknowledgeCallback(this);

                        c client1 = (c) client;
                        f_2 result1;
                        if(!client1.a()) {
                            result1 = p_2.l;
                        } else if(TextUtils.isEmpty(acknowledgePurchaseParams.a)) {
                            zza.zzb("BillingClient", "Please provide a valid purchase token.");
                            result1 = p_2.i;
                        } else if(!client1.m) {
                            result1 = p_2.b;
                        } else {
                            if(client1.e(new x(client1, acknowledgePurchaseParams, acknowledgeCallback), 30000L, new y(acknowledgeCallback)) != null) {
                                continue;
                            }
                            result1 = client1.b();
                        }

                        // Failed acknowledgements are reported like other billing errors
                        BillingManager manager = acknowledgeCallback.billingManager;
                        Objects.requireNonNull(manager);
                        int acknowledgeCode = result1.a;
                        if(acknowledgeCode != 0) {
                            manager.handleError(acknowledgeCode);
                        }
                    }
                }
            }
        } else {
            handleError(responseCode);
        }
    }

    public final void handleError(int responseCode) {
        if(responseCode == -2 || responseCode == 7
                || responseCode == 4 || responseCode == 5) {
            listener.onBillingServiceError();
            for(int i = 0; i < 4; i++) {
                AdStore.ads[i] = null;
            }
        }
    }

    public BillingManager(BillingListener listener) {
        this.listener = listener;
    }

    public void startConnection(Activity context) {
        if(context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        } else {
            billingClient = new c(null, context, this);
            d listener = new d() {
                public void a(f_2 result) {
                    String tag = TAG;
                    String message = "setupBillingClient onBillingSetupFinished. Response code: " + result;
                    DebugLog.log();

                    if(result.a == 0) {
                        DebugLog.log();
                        BillingManager billing = BillingManager.this;
                        if (!billing.billingClient.a()) {
                            DebugLog.log();
                        } else {
                            List<String> moreSkus = removeAdsSkus;
                            final List<String> skuList = new ArrayList<>(moreSkus);
                            b client = billing.billingClient;
                            SkuDetailsCallback listener = new SkuDetailsCallback(billing);
                            c client1 = (c)client;

                            f_2 result1;
                            if(!client1.a()) {
                                result1 = p_2.l;
                                listener.a(result1, null);
                                return;
                            }

                            String type = "inapp";
                            if(TextUtils.isEmpty(type)) {
                                zza.zzb("BillingClient", "Please fix the input params. SKU type can't be empty.");
                                result1 = p_2.f;
                                listener.a(result1, null);
                                return;
                            }

                            List<String> skusList = skuList;
                            ArrayList<r_2> skuParamsList = new ArrayList<>();
                            for(String sku : skusList) {
                                if(TextUtils.isEmpty(sku)) {
                                    throw new IllegalArgumentException("SKU must be set.");
                                }

                                skuParamsList.add(new r_2(sku));
                            }

                            Callable callable = new k_2(client1, type, skuParamsList, listener);
                            if(client1.e(callable, 30000L, new u(listener)) == null) {
                                result1 = client1.b();
                                listener.a(result1, null);
                            }
                        }
                    }
                }
            };
            c client = (c)billingClient;

            f_2 responseCode;
            if(client.a()) {
                zza.zza("BillingClient", "Service connection is valid. No need to re-initialize.");
                responseCode = p_2.k;
                listener.a(responseCode);
            } else {
                if (client.a == 1) {
                    zza.zzb("BillingClient", "Client is already in the process of connecting to billing service.");
                    responseCode = p_2.d;
                    listener.a(responseCode);
                } else if (client.a == 3) {
                    zza.zzb("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                    responseCode = p_2.l;
                    listener.a(responseCode);
                } else {
                    client.a = 1;
                    t tools = client.d;
                    s_2 wrapper = tools.b;
                    Context context1 = tools.a;
                    IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    if(!wrapper.b) {
                        context1.registerReceiver(wrapper.c.b, intentFilter);
                        wrapper.b = true;
                    }

                    zza.zza("BillingClient", "Starting in-app billing setup.");
                    client.h_3 = new o_2(client, listener);
                    Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    intent.setPackage("com.android.vending");
                    List<ResolveInfo> resolveInfos = client.f.getPackageManager().queryIntentServices(intent, 0);
                    if(resolveInfos != null && !resolveInfos.isEmpty()) {
                        ResolveInfo resolveInfo = resolveInfos.get(0);
                        if(resolveInfo.serviceInfo != null) {
                            String packageName = resolveInfo.serviceInfo.packageName;
                            String className = resolveInfo.serviceInfo.name;
                            if("com.android.vending".equals(packageName) && className != null) {
                                ComponentName name = new ComponentName(packageName, className);
                                Intent intent1 = new Intent(intent);
                                intent1.setComponent(name);
                                intent1.putExtra("playBillingLibraryVersion", client.b);
                                if(client.f.bindService(intent1, client.h_3, 1)) {
                                    zza.zza("BillingClient", "Service was bonded successfully.");
                                    return;
                                }

                                zza.zzb("BillingClient", "Connection to Billing service is blocked.");
                            } else {
                                zza.zzb("BillingClient", "The device doesn\'t have valid Play Store.");
                            }
                        }
                    }

                    client.a = 0;
                    zza.zza("BillingClient", "Billing service unavailable on device.");
                    responseCode = p_2.c;
                    listener.a(responseCode);
                }
            }
        }
    }

    public interface BillingListener {
        void onBuyFailed(String message, String type);
        void onBillingServiceError();
    }
}
