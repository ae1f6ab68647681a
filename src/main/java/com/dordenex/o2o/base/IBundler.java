/*
 * Supplies the Bundle that BaseActivity reads when routing clicks.
 */
package com.dordenex.o2o.base;

import android.os.Bundle;

public interface IBundler {
    public Bundle getBundle();//getBundle是作为接口方法的存在
}
