/*
 * Checked exception for a failed payment; the no-argument form carries the default message 支付失败
 * ("payment failed").
 */
package com.dordenex.o2o.exception;

/**
 * <p>
 * 业务异常
 * </p>
 */
public class PayException extends Exception {

	private static final long serialVersionUID = 1L;

	public PayException() {
		super("支付失败");
	}

	public PayException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public PayException(String detailMessage) {
		super(detailMessage);
	}

	public PayException(Throwable throwable) {
		super(throwable);
	}

}
