/*
 * Plain mutable holder of a parent ViewGroup plus float size and margin values.
 */
package com.bridetra.alone.ssp.data;

import android.view.ViewGroup;

public class NativeADInfo {
    
    public ViewGroup container;
    public float width;
    public float height;
    public float topMargin;
    public float leftMargin;

}
