/*
 * Part of the plain stand-in for the native media library com.luoye.bzmedia: the settings of the
 * library's colour adjustments. The app makes one and sets nothing on it.
 */
package com.luoye.bzmedia.bean;

public class AdjustEffectConfig {
}
