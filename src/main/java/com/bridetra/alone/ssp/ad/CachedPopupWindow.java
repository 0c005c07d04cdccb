package com.bridetra.alone.ssp.ad;

/**
 * ViewAdBase / VideoAdBase 缓存表中保存的弹窗
 */
public class CachedPopupWindow extends ViewAdPopupWindow {
}
