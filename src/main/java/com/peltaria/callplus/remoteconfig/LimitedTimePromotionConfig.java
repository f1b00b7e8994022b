package com.peltaria.callplus.remoteconfig;

/** A limited-time offer on one product. */
public class LimitedTimePromotionConfig {
    /** End of the offer in local time, "yyyy-MM-dd HH:mm:ss". */
    public String localEndTime;
    /** Percent off. */
    public int discount;
}
