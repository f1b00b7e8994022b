package com.peltaria.callplus.ui.calletix;

/**
 * One entry of call_animations.json. Its key selects the view class in CalleTixManager.
 */
public class CalleTixStyle {
    public String caller_name;
    public String caller_number;
    public String preview_bg_top;
    public String preview_bg_bottom;
    public String key;
    public boolean premium;
}
