/*
 * Base class for the app's fragment-hosting activities. On creation it registers with the
 * application, sets the layout from loadLayout and tints the status bar. It tracks a current and a
 * previous BaseFragment. onViewClicked uses the Bundle from the registered IBundler to move
 * between booking, time, address, coupon, payment and merchant screens, and passes the same Bundle
 * on as arguments. sendHttpRequest runs the current fragment's doHttpRequest on a new thread and
 * posts the result back to that fragment's updateFragmentUI. It also restores saved login state,
 * handles camera results, owns a progress dialog and reports resume and pause to analytics.
 */
package com.dordenex.o2o.base.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.umeng.analytics.MobclickAgent;
import com.dordenex.o2o.application.ThinkO2O;
import com.dordenex.o2o.base.IBundler;
import com.dordenex.o2o.base.address.useful.UsefulAddressFragment;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.base.gridview.AbstractGridviewFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.loadingview.VaryViewHelperController;
import com.dordenex.o2o.core.component.systembarint.SystemBarTintManager;
import com.dordenex.o2o.core.utils.BitmapHelper;
import com.dordenex.o2o.core.utils.ImageUtil;
import com.dordenex.o2o.core.utils.LogUtils;
import com.dordenex.o2o.core.utils.UsefulUIUtils;
import com.dordenex.o2o.handler.WeekRefHandler;
import com.dordenex.o2o.login.LoginActivity;
import com.dordenex.o2o.merchant.account.FinanceAccountFragment;
import com.dordenex.o2o.merchant.detail.MerchantDetailPageFragment;
import com.dordenex.o2o.order.OrderActivity;
import com.dordenex.o2o.order.address.OrderAddressFragment;
import com.dordenex.o2o.order.coupon.OrderCouponFragment;
import com.dordenex.o2o.order.pay.ChangeUserFragment;
import com.dordenex.o2o.order.pay.OrderPayFragment;
import com.dordenex.o2o.own.user.UserInfoFragment;
import com.dordenex.o2o.product.ProductActivity;
import com.dordenex.o2o.product.detail.ProductDetailPageFragment;
import com.dordenex.o2o.product.subscribe.SubscribeFragment;
import com.dordenex.o2o.product.subscribe.date.DateAndTimeFragment;
import com.dordenex.o2o.utils.ToastUtils;

import java.io.File;

public abstract class BaseActivity extends FragmentActivity {
    public FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Overwritten by every add, show, hide and replace helper, so it only ever refers to the last
     * transaction begun.
     */
    protected FragmentTransaction transaction;
    /**
     * Must be set through setBaseInterface before any click case that reads the Bundle; otherwise
     * those cases throw NullPointerException.
     */
    protected IBundler baseInterface;

    /**
     * The target of sendHttpRequest, updateUI and the Back handling; set by showFragment,
     * replaceFragment and setCurrentFragment.
     */
    private BaseFragment curFragment = null;
    /**
     * Holds a fresh, never-shown instance that serves only as a type marker: onViewClicked checks
     * its class to decide where the time picker returns.
     */
    private BaseFragment preFragment = null;
    private WeekRefHandler uiHandler = new WeekRefHandler(this);
    private final String TAG = getClass().getSimpleName();
    private ProgressDialog progressDialog;
    private VaryViewHelperController varyViewHelperController;

    /**
     * Subclasses return the layout resource passed to setContentView; replaceFragment expects that
     * layout to contain R.id.common_fragment.
     */
    protected abstract int loadLayout();

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ThinkO2O) getApplication()).addActivity(this);
        setContentView(loadLayout());
        setSystemBar();
    }

    protected void setSystemBar() {
        // The translucent status flag exists only from API 19. The tint manager then draws the
        // colored bar behind the status area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // -1 means no color was stored, so the color resource is used instead.
        if (AppContants.TitleBar_BackgroundColor != -1) {
            tintManager.setStatusBarTintColor(AppContants.TitleBar_BackgroundColor);// 设置上方状态栏颜色
        } else {
            tintManager.setStatusBarTintResource(R.color.titlebar_bg);// 设置上方状态栏颜色
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // The tags are class simple names, as set by addFragment and replaceFragment. A fragment
        // under this tag that is not an AbstractGridviewFragment would throw ClassCastException.
        AbstractGridviewFragment merchantApplyFragment = (AbstractGridviewFragment) fragmentManager.findFragmentByTag
                ("MerchantApplyFragment");
        if (merchantApplyFragment != null) {
            merchantApplyFragment.setUserVisibleHint(true);
        }

        AbstractGridviewFragment loadProductFragment = (AbstractGridviewFragment) fragmentManager.findFragmentByTag
                ("LoadProductFragment");
        if (loadProductFragment != null) {
            loadProductFragment.setUserVisibleHint(true);
        }
        UserInfoFragment userInfoFragment = (UserInfoFragment) fragmentManager.findFragmentByTag
                ("UserInfoFragment");
        if (userInfoFragment != null) {
            userInfoFragment.setUserVisibleHint(true);
        }
    }

    /**
     * The fragment must be a BaseFragment, or the cast throws. It becomes the current fragment,
     * and its showFragmentInit runs before the show transaction is committed.
     */
    public void showFragment(Fragment fragment) {
        setCurrentFragment((BaseFragment) fragment);
        ((BaseFragment) fragment).showFragmentInit();

        transaction = fragmentManager.beginTransaction();

        transaction.show(fragment);
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the change can be
        // lost if state is restored.
        transaction.commitAllowingStateLoss();
    }

    public void hideFragment(Fragment fragment) {
        transaction = fragmentManager.beginTransaction();

        transaction.hide(fragment);

        transaction.commitAllowingStateLoss();
    }

    /**
     * The fragment is tagged with its class simple name, which the onRestart lookups depend on.
     * This overload never adds to the back stack.
     */
    public void addFragment(Fragment fragment, Bundle bundle, int containerId) {
        transaction = fragmentManager.beginTransaction();

        fragment.setArguments(bundle);
        transaction.add(containerId, fragment, fragment.getClass().getSimpleName());

        transaction.commitAllowingStateLoss();
    }

    /**
     * With backStatus true, Back undoes this add.
     */
    public void addFragment(Fragment fragment, Bundle bundle, int containerId, boolean
            backStatus) {
        transaction = fragmentManager.beginTransaction();

        fragment.setArguments(bundle);
        if (backStatus) {
            transaction.addToBackStack(null);
        }
        transaction.add(containerId, fragment, fragment.getClass().getSimpleName());

        transaction.commitAllowingStateLoss();
    }

    /**
     * @param backpressNum 要退回的页面数
     */
    public void replaceFragment(Fragment toFragment, Bundle bundle, int backpressNum, boolean
            backStatus) {
        // A fragment that is not a BaseFragment leaves the current fragment unchanged.
        if (toFragment instanceof BaseFragment) {
            setCurrentFragment((BaseFragment) toFragment);
        }
        // The pops are queued, and the transaction committed below runs after them. For example,
        // with backpressNum 2 from the change-user screen, two entries are removed before
        // OrderPayFragment replaces the container.
        for (int i = 0; i < backpressNum; i++) {
            fragmentManager.popBackStack();
        }
        transaction = fragmentManager.beginTransaction();

        toFragment.setArguments(bundle);

        if (backStatus) {
            transaction.addToBackStack(null);
        }
        // The target container is always R.id.common_fragment, whatever layout the subclass
        // loaded.
        transaction.replace(R.id.common_fragment, toFragment, toFragment.getClass()
                .getSimpleName());

        transaction.commitAllowingStateLoss();
    }


    public void setBaseInterface(IBundler baseInterface) {
        this.baseInterface = baseInterface;
    }

    /**
     * Dispatches on the clicked view id. Most cases read baseInterface.getBundle() and hand that
     * same Bundle to the next fragment, so selections made on one screen travel forward.
     */
    public void onViewClicked(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.tv_change_user_confirm:
                // The checks run in order: empty name, then empty mobile, then mobile format. Only
                // when all three pass does it pop two entries and show OrderPayFragment.
                if (TextUtils.isEmpty(baseInterface.getBundle().getString("subscribe_user_name"))) {
                    Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(baseInterface.getBundle().getString
                        ("subscribe_user_mobile"))) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (!UsefulUIUtils.isMobileNO(baseInterface.getBundle().getString
                        ("subscribe_user_mobile"))) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    replaceFragment(new OrderPayFragment(), baseInterface.getBundle(), 2, true);
                }
                break;
            case R.id.tv_confirm_add_time:
                // Routes by the marker stored when the picker was opened: ll_subscribe_time stores
                // OrderPayFragment and tv_select_time stores SubscribeFragment. If preFragment is
                // neither type, the click does nothing.
                if (baseInterface.getBundle().getString("selected_time") == null) {
                    Toast.makeText(this, "请选择预约时间", Toast.LENGTH_LONG).show();
                } else if (preFragment instanceof SubscribeFragment) {
                    replaceFragment(new SubscribeFragment(), baseInterface.getBundle(), 2, true);
                } else if (preFragment instanceof OrderPayFragment) {
                    replaceFragment(new OrderPayFragment(), baseInterface.getBundle(), 2, true);
                }
                break;
            case R.id.tv_submit_unsubscribe_time:
                // The network cases pass a request code, which the current fragment's
                // doHttpRequest handles on a background thread.
                sendHttpRequest(AppContants.SUBMIT_UNSUBSCRIBE_TIME);
                break;
            case R.id.tv_commit_cancel_order:
                sendHttpRequest(AppContants.CANCEL_ORDER);
                break;
            case R.id.tv_commit_comment:
                sendHttpRequest(AppContants.COMMENT_ORDER);
                break;
            case R.id.tv_commit_complain:
                sendHttpRequest(AppContants.COMPLAIN_ORDER);
                break;
            case R.id.ll_user_name:
                replaceFragment(new ChangeUserFragment(), baseInterface.getBundle(), 0, true);
                break;
            case R.id.ll_subscribe_time:
                // Records the caller so that tv_confirm_add_time later returns to the payment
                // screen.
                setPreFragment(new OrderPayFragment());
                replaceFragment(new DateAndTimeFragment(), baseInterface.getBundle(),
                        0, true);
                break;
            case R.id.ll_subscribe_address:
                setPreFragment(new OrderPayFragment());
                replaceFragment(new OrderAddressFragment(), baseInterface.getBundle(),
                        0, true);
                break;
            case R.id.ll_coupon:
                replaceFragment(new OrderCouponFragment(), baseInterface.getBundle(),
                        0, true);
                break;
            case R.id.tv_add_address:
                setPreFragment(new UsefulAddressFragment());
                replaceFragment(new OrderAddressFragment(), baseInterface.getBundle(),
                        0, true);
                break;
            case R.id.ll_merchant:
                // If the merchant page is already current, the click is ignored.
                if (getCurrentFragment() instanceof MerchantDetailPageFragment) {
                } else {
                    setPreFragment(new ProductDetailPageFragment());
                    replaceFragment(new MerchantDetailPageFragment(), baseInterface.getBundle(),
                            0, true);
                }
                break;
            case R.id.tv_select_time:
                setPreFragment(new SubscribeFragment());
                replaceFragment(new DateAndTimeFragment(), baseInterface.getBundle(),
                        0, true);
                break;
            case R.id.tv_select_address:
                setPreFragment(new SubscribeFragment());
                replaceFragment(new OrderAddressFragment(), baseInterface.getBundle(),
                        0, true);
                break;
            case R.id.tv_next_step:
                // Requires a non-null Bundle with non-empty selected_time and selected_address; a
                // missing key or empty string shows the toast instead.
                if (baseInterface.getBundle() == null || baseInterface.getBundle().getString
                        ("selected_time") == null || "".equalsIgnoreCase(baseInterface.getBundle()
                        .getString("selected_time")) || baseInterface.getBundle().getString
                        ("selected_address") == null || "".equalsIgnoreCase(baseInterface
                        .getBundle().getString("selected_address"))) {
                    Toast.makeText(this, "请选择预约时间和预约服务地址", Toast.LENGTH_SHORT).show();
                } else {
                    LogUtils.debugInfo("aaaa", "选择的区域");
                    // With a shortcut type id present, this activity finishes and ProductActivity
                    // starts with the Bundle as extras; otherwise the payment screen replaces the
                    // current fragment here.
                    if (baseInterface.getBundle().getString("shortCutTypeid") != null) {

                        finish();
                        Intent intent = new Intent(this, ProductActivity.class);
                        intent.putExtras(baseInterface.getBundle());
                        startActivity(intent);
                    } else {
                        replaceFragment(new OrderPayFragment(), baseInterface.getBundle(),
                                0, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns 1 when saved login data exists: it copies that data into AppContants and calls
     * doNextAfterLogin. Otherwise it returns 0 and starts LoginActivity for a result, passing
     * request both as the request code and as an extra.
     */
    public int loginApp(int request) {
        int result = 0;
        SharedPreferences sp = getSharedPreferences("THINK_O2O",
                Context.MODE_PRIVATE);
        boolean has_login = sp.getBoolean("has_login", false);
        if (has_login) {
            AppContants.IS_LOGINED = true;
            AppContants.LOGIN_USER_UID = sp.getString("login_uid", "");
            AppContants.LOGIN_USER_ROLE = sp.getString("login_role", "");
            AppContants.OAUTH_TOKEN_VALUE = sp.getString("oauth_token", "");
            AppContants.OAUTH_TOKEN_SECRET_VALUE = sp.getString("oauth_token_secret", "");

            AppContants.LOGIN_USER_NAME = sp.getString("login_name", "");
            AppContants.LOGIN_USER_PHONE = sp.getString("login_phone", "");
            // Order contact details default to the logged-in user's name and phone.
            AppContants.ORDER_SUBSCRIBE_USER_NAME = AppContants.LOGIN_USER_NAME;
            AppContants.ORDER_SUBSCRIBE_USER_PHONE = AppContants.LOGIN_USER_PHONE;
            result = 1;

            doNextAfterLogin();
        } else {
            LogUtils.debugInfo("aaaa", "loginApp  1");
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("request", request);
            startActivityForResult(intent, request);
        }
        return result;
    }

    /**
     * Empty hook for subclasses; here it is called only on the already-logged-in path of loginApp.
     */
    protected void doNextAfterLogin() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK combined with TAKE_PHOTO is handled in this switch.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // photo taken with the camera
                    case AppContants.TAKE_PHOTO: {
                        // When only one image may be selected, earlier picks and the decode index
                        // are reset so the new photo replaces them.
                        if (1 == AppContants.MAX_SELECT_NUM) {
                            BitmapHelper.imagePaths.clear();
                            BitmapHelper.bmp.clear();
                            BitmapHelper.nextDecodeIndex = 0;
                        }
                        // Runs only below the selection limit and with a non-empty IMAGE_PATH.
                        // inSampleSize 8 decodes at 1/8 of the width and height, so 1/64 of the
                        // pixels.
                        if ((BitmapHelper.imagePaths.size() < AppContants.MAX_SELECT_NUM) && AppContants
                                .IMAGE_PATH.length() > 0) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 8;
                            File imageFile = new File(AppContants.IMAGE_PATH);
                            ImageUtil.rotateImage(imageFile, AppContants.IMAGE_PATH, options);
                        }
                        break;
                    }
                }
                break;
            default:
                break;
        }

        // Checked apart from the switch. data must be non-null here, since its extras become the
        // address screen's arguments.
        if (resultCode == AppContants.SELECT_USEFULADDRESS) {
            replaceFragment(new OrderAddressFragment(), data.getExtras(), 0, true);
        }
    }

    public void setCurrentFragment(BaseFragment curFragment) {
        this.curFragment = curFragment;
    }

    public BaseFragment getCurrentFragment() {
        return curFragment;
    }

    public BaseFragment getPreFragment() {
        return preFragment;
    }

    public void setPreFragment(BaseFragment preFragment) {
        this.preFragment = preFragment;
    }

    /**
     * The Runnable reads curFragment when it runs, not when the request was sent. If the current
     * fragment changed meanwhile, the new one receives the message.
     */
    private void updateUI(final Message msg) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The reply may come after the user has left the screen.
                if (curFragment.getActivity() == null) {
                    return;
                }
                LogUtils.debugInfo(TAG, "updateFragmentUI=" + curFragment.getClass().getSimpleName());
                curFragment.updateFragmentUI(msg);
            }
        });
    }

    /**
     * Example: tapping tv_commit_cancel_order sends CANCEL_ORDER. That value becomes msg.what, and
     * whatever doHttpRequest returns becomes msg.obj for updateFragmentUI.
     */
    public void sendHttpRequest(final int msg_what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives this thread a Looper so code in doHttpRequest can create a Handler or
                // Toast. loop() starts only after the result is posted, and ends after its toasts.
                Looper.prepare();
                LogUtils.debugInfo(TAG, "sendHttpRequest=" + curFragment.getClass()
                        .getSimpleName());
                Object obj = curFragment.doHttpRequest(msg_what);
                Message msg = new Message();
                msg.what = msg_what;
                msg.obj = obj;
                updateUI(msg);
                ToastUtils.quitLooperAfterToasts();
                Looper.loop();
            }
        }).start();
    }

    /**
     * FinanceAccountFragment handles Back itself through onKeyBack; every other case, including no
     * current fragment, uses the default behavior.
     */
    public void onBackPressed() {
        if (curFragment != null) {
            if (curFragment instanceof FinanceAccountFragment) {
                curFragment.onKeyBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void startOrderActivity(Bundle bundle) {
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The dialog is built only once and cannot be cancelled by the user. Later calls with a
     * different msg do not change the message already set.
     */
    public void createProgressDialog(Context mContext, String msg) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitle("提示");
            progressDialog.setMessage(msg);
        }
    }

    /**
     * Makes sure the dialog exists, using the paying text on first creation. It does not show the
     * dialog; the caller must.
     */
    public ProgressDialog getProgressDialog() {
        createProgressDialog(BaseActivity.this, getString(R.string.paying));
        return progressDialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Closes any dialog still showing when the activity returns to the foreground.
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * content: 发送自定义的广播
     */
    protected void sendCustomBroadcast(String action) {
        // The broadcast carries only the action, with no extras and no target component.
        Intent it = new Intent();
        it.setAction(action);
        this.sendBroadcast(it);
    }

    /**
     * The view's background must be a GradientDrawable, or the cast throws. With no stored color
     * (-1), the background keeps its own color.
     */
    protected void setStyle(View view) {
        GradientDrawable gd = (GradientDrawable) view
                .getBackground();
        if (AppContants.TitleBar_BackgroundColor != -1) {
            gd.setColor(AppContants.TitleBar_BackgroundColor); //改变颜色
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status bit, then writes the changed attributes back
        // to the window.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public enum REQUEST_CODE {
        ORDER, OWN, QUICTORDER, SUBSCRIBE
    }
}
