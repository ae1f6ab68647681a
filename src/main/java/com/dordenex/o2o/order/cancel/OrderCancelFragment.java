/*
 * Runs the cancel-order screen: the user picks a reason from a popup list, types free text, or
 * does both, then submits. Tapping the reason field opens a CustomPopupWindow with this fragment
 * as its listener, and initPopupView fills that popup's list and writes the pick back into
 * reasonType and the reason field. Submitting reads order_id and order_sn from the fragment
 * arguments and posts the cancellation on a worker thread. On success that thread opens
 * MainActivity on tab "3". updateFragmentUI separately handles a CANCEL_ORDER message carrying a
 * Boolean result.
 */
package com.dordenex.o2o.order.cancel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.popup.CustomPopupWindow;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCancelFragment extends BaseFragment implements View.OnClickListener, CustomPopupWindow.CustomPopupWindowListener {

  private TextView tv_commit_cancel_order;
  private TextView tv_cancel_reason;
  private EditText et_cancel_info;
  /**
   * Stays -1 until a reason is tapped in the popup; after that it holds the tapped row index. The
   * code only compares it with -1 to decide whether the reason field's text goes into the request.
   */
  private int reasonType = -1;
  private CustomPopupWindow customPopupWindow;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
    tv_cancel_reason = (TextView) newsLayout.findViewById(R.id.tv_cancel_reason);
    tv_cancel_reason.setOnClickListener(this);
    et_cancel_info = (EditText) newsLayout.findViewById(R.id.et_cancel_info);
    tv_commit_cancel_order = (TextView) newsLayout.findViewById(R.id.tv_commit_cancel_order);
    tv_commit_cancel_order.setOnClickListener(this);
    return newsLayout;
  }

  @Override
  protected int loadLayout() {
    return R.layout.fragment_order_cancel;
  }

  @Override
  protected View getLoadingView() {
    return null;
  }

  @Override
  protected TitleBar loadTitleBar(View newsLayout) {
    return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back, "申请取消订单", 0, "", 0, 0);
  }

  @SuppressLint("InflateParams")
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_cancel_reason:
        // Each tap builds a new popup and stores it in customPopupWindow; the item click listener
        // uses that field to dismiss the popup.
        customPopupWindow = CustomPopupWindow.newInstance(LayoutInflater.from(getActivity()).inflate(R.layout.useful_listview, null), null, this);
        customPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        customPopupWindow.showAsDropDown(v);
        break;
      case R.id.tv_commit_cancel_order:
        // Submitting needs either a picked reason or non-blank typed text. The request carries
        // both, the picked reason first, as remove_cause.
        if (reasonType == -1 && TextUtils.isEmpty(et_cancel_info.getText().toString().trim())) {
          Toast.makeText(getActivity(), "请选择取消订单原因", Toast.LENGTH_SHORT).show();
        } else {
          doHttpRequestCancelOrder();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void updateFragmentUI(Message msg) {
    switch (msg.what) {
    case AppContants.CANCEL_ORDER:
      // Only a non-null true counts as success. Success backs out of the screen; null or false
      // shows the failure toast.
      if (msg.obj != null && (Boolean) msg.obj) {
        ((BaseActivity) getActivity()).onBackPressed();
        Toast.makeText(getActivity(), "发送成功！请等待服务人员处理或直接拨打服务人员电话", Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(getActivity(), "提交失败，请重新提交！", Toast.LENGTH_SHORT).show();
      }
      break;

    default:
      break;
    }
  }

  @Override
  public void onDrawableRightClick(View view) {
    super.onDrawableRightClick(view);
    // The right title-bar drawable closes the whole activity, not just this fragment.
    getActivity().finish();
  }

  private void doHttpRequestCancelOrder() {
    // The blocking API call runs on a new plain thread. The UI is then touched through toasts and
    // startActivity from that thread, not through a handler.
    new Thread() {
      public void run() {
        JSONObject jsonObj = new JSONObject();
        try {
          // If an argument is missing, getString gives null, and org.json's put with a null value
          // leaves that key out of the body.
          jsonObj.put("order_id", getArguments().getString("order_id"));
          jsonObj.put("order_sn", getArguments().getString("order_sn"));
          // The picked reason and the typed text are joined with a space and trimmed. For example,
          // picked "A" with typed " b " gives "A b"; nothing picked with typed " b " gives "b";
          // picked "A" with nothing typed gives "A".
          jsonObj.put("remove_cause", ((reasonType == -1 ? "" : tv_cancel_reason.getText() + " ")
              + (et_cancel_info.getText() != null ? et_cancel_info.getText().toString() : "")).trim());
        } catch (JSONException e) {
          // A JSON error is only printed; the request is still sent with whatever fields were
          // already put.
          e.printStackTrace();
        }
        // Blocks this worker thread until the order API returns its Boolean result.
        boolean isResult = IApiFactory.getOrderApi().cancelOrder(jsonObj);
        // The user may have left the screen while the request ran.
        if (getActivity() == null) {
          return;
        }
        // Toasts shown from this worker thread need a Looper
        Looper.prepare();
        if (isResult) {
          // Success goes back to MainActivity with selected_tab "3" in its extras instead of
          // popping this fragment.
          Intent it = new Intent(getActivity(), MainActivity.class);
          Bundle bundle = new Bundle();
          bundle.putString("selected_tab", "3");
          it.putExtras(bundle);
          getActivity().startActivity(it);
          Toast.makeText(getActivity(), "发送成功！请等待服务人员处理或直接拨打服务人员电话", Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(getActivity(), "提交失败，请重新提交！", Toast.LENGTH_SHORT).show();
        }
        // loop() returns once the toast is gone, and the thread ends.
        ToastUtils.quitLooperAfterToasts();
        Looper.loop();
      }
    }.start();
  }

  @Override
  public Object doHttpRequest(int requestCode) {
    // Nothing here is started through request codes; cancelling goes through
    // doHttpRequestCancelOrder.
    return null;
  }

  @Override
  public void initPopupView(View contentView) {

    ListView lv_reason = (ListView) contentView.findViewById(R.id.lv_list);
    // The strings come from the cancel_reason_list array resource. Their indexes are the positions
    // stored in reasonType.
    final String[] reasons = getResources().getStringArray(R.array.cancel_reason_list);
    lv_reason.setAdapter(new CancelReasonAdapter(getActivity(), reasons));
    lv_reason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The order is: record the index, close the popup if it is still open, then show the
        // chosen text in the reason field, which the submit request reads back.
        reasonType = position;
        if (customPopupWindow.isShowing()) {
          customPopupWindow.dismiss();
        }
        tv_cancel_reason.setText(reasons[position]);
      }
    });
  }
}
