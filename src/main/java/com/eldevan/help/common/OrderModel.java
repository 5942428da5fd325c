package com.eldevan.help.common;

/**订单信息*/
public class OrderModel {
	/**订单号*/
	public String orderNumber;
	/**订单名字*/
	public String orderName;
	/**订单价格*/
	public double price;
}
