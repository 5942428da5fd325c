/*
 * Computes and caches pixel heights for menu option layouts as fixed fractions of the default
 * display's height minus the status bar, and passes the top bar height through from HeightManager.
 * Each cached value lives in a public static field where -1 means not yet computed, so it is
 * worked out once per process and then returned unchanged.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.eldevan.common.ui.HeightManager;

public class ViewManager {
    public static int sMenuOptionTitleH = -1;
    
    public static int sMenuOptionActionH = -1;
    
    public static int getTopBarHeight(Context context) {
        return HeightManager.getInstance(context).getTopBarHeight();
    }
    
    /**
     * Shares the sMenuOptionActionH cache with getMenuOptionActionHeight, so whichever of the two
     * runs first fixes the value both return afterwards. With a 960 px display and a 40 px status
     * bar, 920 * 80 / 540 gives 136 after integer division.
     */
    public static int getOptionLayoutHeight(Context context){
        if(sMenuOptionActionH != -1) {
            return sMenuOptionActionH;
        } else {
            WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wManager.getDefaultDisplay();
            int realheight = display.getHeight() - getStatusBarHeight(context);             
            int height = realheight * 80 / 540;
            if(height != -1) {
                sMenuOptionActionH = height;
            }
            return sMenuOptionActionH;            
        }
    }
    
    /**
     * 初始化Menu Option Layout中标题的高度
     */
    public static int getMenuOptionTitleHeight(Context context) {
        if(sMenuOptionTitleH != -1) {
            return sMenuOptionTitleH;
        } else {
            WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wManager.getDefaultDisplay();
            int realheight = display.getHeight() - getStatusBarHeight(context);   
            // Same scheme with a 65/540 ratio: 920 usable pixels give 110.
            int height = realheight * 65 / 540;
            if(height != -1) {
                sMenuOptionTitleH = height;
            }
            return sMenuOptionTitleH;            
        }
    }
    
    /**
     * 初始化Menu Option Layout中操作区域的高度
     */
    public static int getMenuOptionActionHeight(Context context) {
        if(sMenuOptionActionH != -1) {
            return sMenuOptionActionH;
        } else {
            WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wManager.getDefaultDisplay();
            int realheight = display.getHeight() - getStatusBarHeight(context);             
            // Ratio 140/960: 920 usable pixels give 134.
            int height = realheight * 140 / 960;
            if(height != -1) {
                sMenuOptionActionH = height;
            }
            return sMenuOptionActionH;            
        }
    }
    
    
    /**
     * Looks up the framework's internal status_bar_height dimension id by reflection and resolves
     * it to pixels. Any failure along the way is printed and yields 0, and the height methods
     * above then subtract nothing from the full display height.
     */
    public static int getStatusBarHeight(Context context){  
        Class<?> c = null;   
        Object obj = null; 
        int x = 0;; 
        int statusBarHeight = 0;; 
        try { 
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();   
            x = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());   
            statusBarHeight = context.getResources().getDimensionPixelSize(x);   
        } catch (Exception e) {   
            e.printStackTrace();   
        }  
        return statusBarHeight;  
    }    

}
