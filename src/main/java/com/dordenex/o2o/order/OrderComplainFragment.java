/*
 * Sends a complaint about an order. The text field, plus order_id and order_sn from the fragment
 * arguments, form the JSON passed to the order API's complainOrder. A true result opens
 * MainActivity with selected_tab "3" and shows a confirmation toast; anything else shows a failure
 * toast. A click on the title bar's right drawable closes the host activity.
 */
package com.dordenex.o2o.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderComplainFragment extends BaseFragment {

	private EditText et_content;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = super.onCreateView(inflater, container,
				savedInstanceState);
		et_content = (EditText) newsLayout.findViewById(R.id.et_content);
		return newsLayout;
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_order_complain;
	}

	@Override
	protected TitleBar loadTitleBar(View newsLayout) {
		return TitleBar.newInstance(getActivity(), newsLayout, "",
				R.drawable.titlebar_back, "投诉", 0, "", 0, 0);
	}

	@Override
	public Object doHttpRequest(int msg) {
		Boolean result;
		switch (msg) {
		// submit order complaint
		case AppContants.COMPLAIN_ORDER: {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("order_id", getArguments().getString(
						"order_id"));
				jsonObj.put("order_sn", getArguments().getString(
						"order_sn"));
				// An absent text value is sent as an empty string, so the content key is always
				// present unless a put throws.
				jsonObj.put("content",
						(et_content.getText() != null) ? et_content
								.getText().toString() : "");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The call runs whatever fields were added before a JSONException, since the catch
			// only prints the trace.
			result = IApiFactory.getOrderApi().complainOrder(jsonObj);
			break;
		}
		default:
			result = null;
			break;
		}
		return result;
	}

	@Override
	public void updateFragmentUI(Message msg) {
		switch (msg.what) {
		case AppContants.COMPLAIN_ORDER:
			// Null or false results both fall to the failure toast; the cast is reached only for
			// non-null values.
			if (msg.obj != null && (Boolean) msg.obj) {
				Intent it = new Intent(getActivity(), MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("selected_tab", "3");
				it.putExtras(bundle);
				getActivity().startActivity(it);
				Toast.makeText(getActivity(),
						"您的投诉意见已经发送成功，客服人员将在两个工作日内联系您，请耐心等待！", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getActivity(), "提交失败，请重新提交！",
						Toast.LENGTH_SHORT).show();
			}
			// Other message codes have no branch here and are ignored.
			break;
		}
	}

	@Override
	public void onDrawableRightClick(View view) {
		getActivity().finish();
	}

	@Override
	protected View getLoadingView() {
		return null;
	}
}
