/*
 * Shows the merchant's payout account, or collects one, either Alipay or bank card depending on
 * the radio choice. initView reads the locally stored user record for the logged-in id. If no
 * finance account is recorded it shows the input form; otherwise it fills the read-only labels.
 * Submitting checks both fields, asks for confirmation in a RoundDialog, then posts the account on
 * a background thread. On success it writes the account to the local database and pops this
 * fragment off the back stack.
 */
package com.dordenex.o2o.merchant.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.core.component.dialog.RoundDialog;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.core.db.DataHelper;
import com.dordenex.o2o.core.db.UserInfo;
import com.dordenex.o2o.model.BaseResultStatus;
import com.dordenex.o2o.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：输入支付宝或者银行账号
 */

public class FinanceAccountFragment extends BaseFragment{
    private RadioGroup account_rg;
    private EditText account_rl_name;
    private EditText account_rl_realname;
    private TextView account_type_name;
    private TextView account_name;
    private TextView account_realname;
    private TextView account_ok;
    private RoundDialog dialog;

    @Override
    public void updateFragmentUI(Message msg) {

    }

    @Override
    protected int loadLayout() {
        return R.layout.fragment_finance_account;
    }

    @Override
    protected TitleBar loadTitleBar(View newsLayout) {
        return TitleBar.newInstance(getActivity(), newsLayout,
                "", R.drawable.titlebar_back, "金融账户",
                0, "", 0, 0);
    }

    @Override
    public Object doHttpRequest(int msg) {
        return null;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        account_rg = (RadioGroup) view.findViewById(R.id.account_rg);
        account_rl_name = (EditText) view.findViewById(R.id.account_rl_name);
        account_rl_realname = (EditText) view.findViewById(R.id.account_rl_realname);
        account_type_name = (TextView) view.findViewById(R.id.account_type_name);
        account_name = (TextView) view.findViewById(R.id.account_name);
        account_realname = (TextView) view.findViewById(R.id.account_realname);
        account_ok = (TextView) view.findViewById(R.id.account_ok);
        // The click listener below is the only way a submission starts.
        account_ok = (TextView) view.findViewById(R.id.account_ok);
        account_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitRequest();
            }
        });
        getUserInfo();
    }

    private void showDialog(final String name, final String realName, final int type){
        // The parameters are final so the listener can capture them. The left button is the
        // confirm action: it closes the dialog and then starts the request.
        dialog = RoundDialog.getInstance(getActivity()).setContent("你确定要输入当前账户信息吗？").setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clientRequest(name,realName,type);
            }
        }).showDialog();
    }

    private void getUserInfo(){
        // When no record is found, nothing changes and the layout's default visibility stands. An
        // empty stored field leaves its label's existing text.
        UserInfo userInfo = new DataHelper(getActivity()).getUserInfoById(getUserId());
        if(userInfo!=null){
            // uIsfinance 0 means no account is recorded, so the input form replaces the labels.
            if(userInfo.getuIsfinance() == 0){
                setNotBindAccountView();
            }else{
                if(!TextUtils.isEmpty(userInfo.getuFinType())){
                    account_type_name.setText(userInfo.getuFinType());
                }
                if(!TextUtils.isEmpty(userInfo.getuFinAccountID())){
                    account_name.setText(userInfo.getuFinAccountID());
                }
                if(!TextUtils.isEmpty(userInfo.getuFinName())){
                    account_realname.setText(userInfo.getuFinName());
                }
            }
        }
    }

    private String getUserId(){
        SharedPreferences share = getActivity().getSharedPreferences("THINK_O2O",Context.MODE_PRIVATE);
        // Reads the id saved at login. If none is stored, it returns an empty string.
        return share.getString("login_uid", "");
    }

    private void commitRequest(){
        final String name = account_rl_name.getText().toString().trim();
        final String realName = account_rl_realname.getText().toString().trim();
        int radioButtonId = account_rg.getCheckedRadioButtonId();
        final int type;
        // Only the Alipay button gives 0. Any other checked button, or none at all (-1), gives 1,
        // the bank card.
        if(radioButtonId == R.id.account_rl_alipy){
            type = 0;
        }else{
            type = 1;
        }
        // Checks the account first, then the real name. Only when both are non-empty after
        // trimming does the confirmation dialog appear.
        if(TextUtils.isEmpty(name)){
            Toast.makeText(getActivity(),"账号不能为空！",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(realName)){
            Toast.makeText(getActivity(),"账号实名不能为空！",Toast.LENGTH_SHORT).show();
        }else{
            showDialog(name,realName,type);
        }
    }

    private void clientRequest(final String name, final String realName, final int type){
        new Thread(){
            @Override
            public void run() {
                try {
                    // Toast needs a Looper on the thread that shows it, so this worker prepares
                    // one. Looper.loop at the end then processes the toasts.
                    Looper.prepare();
                    JSONObject requestMessage = new JSONObject();
                    requestMessage.put("accountID",name);
                    requestMessage.put("name",realName);
                    // The type is sent as the string "0" or "1".
                    requestMessage.put("type",type+"");
                    BaseResultStatus baseResultStatus = IApiFactory.getMerchantApi().addUserFinanceAccount(requestMessage);
                    // The user may have left the screen while the request ran.
                    if(getActivity() == null){
                        return;
                    }
                    if(baseResultStatus!=null){
                        // Status 1 is success. The record is stored with the finance flag set to 1
                        // and the same type label that getUserInfo shows, so reopening this screen
                        // shows the labels instead of the form.
                        if(baseResultStatus.getStatus() == 1){
                            new DataHelper(getActivity()).UpdateUserFinanceAccount(getUserId(),1,type == 0 ? "支付宝" : "银行卡",name,realName);
                            Toast.makeText(getActivity(),"添加账号成功",Toast.LENGTH_SHORT).show();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }else{
                            Toast.makeText(getActivity(),"添加账号失败",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getActivity(),"添加账号失败",Toast.LENGTH_SHORT).show();
                    }
                    // This is called before Looper.loop, because loop blocks this thread until the
                    // looper is quit.
                    ToastUtils.quitLooperAfterToasts();
                    Looper.loop();
                } catch (JSONException e) {
                    // A JSON error ends the thread with no toast and no looper started.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void setNotBindAccountView(){
        // Shows the input form and the submit button, and hides the read-only labels that
        // getUserInfo would fill.
        account_rg.setVisibility(View.VISIBLE);
        account_rl_name.setVisibility(View.VISIBLE);
        account_rl_realname.setVisibility(View.VISIBLE);
        account_ok.setVisibility(View.VISIBLE);

        account_type_name.setVisibility(View.GONE);
        account_name.setVisibility(View.GONE);
        account_realname.setVisibility(View.GONE);
    }

    @Override
    public void onKeyBack() {
        super.onKeyBack();
        // If the dialog is open, back closes only the dialog. Otherwise it leaves this fragment.
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }else{
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected View getLoadingView() {
        return null;
    }
}
