/*
 * Single-method callback that receives an int status and a message string.
 */
package com.bridetra.alone.ssp.listener;

public interface InitListener {
    void onBack(int stat,String msg);
}
