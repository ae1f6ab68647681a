/*
 * Callback contract that delivers a broadcast result intent together with an order ID.
 */
package com.dordenex.o2o.wxapi.simcpux;

import android.content.Intent;

public interface ReceiverBack {
    void onReceiverResult(Intent intent, String orderId);
}
