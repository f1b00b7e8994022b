/*
 * Gson target whose animations list holds the parsed styles.
 */
package com.peltaria.callplus.ui.calletix;

import java.util.List;

public class CalleTixStyleWrapper {
    List<CalleTixStyle> animations;
}
