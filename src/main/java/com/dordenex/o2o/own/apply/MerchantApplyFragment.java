/*
 * Collects a service-staff application (name, 18-character ID number, two ID photos, introduction,
 * tags, years of work and protocol agreement) and uploads it. Form values live in static
 * AppContants fields, so they survive when the user visits the tag or work-years picker and a new
 * instance of this fragment is built on return. saveValues writes them before leaving, setValue
 * reads them back, and arriving from OwnFragment clears them. The tag list is fetched on a worker
 * thread and handed to MyHandler. The upload runs in an AsyncTask, and a status of "1" returns to
 * MainActivity and clears the shared image lists.
 */
package com.dordenex.o2o.own.apply;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mob.tools.utils.BitmapHelper;
import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.gridview.AbstractGridviewFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.merchant.tag.ProductTagFragment;
import com.dordenex.o2o.model.Tag;
import com.dordenex.o2o.own.OwnFragment;
import com.dordenex.o2o.protocol.ProtocolActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantApplyFragment extends AbstractGridviewFragment implements View.OnClickListener {
    private ImageView image_agree;
    private TextView tv_merchant_tags, tv_worked_years;
    private TextView tv_agree, tv_apply_confirm;
    /**
     * Counts taps on the agreement box; an odd count means checked. It is reset to 0 in every
     * onCreateView.
     */
    private int count;
    private EditText et_name, et_id, et_info;
    /**
     * Receives the tag list fetched in onClick and switches to the tag picker on the thread this
     * handler is bound to.
     */
    private MyHandler mhandler = new MyHandler();

    private MerchantApplyFragment mfragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
        mfragment = this;
        // Shared limit set before the image grid is loaded. confirmMerchantApply later requires
        // exactly two image paths, one per side of the ID card.
        AppContants.MAX_SELECT_NUM = 2;
        loadImageView(newsLayout);
        count = 0;
        et_name = (EditText) newsLayout.findViewById(R.id.et_name);
        et_id = (EditText) newsLayout.findViewById(R.id.et_id);
        et_info = (EditText) newsLayout.findViewById(R.id.et_info);
        tv_merchant_tags = (TextView) newsLayout.findViewById(R.id.tv_merchant_tags);
        tv_worked_years = (TextView) newsLayout.findViewById(R.id.tv_worked_years);
        image_agree = (ImageView) newsLayout.findViewById(R.id.image_agree);
        tv_agree = (TextView) newsLayout.findViewById(R.id.tv_agree);
        tv_apply_confirm = (TextView) newsLayout.findViewById(R.id.tv_apply_confirm);

        // Arriving from OwnFragment starts a fresh application, so every saved value is cleared.
        // Returning from a picker, which records a different previous fragment, restores the
        // values through setValue.
        if (((BaseActivity) getActivity()).getPreFragment() instanceof OwnFragment) {
            AppContants.NAME=null;
            AppContants.ID=null;
            AppContants.DES=null;
            AppContants.SELECT_MERCHANT_TAG_LISTS = new ArrayList<>();
            AppContants.SELECT_MERCHANT_TAG_LISTS_IDS = new ArrayList<>();
            AppContants.WORKING_SENIORITY = null;
            AppContants.ISAGREE=false;
        } else {
            setValue();
        }

        tv_merchant_tags.setOnClickListener(this);
        tv_worked_years.setOnClickListener(this);
        image_agree.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
        tv_apply_confirm.setOnClickListener(this);
        return newsLayout;
    }

    /**
     * Copies saved values into the new views; a null field keeps the layout's default text.
     * Selected tags are not written back to any view here.
     */
    public void setValue() {
        if (AppContants.NAME != null) {
            et_name.setText(AppContants.NAME);
        }
        if (AppContants.ID != null) {
            et_id.setText(AppContants.ID);
        }
        BitmapHelper helper = AppContants.BITMAP_HELPER;
        if (AppContants.DES != null) {
            et_info.setText(AppContants.DES);
        }
        if (AppContants.WORKING_SENIORITY != null) {
            tv_worked_years.setText(AppContants.WORKING_SENIORITY);
        }
        // Only the checked state is painted. When ISAGREE is false, the layout's own background
        // stays.
        if(AppContants.ISAGREE){
            image_agree.setBackground(getActivity().getResources().getDrawable(R.drawable.selected));
        }
	}

    @Override
    protected int loadLayout() {
        return R.layout.merchant_apply;
    }

    /**
     * After the base handling, the back arrow opens MainActivity with selected_tab "4" as a string
     * extra. This activity is not finished here.
     */
    @Override
    public void onLeftViewClick(View v) {
        super.onLeftViewClick(v);
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("selected_tab", "4");
        startActivity(intent);
    }

    @Override
    protected TitleBar loadTitleBar(View newsLayout) {
        return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back, "申请成为服务人员", 0, "", 0, 0);
    }

    /**
     * Returns null for every id. The application itself is sent by the AsyncTask in
     * confirmMerchantApply.
     */
    @Override
    public Object doHttpRequest(int id) {
        return null;
    }

    /**
     * Handles an APPLY_FOR_MERCHANT reply that arrives through the base message path. Only a
     * status of "1" (case-insensitive) counts as success; the activity is then replaced by
     * MainActivity and the shared bitmap list is swapped for an empty one. Any other status, or
     * bad JSON, leaves the screen unchanged with no toast.
     */
    @Override
    public void updateFragmentUI(Message msg) {
        switch (msg.what) {
            case AppContants.APPLY_FOR_MERCHANT:
                if (msg.obj != null) {
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        if (json.has("status") && "1".equalsIgnoreCase(json.getString("status"))) {
                            Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                            Bundle bundle = new Bundle();
                            bundle.putString("selected_tab", "4");
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            getActivity().finish();
                            AppContants.ISUPLOADINFOR = false;
                            com.dordenex.o2o.core.utils.BitmapHelper.bmp = new ArrayList<>();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    /**
     * Stores each field only when its trimmed text is non-empty, so clearing a field does not
     * erase a value saved earlier. It is called before each picker opens so that the next instance
     * can show the values again.
     */
    public void saveValues() {
        if (et_name.getText() != null && !et_name.getText().toString().trim().equals("")) {
            AppContants.NAME = et_name.getText().toString().trim();
        }
        if (et_id.getText() != null && !et_id.getText().toString().trim().equals("")) {
            AppContants.ID = et_id.getText().toString().trim();
        }
        if (et_info.getText() != null && !et_info.getText().toString().trim().equals("")) {
            AppContants.DES = et_info.getText().toString().trim();
        }
        if (tv_worked_years.getText() != null && !tv_worked_years.getText().toString().trim().equals("")) {
            AppContants.WORKING_SENIORITY = tv_worked_years.getText().toString().trim();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_merchant_tags:
                saveValues();
                // The tag list comes from the network, so it is fetched off the main thread. The
                // result is posted to mhandler with what = 1 to do the fragment switch.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Tag> tlist = IApiFactory.getMerchantApi().getTagList(new JSONObject());
                        Message msg = mhandler.obtainMessage();
                        msg.obj = tlist;
                        msg.what = 1;
                        msg.sendToTarget();
                    }

                }).start();
                break;

            case R.id.tv_worked_years:
                // Saved first because the picker replaces this fragment, and the new instance
                // reads the values back from AppContants.
                saveValues();
                ((BaseActivity) getActivity()).replaceFragment(new WorkingSeniortyFragment(), null, 0, true);
                break;

            case R.id.image_agree:
                // The parity of the tap count drives the box: the 1st tap checks it, the 2nd
                // unchecks it, the 3rd checks it again.
                count++;
                if (count % 2 != 0) {
                    AppContants.ISAGREE=true;
                    image_agree.setBackground(getActivity().getResources().getDrawable(R.drawable.selected));
                } else {
                    AppContants.ISAGREE=false;
                    image_agree.setBackground(getActivity().getResources().getDrawable(R.drawable.unselected));

                }

                break;

            case R.id.tv_agree:
                Intent intent = new Intent(getActivity(), ProtocolActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_apply_confirm:
                confirmMerchantApply();
                break;
            default:
                break;
        }

    }


    /**
     * Checks the fields in order and stops at the first failure with a toast. The order is: name,
     * an ID number of exactly 18 characters after trimming, exactly two image paths, introduction,
     * at least one selected tag, a work-years choice other than the placeholder text, and
     * agreement. ISUPLOADINFOR is set true up front and set back to false on every failed check
     * and when the upload ends.
     */
    private void confirmMerchantApply() {
        AppContants.ISUPLOADINFOR = true;
        if (et_name.getText() == null || et_name.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), "请填写姓名", Toast.LENGTH_LONG).show();
            AppContants.ISUPLOADINFOR = false;
        } else if (et_id.getText() == null
                || et_id.getText().toString().trim().equals("")
                || et_id.getText().toString().trim().length() != 18) {
            Toast.makeText(getActivity(), "请正确填写身份证号码", Toast.LENGTH_LONG).show();
            AppContants.ISUPLOADINFOR = false;
        } else if (com.dordenex.o2o.core.utils.BitmapHelper.imagePaths.size() != 2) {
            Toast.makeText(getActivity(), "请上传身份证正反面照片", Toast.LENGTH_LONG).show();
            AppContants.ISUPLOADINFOR = false;
        } else if (et_info.getText() == null || et_info.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), "请填写个人简介", Toast.LENGTH_LONG).show();
            AppContants.ISUPLOADINFOR = false;
        } else if (AppContants.SELECT_MERCHANT_TAG_LISTS == null ||
                AppContants.SELECT_MERCHANT_TAG_LISTS.size() == 0) {
            Toast.makeText(getActivity(), "请选择个人标签", Toast.LENGTH_LONG).show();
            AppContants.ISUPLOADINFOR = false;
        } else if (AppContants.WORKING_SENIORITY == null
                || AppContants.WORKING_SENIORITY.equals("选择工作年限")) {
            Toast.makeText(getActivity(), "请选择工作年限", Toast.LENGTH_LONG).show();
            AppContants.ISUPLOADINFOR = false;
        } else if (AppContants.ISAGREE == false) {
            Toast.makeText(getActivity(), "请阅读并勾选服务人员协议", Toast.LENGTH_LONG).show();
            AppContants.ISUPLOADINFOR = false;
        } else {

            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    StringBuffer sb = new StringBuffer();
                    // Joins the tag ids with commas and no trailing comma: ids 3, 7 and 9 give
                    // "3,7,9". An empty list gives an empty string.
                    for (int i = 0; i < AppContants.SELECT_MERCHANT_TAG_LISTS_IDS.size(); i++) {
                        if (i == (AppContants.SELECT_MERCHANT_TAG_LISTS_IDS.size() - 1)) {
                            sb.append(AppContants.SELECT_MERCHANT_TAG_LISTS_IDS.get(i));
                        } else {
                            sb.append(AppContants.SELECT_MERCHANT_TAG_LISTS_IDS.get(i) + ",");
                        }
                    }
                    JSONObject requestParams = new JSONObject();
                    try {
                        requestParams.put("name", et_name.getText().toString().trim());
                        requestParams.put("ID", et_id.getText().toString().trim());
                        requestParams.put("working_seniority", AppContants.WORKING_SENIORITY);
                        // Unlike name and ID, the introduction is sent without trimming.
                        requestParams.put("des", et_info.getText().toString());
                        requestParams.put("tag_id", sb.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    List<String> pathList = com.dordenex.o2o.core.utils.BitmapHelper.imagePaths;
                    try {
                        // Sends the fields together with the image files. An IOException or
                        // JSONException is logged and becomes a null result, which is shown as a
                        // failed upload.
                        return IApiFactory.getMerchantApi().applyForMerchantMorePic(requestParams, pathList);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // The submission is over, whatever its reply.
                    AppContants.ISUPLOADINFOR = false;
                    // The fragment may have been detached while the upload ran. Without an
                    // activity, no toast or navigation is possible.
                    if (getActivity() == null) {
                        return;
                    }
                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.has("status") && "1".equalsIgnoreCase(json.getString("status"))) {
                                Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                                Bundle bundle = new Bundle();
                                bundle.putString("selected_tab", "4");
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                getActivity().finish();
                                AppContants.ISUPLOADINFOR = false;
                                // Clearing the shared images, paths and decode index keeps the
                                // next application from starting with these photos.
                                com.dordenex.o2o.core.utils.BitmapHelper.bmp.clear();
                                com.dordenex.o2o.core.utils.BitmapHelper.imagePaths.clear();
                                com.dordenex.o2o.core.utils.BitmapHelper.nextDecodeIndex = 0;
                            } else {
                                Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }

    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The tag fetch can finish after the fragment has left its activity, so such late
            // messages are dropped.
            if (getActivity() == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ArrayList<Tag> tlist = new ArrayList<Tag>();
                    // Without a reply the picker opens with no tags.
                    if (msg.obj != null) {
                        tlist = (ArrayList<Tag>) msg.obj;
                    }
                    Bundle bundle = new Bundle();
                    // The tags go to the picker as a parcelable list under "tag_list". A new
                    // MerchantApplyFragment is recorded as the previous fragment, so a rebuilt
                    // form restores its saved values instead of clearing them.
                    bundle.putParcelableArrayList("tag_list", tlist);

                    ((BaseActivity) getActivity()).setPreFragment(new MerchantApplyFragment());

                    ((BaseActivity) getActivity()).replaceFragment(new ProductTagFragment(), bundle, 0, true);

                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public void onDrawableRightClick(View v) {
        // Closes the host activity without calling the base handler.
        getActivity().finish();
    }

    @Override
    protected View getLoadingView() {
        return null;
    }
}
