/*
 * Receives the result of a Play Billing SKU details query for its BillingManager. On success it
 * searches the list for the remove_the_adds product and stores that product's formatted price as
 * the manager's pendingData. It then hands the price to the registered listener through
 * onBuyFailed, if a listener is set. Any other response is only logged, under the manager's TAG.
 */
package app.backup;

import debug.DebugLog;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public final class SkuDetailsHandler implements SkuDetailsResponseListener
{
    public final BillingManager owner;

    /**
     * The list is stored on the manager even when the query fails. Only when the response code is 0
     * and the list is non-empty is a price reported.
     */
    @Override
    public final void onSkuDetailsResponse(BillingResult res, List skuDetailsList)
    {
        BillingManager manager = this.owner;
        manager.skuDetailsList = skuDetailsList;
        // Response code 0 is the billing library's OK code.
        if (res.getResponseCode() == 0 && !skuDetailsList.isEmpty())
        {
            for (Object o : skuDetailsList)
            {
                SkuDetails each = (SkuDetails)o;
                // Every entry with this SKU is handled, so a repeated entry overwrites pendingData
                // and notifies the listener again.
                if (each.getSku().equals("remove_the_adds"))
                {
                    String price = each.getPrice();
                    manager.pendingData = price;
                    BillingManager.BillingListener eachListener = manager.listener;
                    if (eachListener != null)
                    {
                        eachListener.onBuyFailed("remove_the_adds", price);
                    }
                }
            }

        } else
        {
            String eachTag = BillingManager.TAG;
            DebugLog.log();
        }
    }

    public SkuDetailsHandler(BillingManager owner)
    {
        this.owner = owner;
    }
}
