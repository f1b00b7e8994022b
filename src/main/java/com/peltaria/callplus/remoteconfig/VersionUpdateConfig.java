package com.peltaria.callplus.remoteconfig;

/** A newer version to offer; a mandatory one is offered again on every resume. */
public class VersionUpdateConfig {
    public boolean mandatory;
    public String market_url;
    public String web_url;
    public String description;
}
