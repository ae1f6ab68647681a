/*
 * Signs a user in by phone number and SMS code. Tapping tv_verifyNum checks for 11 digits and
 * requests a code on a new thread; on success it starts a 60-second TimeCount that keeps the
 * button disabled. Tapping tv_login validates both fields and runs doLoginRequest on the
 * ThreadPool. loginMarked stores a successful reply in SharedPreferences, the DataHelper database,
 * ThinkO2O.my and AppContants statics. getHomeStyle then fetches the home style on another thread,
 * and mHandler opens MainActivity with it. The back key routes by the "request" extra read in
 * onCreate.
 */
package com.dordenex.o2o.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.application.ThinkO2O;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.textview.CustomTextView;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.core.db.DataHelper;
import com.dordenex.o2o.core.db.UserInfo;
import com.dordenex.o2o.core.thread.ThreadPool;
import com.dordenex.o2o.core.utils.UsefulUIUtils;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.model.HomeStyle;
import com.dordenex.o2o.utils.ToastUtils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 * 
 */
public class LoginActivity extends BaseActivity implements TitleBar.TitleBarLeftViewListener,TitleBar.TitleBarRightViewListener, CustomTextView.DrawableLeftListener, CustomTextView.DrawableRightListener {

	private TextView tv_left, tv_center, tv_verifyNum;
	private EditText ed_phoneNum, ed_verifyNum;
	private TimeCount time;
	/**
	 * Read from the "request" extra, -1 when absent; onKeyDown uses it to choose where the back
	 * key goes.
	 */
	private int requestCode;
	private boolean isFromOutLogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_verifyNum = (TextView) findViewById(R.id.tv_verifyNum);
		ed_phoneNum = (EditText) findViewById(R.id.ed_phoneNum);
		ed_verifyNum = (EditText) findViewById(R.id.ed_verifyNum);
		setStyle(tv_verifyNum);
		setStyle((TextView) findViewById(R.id.tv_login));

		requestCode = getIntent().getIntExtra("request", -1);
		TitleBar titleBar = TitleBar.newInstance(LoginActivity.this, "",
				R.drawable.titlebar_back, "快速登陆", 0, "", 0, 0);
		titleBar.setTitleBarLeftViewListener(LoginActivity.this,
				LoginActivity.this, LoginActivity.this);
		// 60000 ms in 1000 ms steps: onTick relabels the code button about once a second and
		// onFinish re-enables it after a minute.
		time = new TimeCount(60000, 1000);
		// True whenever the intent has a "request" extra, whatever its value.
		if (getIntent()!=null&&getIntent().hasExtra("request")) {
			isFromOutLogin = true;
		}//if
	}//onCreate()

	@Override
	protected int loadLayout() {
		return R.layout.activity_login;
	}//loadLayout()

	@Override
	public void onViewClicked(View v) {
		super.onViewClicked(v);
		switch (v.getId()) {
		case R.id.tv_verifyNum:
			// Exactly 11 digits and nothing else, so "12345678901" passes while a 10-digit entry
			// or one with a leading "+" is refused with a toast.
			Pattern pattern = Pattern.compile("^\\d{11}$");

			if (ed_phoneNum.getText() != null&& !ed_phoneNum.getText().toString().trim().equals("")&& pattern.matcher(ed_phoneNum.getText().toString().trim()).matches()) 
			{
				// The button is disabled before the request so it cannot fire twice; the failure
				// path or TimeCount's onFinish makes it clickable again.
				tv_verifyNum.setClickable(false);
				tv_verifyNum.setText("发送中");
				tv_verifyNum.setBackgroundResource(R.drawable.rounded_button_grey);

				new Thread(new Runnable() {

					@Override
					public void run() {
						JSONObject requestMessage = new JSONObject();
						try {
							requestMessage.put("phone",ed_phoneNum.getText().toString().trim());
							String validate = IApiFactory.getOauthApi().getSecurityCode(requestMessage);
							// Success only when the response is non-empty and its "status" is the
							// string "1". Anything else, also a reply that is no JSON or has no
							// "status", shows the failure path.
							boolean sent = false;
							try {
								sent = !TextUtils.isEmpty(validate)&&"1".equals(new JSONObject(validate).getString("status"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (sent) {
								time.start();
							} else {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										tv_verifyNum.setText("发送失败");
										tv_verifyNum.setBackgroundResource(R.drawable.rounded_button_grey);
									}
								});
								try {
									// The pause keeps "发送失败" visible for half a second before the
									// button switches to "重新验证" and becomes clickable again.
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										tv_verifyNum.setClickable(true);
										tv_verifyNum.setText("重新验证");
										tv_verifyNum.setBackgroundResource(R.drawable.rounded_button);
									}
								});
							}
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}// run()
				}).start();
				} else {
					Toast.makeText(LoginActivity.this, "请正确输入手机号码", Toast.LENGTH_LONG).show();
				}
			break;
		case R.id.tv_login:
			InputMethodManager ipm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			ipm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			sendHttpRequest(AppContants.LOGIN);
			break;
		default:
			break;
		}
	}//onViewClicked()
	
	/**
	 * Message 1 carries the HomeStyle from getHomeStyle; a null result leaves the user on this
	 * screen, otherwise MainActivity opens with it under "homeStyle" and login closes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj!=null) {
					HomeStyle homeStyle = (HomeStyle) msg.obj;
					Intent it = new Intent(LoginActivity.this, MainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("homeStyle", homeStyle);
					it.putExtras(bundle);
					startActivity(it);
					finish();
				}//if
				break;
			default:
				break;
			}//switch
		};
	};//mHandler

	@Override
	public void sendHttpRequest(int msg_what) {
		switch (msg_what) {
		case AppContants.LOGIN:
			// Both fields must be non-blank and the phone must pass UsefulUIUtils.isMobileNO; the
			// format of the code itself is not checked here.
			if (ed_phoneNum.getText() != null&& !"".equalsIgnoreCase(ed_phoneNum.getText().toString().trim())&& 
					UsefulUIUtils.isMobileNO(ed_phoneNum.getText().toString().trim())&& 
					ed_verifyNum.getText() != null&& !"".equalsIgnoreCase(ed_verifyNum.getText().toString().trim()))
			{
				doLoginRequest();// 登录请求
			} else {
				Toast.makeText(LoginActivity.this,
						"请输入正确的手机号和验证码！", Toast.LENGTH_SHORT).show();
			}//if
			break;
		default:
			break;
		}//switch
	}//sendHttpRequest()

	/*******************************************************************************************
	 * 执行登录请求<br>
	 */
	private void doLoginRequest() {
		// Runs off the UI thread; the EditText values are read when this runs, not when the button
		// was tapped.
		ThreadPool.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// Looper.prepare lets Toast be shown from this pool thread. Looper.loop at the end
				// then runs until the toasts are gone.
				Looper.prepare();
				JSONObject requestMessage = new JSONObject();
				try {
					requestMessage.put("login", ed_phoneNum.getText().toString().trim());
					requestMessage.put("code", ed_verifyNum.getText().toString().trim());
					String responseObj = IApiFactory.getOauthApi().getLoginInfo(requestMessage);
					if (responseObj!=null) {
						// Status -2 shows the wrong-code toast but does not return. loginMarked
						// still runs, and if the reply lacks identity, uid or the token fields,
						// getString throws and the catch skips getHomeStyle.
						if (new JSONObject(responseObj).getInt("status")==-2) {
							Toast.makeText(LoginActivity.this, "验证码错误",
									Toast.LENGTH_LONG).show();
						}
						loginMarked(new JSONObject(responseObj));
						getHomeStyle();
					} else {
						Toast.makeText(LoginActivity.this,
								"登陆失败，请重新登陆！", Toast.LENGTH_SHORT).show();
					}//if
				} catch (JSONException e) {
					e.printStackTrace();
				}//try...catch...
				ToastUtils.quitLooperAfterToasts();
				Looper.loop();
			}// run()
		});
	}//doLoginRequest()

	private void getHomeStyle() {
		// A plain thread, not the pool; its message goes to mHandler, which was made on the main
		// thread, where a null HomeStyle is ignored.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				msg.obj = IApiFactory.getOauthApi().getHomeStyle(new JSONObject());
				msg.what = 1;
				msg.sendToTarget();
			}
		}).start();

	}//getHomeStyle()

	/*******************************************************************************************
	 * 记录登录信息<br>
	 * 
	 */
	private void loginMarked(JSONObject jsonObj) throws JSONException {
		// The "THINK_O2O" preferences keep the session across restarts; commit writes
		// synchronously on this pool thread.
		SharedPreferences sp = getSharedPreferences("THINK_O2O", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("has_login", true);
		editor.putString("login_role", jsonObj.getString("identity"));
		editor.putString("login_uid", jsonObj.getString("uid"));
		editor.putString("oauth_token", jsonObj.getString("oauth_token"));
		editor.putString("oauth_token_secret",jsonObj.getString("oauth_token_secret"));
		editor.putString("login_name", jsonObj.getString("uname"));
		// The phone comes from the input field, untrimmed, not from the reply.
		editor.putString("login_phone", ed_phoneNum.getText().toString());
		editor.commit();
		UserInfo info = new UserInfo();
		info.setUserId(jsonObj.getString("uid"));
		info.setUserName(jsonObj.getString("uname"));
		info.setToken(jsonObj.getString("oauth_token"));
		info.setTokenSecret(jsonObj.getString("oauth_token_secret"));
		info.setUserPhone(ed_phoneNum.getText().toString());
		// The same session also goes to the DataHelper database and to ThinkO2O.my.
		new DataHelper(this).addUserInfo(info);
		if (info != null) {
			ThinkO2O.my = info;
		}//if
		// These statics hold the session for the running process; the ORDER_SUBSCRIBE name and
		// phone get the same values as the login ones.
		AppContants.IS_LOGINED = true;
		AppContants.LOGIN_USER_UID = jsonObj.getString("uid");
		AppContants.LOGIN_USER_ROLE = jsonObj.getString("identity");
		AppContants.LOGIN_USER_NAME = jsonObj.getString("uname");
		AppContants.ORDER_SUBSCRIBE_USER_NAME = jsonObj.getString("uname");
		AppContants.LOGIN_USER_PHONE = ed_phoneNum.getText().toString();
		AppContants.ORDER_SUBSCRIBE_USER_PHONE = ed_phoneNum.getText().toString();
		AppContants.OAUTH_TOKEN_VALUE = jsonObj.getString("oauth_token");
		AppContants.OAUTH_TOKEN_SECRET_VALUE = jsonObj.getString("oauth_token_secret");
	}//loginMarked()

	/*******************************************************************************************
	 * 倒计时<br>
	 * 
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_verifyNum.setText("获取验证码");
			tv_verifyNum.setClickable(true);
			tv_verifyNum.setBackgroundResource(R.drawable.rounded_button);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_verifyNum.setClickable(false);
			// Integer division drops the fraction, e.g. 45300 ms left shows "(45秒)重新发送".
			tv_verifyNum.setText("(" + millisUntilFinished / 1000 + "秒)重新发送");
			tv_verifyNum.setBackgroundResource(R.drawable.rounded_button_grey);
		}
	}

	@Override
	public void onLeftViewClick(View view) {

	}

	@Override
	public void onRightViewClick(View view) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back acts; requestCode 0 or 1 reopens MainActivity before
		// closing, and any other value, including -1, just closes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			switch (requestCode) {
			case 0:
				startActivity(new Intent(LoginActivity.this,MainActivity.class));
				finish();
				break;
			case 1:
				startActivity(new Intent(LoginActivity.this,MainActivity.class));
				finish();
				break;
			default:
				finish();
				break;
			}
		}
		// Returning true consumes every key, not only back, so other keys get no default handling.
		return true;
	}

	@Override
	public void onDrawableLeftClick(View view) {

	}

	@Override
	public void onDrawableRightClick(View view) {
		// Opens MainActivity and closes this screen without sending any login request.
		startActivity(new Intent(LoginActivity.this, 
				MainActivity.class));
		finish();
	}

}//LoginActivity
