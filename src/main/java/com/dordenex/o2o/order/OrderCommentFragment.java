/*
 * Lets the user rate and review an order. The rating bar value and the text field, together with
 * order_id and order_sn from the fragment arguments, go into a JSON object sent through the order
 * API's commentOrder call. A true result opens MainActivity with selected_tab "3" and shows a
 * success toast. Any other result shows a failure toast.
 */
package com.dordenex.o2o.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommentFragment extends BaseFragment {

	private RatingBar ratingbar;
	private EditText et_content;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = super.onCreateView(inflater, container,
				savedInstanceState);
		ratingbar = ((RatingBar) newsLayout.findViewById(R.id.ratingbar));
		et_content = ((EditText) newsLayout.findViewById(R.id.et_content));
		return newsLayout;
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_order_comment;
	}

	@Override
	protected TitleBar loadTitleBar(View newsLayout) {
		return TitleBar.newInstance(getActivity(), newsLayout, "",
				R.drawable.titlebar_back, "评价", 0, "", 0, 0);
	}

	@Override
	public Object doHttpRequest(int msg) {
		Boolean result;
		switch (msg) {
		// submit order comment
		case AppContants.COMMENT_ORDER: {
			JSONObject jsonObj = new JSONObject();
			try {
				// order_id and order_sn come from the arguments bundle, which OrderActivity fills
				// from its intent extras; with org.json, putting a null value leaves that key out
				// of the request.
				jsonObj.put("order_id", getArguments().getString(
						"order_id"));
				jsonObj.put("order_sn", getArguments().getString(
						"order_sn"));
				jsonObj.put("content",
						(et_content.getText() != null) ? et_content
								.getText().toString() : "");
				// lv is the RatingBar's float star value, for example 3.5 when three and a half
				// stars are chosen.
				jsonObj.put("lv", ratingbar.getRating());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The object is sent even if a put threw, carrying only the fields added before the
			// exception.
			result = IApiFactory.getOrderApi().commentOrder(jsonObj);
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
		case AppContants.COMMENT_ORDER:
			// A null msg.obj counts as failure, and the short-circuit means the Boolean cast runs
			// only on a non-null result.
			if (msg.obj != null && (Boolean) msg.obj) {
				Intent it = new Intent(getActivity(), MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("selected_tab", "3");
				it.putExtras(bundle);
				getActivity().startActivity(it);
				Toast.makeText(getActivity(), "评论成功！", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getActivity(), "提交失败，请重新提交！",
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected View getLoadingView() {
		return null;
	}

}
