/*
 * Holds order status labels as fixed text, plus the two string codes AGREE and REJECT for
 * accepting or refusing.
 */
package com.dordenex.o2o.constant;

/**
 * All members are public static final strings, so they are compile-time constants that other
 * classes compare by value with equals.
 */
public class OrderContants {
	/**
	 * 待付款
	 */
	public static final String STATUS_WAITING_PAY = "待付款";

	/**
	 * 已付款
	 */
	public static final String STATUS_HAD_PAYED = "已付款";

	/**
	 * 待取消
	 */
	public static final String STATUS_WAITING_CANCEL = "待取消";

	/**
	 * 已取消
	 */
	public static final String STATUS_HAD_CANCELED = "已取消";

	/**
	 * 待接单
	 */
	public static final String STATUS_WAITING_RECEIVE = "等待接单";

	/**
	 * 已接单
	 */
	public static final String STATUS_HAD_RECEIVED = "已接单";
	/**
	 * 待接单
	 */
	public static final String STATUS_WAITING_FOR_RECEIVE = "待接单";

	/**
	 * 待评论
	 */
	public static final String STATUS_WAITING_COMMENT = "待评价";

	/**
	 * 已评论
	 */
	public static final String STATUS_HAD_COMMENTED = "已评价";

	/**
	 * 进行中
	 */
	public static final String STATUS_ING = "进行中";

	/**
	 * 确认
	 */
	public static final String AGREE = "1";

	/**
	 * 拒绝
	 */
	public static final String REJECT = "0";
}
