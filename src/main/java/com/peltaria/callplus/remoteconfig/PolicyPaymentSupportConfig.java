package com.peltaria.callplus.remoteconfig;

/** Where to manage a subscription, and where feedback goes. */
public class PolicyPaymentSupportConfig {
    public String payment_url;
    public String support_email;
}
