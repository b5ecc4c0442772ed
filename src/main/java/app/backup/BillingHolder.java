/*
 * Wraps one BillingManager reference, set once at construction and never reassigned.
 */
package app.backup;

public final class BillingHolder
{
    public final BillingManager billing;

    public BillingHolder(BillingManager billing)
    {
        this.billing = billing;
    }

}
