/*
 * Reports a call as a double click when it comes less than 500 ms after the last recorded click;
 * only the other calls record their time, which is shared statically.
 */
package com.elrilia.nextlauncher.widget.util;

/**
 * 单击节流帮助类
 * 
 */
public class ClickThrottle {
    
    private static long lastClickTime;

    /**
     * 是否是双击。大于0.5s为单击
     */
    public static boolean isDoubleClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < 500 && (0 < curClickTime - lastClickTime)) {
            flag = true;
        } else {
            lastClickTime = curClickTime;
        }
        return flag;
    }
    
}
