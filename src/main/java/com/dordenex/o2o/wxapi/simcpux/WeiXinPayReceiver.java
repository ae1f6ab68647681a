/*
 * Forwards the pay result that WXPayEntryActivity broadcasts when isProductDetail is true. It goes
 * to the OrderPayFragment current in the activity given at construction. ProductActivity,
 * SubscribeActivity and OrderActivity are each checked. Other contexts, other fragments and other
 * actions are ignored.
 */
package com.dordenex.o2o.wxapi.simcpux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.order.OrderActivity;
import com.dordenex.o2o.order.pay.OrderPayFragment;
import com.dordenex.o2o.product.ProductActivity;
import com.dordenex.o2o.product.subscribe.SubscribeActivity;

public class WeiXinPayReceiver extends BroadcastReceiver {
    private Context mContext;
    public WeiXinPayReceiver(Context context){
        this.mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context argument of onReceive is unused; mContext alone picks the target.
        if("weixin.intent.pay.action".equals(intent.getAction())){
            if(mContext!=null && mContext instanceof ProductActivity){
                BaseFragment fragment = ((ProductActivity)mContext).getCurrentFragment();
                if(fragment!=null && fragment instanceof OrderPayFragment){
                    ((OrderPayFragment)fragment).onReceiverResult(intent,null);
                }
            }  else if(mContext instanceof SubscribeActivity || mContext instanceof OrderActivity){
                // The cast relies on both activity types extending BaseActivity for
                // getCurrentFragment.
                BaseFragment fragment = ((BaseActivity)mContext).getCurrentFragment();
                if(fragment!=null && fragment instanceof OrderPayFragment){
                    ((OrderPayFragment)fragment).onReceiverResult(intent,null);
                }
            }
        }
    }
}
