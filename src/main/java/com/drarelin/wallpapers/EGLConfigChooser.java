/*
 * Picks the EGL configuration to use for a given display.
 */
package com.drarelin.wallpapers;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

interface EGLConfigChooser {

	EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
