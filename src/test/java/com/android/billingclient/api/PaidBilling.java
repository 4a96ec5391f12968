package com.android.billingclient.api;

/** Test code alone sets the billing stand-in to paid: purchase flows then end purchased. */
public final class PaidBilling {
    public static void set(boolean paid) {
        BillingClient.sPaid = paid;
    }
}
