/*
 * Serializable record of one consumption entry: who spent, which product, at what price and when.
 * PRODUCT_TYPE_* values are meant for product_type and VIRTUAL_PRODUCT_ID_* for the virtual
 * product ids. The fields are public with no accessors or checks, so callers fill and read them
 * directly.
 */
package com.eldevan.common.account;

import java.io.Serializable;

public class ConsumeModel implements Serializable{

    private static final long serialVersionUID = -5984509143714108531L;
    
    public static final int DOU_EXCHANGE_RATE = 100;
    
    public static final int PRODUCT_TYPE_VIRTUAL = 1;
    public static final int PRODUCT_TYPE_APP = 2;
    public static final int PRODUCT_TYPE_THEME = 3;
    public static final int PRODUCT_TYPE_WALLPAPER = 4;
    public static final int PRODUCT_TYPE_ENTITY = 5;
    
    public static final int VIRTUAL_PRODUCT_ID_INVALID = -1;
    public static final int VIRTUAL_PRODUCT_ID_CHARGE = 1;
    public static final int VIRTUAL_PRODUCT_ID_SIGN = 2;
    public static final int VIRTUAL_PRODUCT_ID_SHARE = 3;
    public static final int VIRTUAL_PRODUCT_ID_AWARD = 4;
    
    public String userJid = null;
    public String productName;
    public int productPrice;
    public String time;
    public long serverpk = -1;
    public int product_type = -1;
    /**
     * Defaults to an empty string rather than null, unlike userJid.
     */
    public String product_id="";
}
