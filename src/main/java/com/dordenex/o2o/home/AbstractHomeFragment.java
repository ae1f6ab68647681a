/*
 * Base home-screen fragment. It styles the title bar with the current city and a phone icon, loads
 * advert pictures in the background into an AdvertFragment, and fills a grid of category tiles and
 * a quick-order popup from data supplied by HomeListener. Subclasses pick the variant through
 * isLayout4 and getGridviewWithLine. homeListener must be set before initUI, loadGridView or the
 * popup run, since they read it without null checks. Tapping a tile opens ProductActivity with
 * that tile's type id. The phone icon shows a call dialog whose number comes from a preference
 * cache or from a GET_SERVICE_PHONE request answered in updateFragmentUI.
 */
package com.dordenex.o2o.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.city.CityActivity;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.dialog.CustomDialogFragment;
import com.dordenex.o2o.core.component.popup.CustomPopupWindow;
import com.dordenex.o2o.core.component.systembarint.SystemBarTintManager;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.home.advert.AdvertFragment;
import com.dordenex.o2o.model.Advert;
import com.dordenex.o2o.model.HomeSinglePlate;
import com.dordenex.o2o.model.HomeTop;
import com.dordenex.o2o.model.QuickOrder;
import com.dordenex.o2o.model.ShortCut;
import com.dordenex.o2o.product.ProductActivity;
import com.dordenex.o2o.product.subscribe.SubscribeActivity;
import com.dordenex.o2o.utils.AsyncImageLoaderUtils;
import com.dordenex.o2o.utils.ImageLoaderUtils;
import com.dordenex.o2o.utils.SharepreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * <p>
 * 功能描述：主页抽象类
 * </p>
 */
public abstract class AbstractHomeFragment extends BaseFragment implements CustomDialogFragment.CustomDialogListener, CustomPopupWindow.CustomPopupWindowListener, AdapterView.OnItemClickListener {

    /**
     * Left title view showing the current city; location sets its text and arrow, and initUI its
     * color and downloaded icon.
     */
    private TextView tv_titlebar_left;

    /**
     * Centre title view; initUI sets its text and color from HomeTop.
     */
    private TextView tv_center;

    private TextView tv_right;

    /**
     * 点击dialog右边是否已经向服务器发送请求
     */
    private boolean isGetPhoneIng;

    /**
     * 首页数据回调监听
     */
    protected HomeListener homeListener;

    /**
     * 广告页面片段
     */
    private AdvertFragment advertFragment;

    /**
     * 广告信息列表
     */
    private List<Advert> advertList;

    /** 默认模块数组界面 */
    protected GridView gview;

    /**
     * Main category grid adapter; GridViewAdapter compares itself to this field to decide whether
     * to add the quick-order cell.
     */
    private GridViewAdapter adapter;

    /**
     * Title bar style data from homeListener, read only in initUI.
     */
    private HomeTop homeTop;

    /**
     * Quick-order icon data, used when layout 4 draws its extra grid cell; when it is null, that
     * cell gets no image.
     */
    private QuickOrder quickOrder;

    private HomeSinglePlate[] homeSinglePlates;

    /**
     * Type ids in grid order; onItemClick indexes it by tile position, so loadGridView must fill
     * it before any tile is tapped.
     */
    private String[] type_id;

    /**
     * Type id of the last tapped tile, passed on to ProductActivity.
     */
    private String typeid_temp = "";

    /**
     * Type ids of the quick-order popup cells in cell order, filled by initProductTypePopup and
     * indexed by the popup's click position.
     */
    private String[] shortCut_type_id;

    /** 新闻主页抽象界面 */
    private View newsLayout;

    /**
     * Popup opened for quick order; the popup grid's click handler dismisses it, and it is
     * assigned before any of its cells can be tapped.
     */
    private CustomPopupWindow productTypePopup;

    /**
     * The number the dialog shows, received from the server or cached; doPositiveClick dials it.
     */
    private String phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // View from the base class; every lookup below and in initUI runs against it.
        newsLayout = super.onCreateView(inflater, container, savedInstanceState);
        // Layouts other than 4 have a separate quick-order entry view, while layout 4 makes quick
        // order the last grid cell instead (see onItemClick).
        if (!isLayout4()) {
            // 初始化快速下单入口
            LinearLayout ll_quick_order = (LinearLayout) newsLayout.findViewById(R.id.ll_quick_order);
            // The popup content is inflated once here, and each click hands that same view to a
            // new popup.
            final View view = inflater.inflate(R.layout.popup_product_type, null);
            ll_quick_order.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    productTypePopup = CustomPopupWindow.newInstance(view, newsLayout, AbstractHomeFragment.this);
                }
            });
        }
        tv_titlebar_left = (TextView) newsLayout.findViewById(R.id.tv_left);
        tv_center = (TextView) newsLayout.findViewById(R.id.tv_center);
        tv_right = (TextView) newsLayout.findViewById(R.id.tv_right);


        // location runs after the title views are found, because it writes into tv_titlebar_left.
        location();

        // false marks the first load, which keeps the new AdvertFragment in the field.
        getHomePageAdvert(false);

        return newsLayout;
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on the activity window: on ORs the bit in, off masks
     * it out, and other flags are left as they were.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getActivity().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Subclasses return true for the layout that puts quick order in the last grid cell instead of
     * a separate view.
     */
    protected boolean isLayout4() {
        return false;
    }

    /**
     * An array from the arguments as the array type it was put in as: once the arguments were
     * parceled (the fragment restored after its process was gone) they give a plain Parcelable[].
     */
    protected static <T> T[] typed(Parcelable[] array, Class<T[]> type) {
        // Arrays.copyOf with a target class builds a new array of the requested element type, and
        // throws ArrayStoreException if an element is not of that type.
        return array == null ? null : Arrays.copyOf(array, array.length, type);
    }

    /**
     * Pads a color string shorter than seven characters by repeating its second character (the
     * first after '#'). For example, "#f0" becomes "#f0ffff" and "#a" becomes "#aaaaaa". Null,
     * empty, or strings of seven or more characters are returned unchanged; a padded string needs
     * at least two characters, because charAt(1) is read.
     */
    protected String checkColor(String color) {
        if (!TextUtils.isEmpty(color) && color.length() < 7) {
            for (int i = color.length(); i < 7; i++) {
                char s = color.charAt(1);
                color = color + s;
            }
        }
        return color;
    }

    /**
     * On API 19 and above the status bar is made translucent first. The tint is the app-wide title
     * color if one was stored (anything but -1), otherwise the titlebar_bg resource.
     */
    protected void setSystemBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
        tintManager.setStatusBarTintEnabled(true);
        if (AppContants.TitleBar_BackgroundColor != -1) {
            tintManager.setStatusBarTintColor(AppContants.TitleBar_BackgroundColor);
        } else {
            tintManager.setStatusBarTintResource(R.color.titlebar_bg);
        }
    }

    /**
     * Reads quick-order and title data from homeListener and styles the title bar. Nothing is
     * styled when there is no HomeTop or the centre view was not found. Each color passes through
     * checkColor before Color.parseColor, which throws IllegalArgumentException for a string it
     * cannot parse.
     */
    protected void initUI() {

        quickOrder = homeListener.getQuickOrder();

        homeTop = homeListener.getHomeTop();
        if (homeTop != null && tv_center != null) {
            System.out.println("homeTop.getTitle_colour() = " + homeTop.getTitle_colour());
            if (!TextUtils.isEmpty(homeTop.getTitle_colour())) {
                String color = homeTop.getTitle_colour();
                tv_center.setTextColor(Color.parseColor(checkColor(homeTop.getTitle_colour())));
            }

            if (!TextUtils.isEmpty(homeTop.getTitle())) {
                tv_center.setText(homeTop.getTitle());
            }

            if (!TextUtils.isEmpty(homeTop.getText_colour())) {
                tv_titlebar_left.setTextColor(Color.parseColor(checkColor(homeTop.getText_colour())));
            }

            if (!TextUtils.isEmpty(homeTop.getBackground())) {
                RelativeLayout titleBar = (RelativeLayout) newsLayout.findViewById(R.id.titleBar);
                titleBar.setBackgroundColor(Color.parseColor(checkColor(homeTop.getBackground())));
            }
            // The background becomes the app-wide title color only while that value is still -1,
            // the unset marker, so an earlier color is kept; setSystemBar below reads it.
            if (AppContants.TitleBar_BackgroundColor == -1 && !TextUtils.isEmpty(homeTop.getBackground())) {
                AppContants.TitleBar_BackgroundColor = Color.parseColor(checkColor(homeTop.getBackground()));
            }

            setSystemBar();

            // 加载左边的图标
            new AsyncImageLoaderUtils().getDownloadImage(homeTop.getSelect_icon(), new AsyncImageLoaderUtils.SimpleLoadImageListener() {

                @Override
                public void onSuccess(Bitmap bitmap, String reasonMessage) {
                    if (bitmap != null) {
                        TitleBar.changeViewState(getActivity(), tv_titlebar_left, 0, AppContants.CURRENT_CITY, new BitmapDrawable(getResources(), bitmap));
                    }
                }
            });

            new AsyncImageLoaderUtils().getDownloadImage(homeTop.getPhone_icon(), new AsyncImageLoaderUtils.SimpleLoadImageListener() {

                @Override
                public void onSuccess(Bitmap bitmap, String reasonMessage) {
                }
            });

        }

    }

    /**
     * 定位当前城市
     */
    public void location() {
        // With no activity there are no preferences to read, so the city stays as it is.
        if (getActivity() != null) {
            SharedPreferences sp = getActivity().getSharedPreferences("city", Activity.MODE_PRIVATE);
            // A city picked by hand, stored under city/city_name, wins over the located city. If
            // neither is set and CURRENT_CITY is still empty, the fallback below fills it.
            String select_city_name = sp.getString("city_name", null);// 切换的时候手动返回的
            if (!TextUtils.isEmpty(select_city_name)) {
                AppContants.CURRENT_CITY = select_city_name;
            } else if (!TextUtils.isEmpty(AppContants.DINGWEI_CITY)) {
                AppContants.CURRENT_CITY = AppContants.DINGWEI_CITY;
            }

            // 设置默认值(北京)
            if (TextUtils.isEmpty(AppContants.CURRENT_CITY)) {
                AppContants.CURRENT_CITY = "北京市";
            }
            tv_titlebar_left.setText(AppContants.CURRENT_CITY);

            TitleBar.changeViewState(getActivity(), tv_titlebar_left, 0, AppContants.CURRENT_CITY, R.drawable.arrow_down_min);
        }
    }

    /**
     * <p>
     * 功能描述：获取广告资讯信息
     * </p>
     * 参数 isUpdate
     * true -- > 请求最新数据展示界面
     * false -- > 首次进入自动触发
     */
    public void getHomePageAdvert(final boolean isUpdate) {
        (new AsyncTask<Void, Void, Object>() {
            // Runs off the UI thread; the request sends an empty JSON object.
            @Override
            protected Object doInBackground(Void... params) {
                JSONObject jsonObject = new JSONObject();
                return IApiFactory.getSquareApi().getHomePagePic(jsonObject);
            }

            @Override
            protected void onPostExecute(Object result) {
                // The fragment may have been detached while the request ran, in which case the
                // result is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (null != result) {
                    // The result is cast unchecked to a list of adverts; an empty list leaves the
                    // current advert view unchanged.
                    advertList = (List<Advert>) result;
                    if (advertList != null && advertList.size() > 0) {
                        loadAdvert(advertList, isUpdate);
                    }
                }
            }
        }).execute();
    }

    /**
     * Both branches put the list under "list" and replace the fl_advert container with a new
     * AdvertFragment. Only the first load keeps that fragment in the advertFragment field; an
     * update uses a local.
     */
    private void loadAdvert(List<Advert> alist, boolean isUpdate) {
        Bundle bundle = new Bundle();
        // The cast needs alist to be an ArrayList; any other List type throws ClassCastException
        // here.
        bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) alist);
        if (isUpdate) {
            AdvertFragment advertFragment = new AdvertFragment();
            advertFragment.setArguments(bundle);
            FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            beginTransaction.replace(R.id.fl_advert, advertFragment, "advertFragment");
            // commitAllowingStateLoss lets the commit go through even after the activity saved its
            // state, which can happen since this runs from an async callback; the change may then
            // be lost on restore.
            beginTransaction.commitAllowingStateLoss();
        } else {
            advertFragment = new AdvertFragment();
            advertFragment.setArguments(bundle);
            FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            beginTransaction.replace(R.id.fl_advert, advertFragment, "advertFragment");
            beginTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * <p>
     * 功能描述：加载默认模块数组界面
     * </p>
     * 设计意图：用于加载主页面各模块的图片及文字信息
     */
    protected void loadGridView(View newsLayout1, int gridItemLayout) {
        // Requires homeListener to return a non-null plate array. The adapter field is set here,
        // which is what lets GridViewAdapter recognise the main grid.
        gview = (GridView) newsLayout1.findViewById(R.id.gv);
        homeSinglePlates = homeListener.getHomeSinglePlate();
        String[] backgroundColor = new String[homeSinglePlates.length];
        String[] icon = new String[homeSinglePlates.length];
        String[] iconName = new String[homeSinglePlates.length];
        type_id = new String[homeSinglePlates.length];

        // Copies each plate's icon, name, type id and background into parallel arrays, so index i
        // describes grid cell i.
        for (int i = 0; i < homeSinglePlates.length; i++) {
            icon[i] = homeSinglePlates[i].getType_icon();
            iconName[i] = homeSinglePlates[i].getType_name();
            type_id[i] = homeSinglePlates[i].getType_id();
            backgroundColor[i] = homeSinglePlates[i].getBackground();
        }

        adapter = new GridViewAdapter(getActivity(), icon, iconName, backgroundColor, getGridviewWithLine());
        gview.setAdapter(adapter);
        gview.setOnItemClickListener(this);
    }

    /**
     * Subclasses return true to inflate tiles from gridview_item_with_line instead of
     * gridview_item.
     */
    protected boolean getGridviewWithLine() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In layout 4 the main adapter has type_id.length + 1 cells, so position type_id.length is
        // the extra quick-order cell. For example, with 7 plates, positions 0–6 open products and
        // position 7 opens the popup.
        if (isLayout4() && position == (type_id.length)) {
            // 最后一格为快速下单入口
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_product_type, null);
            productTypePopup = CustomPopupWindow.newInstance(contentView, newsLayout, this);
        } else {
            // Otherwise the position maps straight to type_id, which loadGridView fills.
            typeid_temp = type_id[position];
            Bundle bundle = new Bundle();
            bundle.putString("typeid_temp", typeid_temp);
            Intent intent = new Intent(getActivity(), ProductActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Maps a request code to a server call and returns its raw result, or null for any other code;
     * both calls send an empty JSON object.
     */
    @Override
    public Object doHttpRequest(int msg) {
        Object object = null;
        switch (msg) {
            case AppContants.GET_HOME_PAGE_ADVERT:
                JSONObject jsonObject = new JSONObject();
                object = IApiFactory.getSquareApi().getHomePagePic(jsonObject);
                break;
            case AppContants.GET_SERVICE_PHONE:
                JSONObject jsonObject1 = new JSONObject();
                object = IApiFactory.getSquareApi().getServicePhone(jsonObject1);
                break;
            default:
                break;
        }
        return object;
    }

    @Override
    public void updateFragmentUI(Message msg) {
        // Handles the service-phone reply. It clears the in-flight flag, and for a non-empty
        // number caches it in preferences and shows the call dialog; an empty reply only clears
        // the flag.
        switch (msg.what) {
            case AppContants.GET_SERVICE_PHONE:
                isGetPhoneIng = false;
                // Expects a String in msg.obj; it also becomes the number doPositiveClick dials.
                phone = (String) msg.obj;
                if (!TextUtils.isEmpty(phone)) {
                    SharepreferenceUtils.putString(getActivity(), "servicephone", "servicePhone", phone);
                    showTitleBarRightDialog(phone);
                }
                break;
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dordenex.o2o.core.component.dialog.CustomDialogFragment.CustomDialogListener#doPositiveClick()
     */
    @Override
    public void doPositiveClick() {
        // ACTION_CALL dials straight away without the dialer screen and needs the CALL_PHONE
        // permission; with an empty number, nothing happens.
        if (!TextUtils.isEmpty(phone)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dordenex.o2o.core.component.dialog.CustomDialogFragment.CustomDialogListener#doNegativeClick()
     */
    @Override
    public void doNegativeClick() {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dordenex.o2o.core.component.popup.CustomPopupWindow.CustomPopupWindowListener#initPopupView(android.view.View)
     */
    @Override
    public void initPopupView(View contentView) {
        // Popup contents are told apart by the id of their root view; only the product type popup
        // is set up, and other ids are ignored.
        switch (contentView.getId()) {
            case R.id.ll_product_type:
                initProductTypePopup(contentView);
                break;

            default:
                break;
        }
    }

    /**
     * <p>
     * 功能描述：产品类型选项
     * </p>
     * 
     * @param contentView
     */
    private void initProductTypePopup(View contentView) {
        // Requires homeListener to return a non-null shortcut array; each shortcut becomes one
        // popup cell.
        GridView productType = (GridView) contentView.findViewById(R.id.gv_product_type);


        ShortCut[] shortCut = homeListener.getShortCuts();

        String[] icon_uri = new String[shortCut.length];
        String[] type_name = new String[shortCut.length];
        shortCut_type_id = new String[shortCut.length];

        for (int i = 0; i < shortCut.length; i++) {
            icon_uri[i] = shortCut[i].getType_icon();
            type_name[i] = shortCut[i].getType_name();
            shortCut_type_id[i] = shortCut[i].getType_id();
        }

        // This adapter has no backgrounds and is never the adapter field, so it never gets the
        // quick-order cell.
        GridViewAdapter fastOrderAdapter = new GridViewAdapter(getActivity(), icon_uri, type_name, false);

        productType.setAdapter(fastOrderAdapter);
        productType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the login check, so it is gone whether or not the next
                // screen opens.
                productTypePopup.dismiss();
                // SubscribeActivity opens only when loginApp returns 1, with the QUICTORDER
                // ordinal passed as the request code. The order product is cleared first, and the
                // tapped cell's shortcut type id is passed on.
                if (((BaseActivity) getActivity()).loginApp(BaseActivity.REQUEST_CODE.QUICTORDER.ordinal()) == 1) {
                    // 是否登录
                    AppContants.ORDER_PRODUCT = null;
                    Bundle bundle = new Bundle();
                    bundle.putString("shortCutTypeid", shortCut_type_id[position]);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), SubscribeActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onRightViewClick(View v) {
    }

    @Override
    public void onDrawableRightClick(View view) {
        super.onDrawableRightClick(view);
        // Only the right title view's drawable leads to the phone dialog.
        if (view.getId() == R.id.tv_right) {
            String savePhone = SharepreferenceUtils.getString(getActivity(), "servicephone", "servicePhone");
            if (!TextUtils.isEmpty(savePhone)) {
                // With a cached number, nextInt(3) returns 0, 1 or 2 and only 1 refetches, so
                // about one click in three asks the server again. Otherwise the cached number is
                // shown at once and set as the number to dial.
                if (new Random().nextInt(3) == 1) {
                    getServicePhone();
                } else {
                    phone = savePhone;
                    showTitleBarRightDialog(savePhone + "");
                }
            } else {
                // No cached number, so the server must be asked.
                getServicePhone();
            }

        }
    }

    private void getServicePhone() {
        // isGetPhoneIng blocks a second request until updateFragmentUI clears it; a click in the
        // meantime only shows a wait toast.
        if (!isGetPhoneIng) {
            isGetPhoneIng = true;
            ((BaseActivity) getActivity()).sendHttpRequest(AppContants.GET_SERVICE_PHONE);
        } else {
            Toast.makeText(getActivity(), "正在获取服务电话号码，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    private void showTitleBarRightDialog(String phone) {
        // Does nothing once detached. The dialog shows the number as its message with 取消/呼叫
        // (cancel/call) buttons, and this fragment receives the clicks.
        if (getActivity() != null) {
            CustomDialogFragment newFragment = CustomDialogFragment.newInstance("", phone, "取消", "呼叫");
            newFragment.setCustomDialogListener(AbstractHomeFragment.this);
            newFragment.show(((BaseActivity) getActivity()).getFragmentManager(), "dialog");
        }
    }

    @Override
    public void onLeftViewClick(View v) {
        // Opens the city picker with request code 0.
        startActivityForResult(new Intent(getActivity(), CityActivity.class), 0);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.dordenex.o2o.base.fragment.BaseFragment#loadTitleBar(android.view.View)
     */
    @Override
    protected TitleBar loadTitleBar(View newsLayout) {
        // Passes the current city with the down arrow, a fixed title text and the phone drawable.
        return TitleBar.newInstance(getActivity(), newsLayout, AppContants.CURRENT_CITY, R.drawable.arrow_down_min, "任务鼠", 0, "", 0, R.drawable.phone);
    }

    @Override
    public void onDrawableLeftClick(View view) {

    }

    /**
     * Source of the home data. The grid and popup read .length on the returned arrays, so those
     * getters must not return null.
     */
    public interface HomeListener {

        HomeSinglePlate[] getHomeSinglePlate();

        ShortCut[] getShortCuts();

        HomeTop getHomeTop();

        QuickOrder getQuickOrder();

    }

    /**
     * <p>
     * 功能描述：GridViewAdapter
     * </p>
     * 设计意图：数组布局界面适配器
     */
    public class GridViewAdapter extends BaseAdapter {

        private Context context;

        /**
         * Icon URLs; their count sets the number of data cells.
         */
        private String[] images;

        private String[] iconName;


        /**
         * Chooses between the two tile layouts when a cell is first inflated.
         */
        private boolean withLine;

        /**
         * Color strings for each cell, or null for none; empty or "NULL" entries keep the layout's
         * own background.
         */
        private String[] backgrounds;


        public GridViewAdapter(Context context, String[] images, String[] iconName) {
            this(context, images, iconName, false);
        }

        public GridViewAdapter(Context context, String[] images, String[] iconName, boolean withLine) {
            this(context, images, iconName, null, withLine);
        }

        public GridViewAdapter(Context context, String[] images, String[] iconName, String[] backgrounds, boolean withLine) {
            this.context = context;
            this.images = images;
            this.iconName = iconName;
            this.withLine = withLine;
            this.backgrounds = backgrounds;
        }

        public int getCount() {
            // Layout 4's type grid adds one cell past the data for quick order.
            return withQuickOrder() ? images.length + 1 : images.length;
        }

        /**
         * Identity check, so only the main grid of a layout 4 fragment gets the extra cell, and
         * the popup adapter never does.
         */
        private boolean withQuickOrder() {
            return isLayout4() && this == adapter;
        }

        /**
         * Valid only for data positions; the quick-order position lies past the end of images.
         */
        public Object getItem(int position) {
            return images[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell gets a ViewHolder stored as its tag, and a recycled cell reuses it, so
            // findViewById runs once per view.
            if (convertView == null) {
                holder = new ViewHolder();
                if (withLine) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_with_line, parent, false);
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
                }
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.textView = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 最后一格显示快速下单图标
            if (withQuickOrder() && position == getCount() - 1) {
                holder.textView.setVisibility(View.GONE);
                // The quick-order icon gets a fixed 70 dp square and the text is hidden.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(getActivity(), 70), dip2px(
                        getActivity(), 70));
                holder.imageView.setLayoutParams(params);
                if (quickOrder != null) {
                    ImageLoaderUtils.getInstance().DisplayImage(quickOrder.getIcon(), holder.imageView);
                }
            } else if ((withQuickOrder() && position < getCount() - 1) || !withQuickOrder()) {
                // background
                if (backgrounds != null && !TextUtils.isEmpty(backgrounds[position])
                    && !"NULL".equalsIgnoreCase(backgrounds[position])) {
                    convertView.setBackgroundColor(Color.parseColor(checkColor(backgrounds[position])));
                }
                // text
                holder.textView.setText(iconName[position]);
                // icon
                ImageLoaderUtils.getInstance().DisplayImage(images[position], holder.imageView);
            }
            return convertView;
        }
    }

    /**
     * Converts dp to pixels using the display density, rounded to nearest. For example, 70 dp at
     * density 1.5 gives (int)(105 + 0.5) = 105, and at 2.75 gives (int)(192.5 + 0.5) = 193.
     */
    protected int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Keeps a cell's image and text views so getView can skip lookups on reused cells.
     */
    public class ViewHolder {
        ImageView imageView;

        TextView textView;

    }

}
