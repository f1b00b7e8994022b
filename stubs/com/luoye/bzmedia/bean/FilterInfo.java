/*
 * Part of the plain stand-in for the native media library com.luoye.bzmedia: a colour filter,
 * given as the file path of its lookup image and the strength (0..1) it is applied with.
 */
package com.luoye.bzmedia.bean;

public class FilterInfo {
    private final String filterPath;
    private final float intensity;

    public FilterInfo(String filterPath, float intensity) {
        this.filterPath = filterPath;
        this.intensity = intensity;
    }

    public String getFilterPath() {
        return filterPath;
    }

    public float getIntensity() {
        return intensity;
    }
}
