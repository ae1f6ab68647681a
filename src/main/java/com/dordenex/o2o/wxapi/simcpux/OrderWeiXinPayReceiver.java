/*
 * Routes broadcasts to the current fragment of the MainActivity given at construction. The
 * order-pay action goes to OrderListFragment.onReceiverResult, and the location action to
 * AbstractHomeFragment.location. Advert updates, unknown actions, non-MainActivity contexts and
 * other fragment types do nothing.
 */
package com.dordenex.o2o.wxapi.simcpux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.home.AbstractHomeFragment;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.order.list.OrderListFragment;

public class OrderWeiXinPayReceiver extends BroadcastReceiver {
    private Context mContext;
    /**
     * The stored context, not the one passed to onReceive, decides where results go.
     */
    public OrderWeiXinPayReceiver(Context context){
        this.mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("weixin_order_pay_action".equals(intent.getAction())){
            if(mContext!=null && mContext instanceof MainActivity){
                // Only the fragment showing when the broadcast arrives is checked; if another
                // fragment is current, the result is dropped.
                BaseFragment fragment = ((MainActivity)mContext).getCurrentFragment();
                if(fragment!=null && fragment instanceof OrderListFragment){
                    ((OrderListFragment)fragment).onReceiverResult(intent,null);
                }
            }
        } else if("update_advert_action".equals(intent.getAction())){
            // advert updates are ignored here
        } else if("amap.intent.location.action".equals(intent.getAction())){
            if(mContext!=null && mContext instanceof MainActivity){
                BaseFragment fragment = ((MainActivity)mContext).getCurrentFragment();
                if(fragment!=null && fragment instanceof AbstractHomeFragment){
                    ((AbstractHomeFragment)fragment).location();
                }
            }
        }
    }
}
