/*
 * Part of the plain stand-in for the native media library com.luoye.bzmedia: the library's
 * handles of a texture program. The app makes one and uses nothing of it.
 */
package com.luoye.bzmedia.bean;

public class TextureHandleInfo {
}
