package app.backup;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import java.util.Objects;

/**
 * Failed acknowledgements are reported like other billing errors.
 */
public final class AcknowledgeCallback implements AcknowledgePurchaseResponseListener
{
    public final BillingManager billingManager;

    public AcknowledgeCallback(BillingManager billingManager)
    {
        this.billingManager = billingManager;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result)
    {
        BillingManager manager = this.billingManager;
        Objects.requireNonNull(manager);
        int acknowledgeCode = result.getResponseCode();
        if (acknowledgeCode != 0)
        {
            manager.handleError(acknowledgeCode);
        }
    }
}
