/*
 * Hosts UsefulAddressFragment and hands it the launching intent's extras. Back is handled by the
 * current fragment: on the address list the activity finishes, and on SubscribeFragment
 * MainActivity is started instead of popping. Every other fragment defers to BaseActivity's
 * handling.
 */
package com.dordenex.o2o.base.address.useful;

import android.content.Intent;
import android.os.Bundle;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.product.subscribe.SubscribeFragment;

/**
 * 常用地址
 * 
 */
public class UsefulAddressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        UsefulAddressFragment fragment = new UsefulAddressFragment();
        replaceFragment(fragment, getIntent().getExtras(), 0, false);
    }

    @Override
    protected int loadLayout() {
        return R.layout.useful_fragment;
    }
    
    @Override
    public void onBackPressed() {
        if (getCurrentFragment() instanceof UsefulAddressFragment) {
            finish();
       }else if (getCurrentFragment() instanceof SubscribeFragment) {
           // Starts MainActivity without finishing this activity or popping the fragment.
           Intent it = new Intent();
           it.setClass(UsefulAddressActivity.this,MainActivity.class);
           startActivity(it);
       } else {
            super.onBackPressed();
       }
    }
    
}
