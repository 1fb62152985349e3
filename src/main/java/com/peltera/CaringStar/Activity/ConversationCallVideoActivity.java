package com.peltera.CaringStar.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SARLSECURLIFE.SAPP.R;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.media.EMCallSurfaceView;
import com.peltera.CaringStar.Util.CircularImage;

import net.tsz.afinal.FinalBitmap;

public class ConversationCallVideoActivity extends Activity  {

	private Context context;
	private SharedPreferences globalVariablesp;

	private CircularImage head_view;
	private TextView name_tv;
	private TextView status_tv;

	private LinearLayout end_ll;
	private LinearLayout head_view_ll;

	private FinalBitmap finalBitmap;

	private String userName;
	private String type;

	private EMCallSurfaceView localSurface;
	private EMCallSurfaceView oppositeSurface;
	private EMCallStateChangeListener callStateListener;

	private int surfaceState = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_call_vidio);
		init();
		initView();
		initListener();
		initData();
	}

	private void init() {
		addCallStateListener();
		context = this;
		globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);

		Intent intent = getIntent();
		userName = intent.getStringExtra("UserName");
		type = intent.getStringExtra("type");
	}

	private void initView() {
		head_view = findViewById(R.id.Head_ImageView);
		head_view.setVisibility(View.GONE);
		name_tv = findViewById(R.id.name_tv);
		status_tv = findViewById(R.id.status_tv);


		end_ll = findViewById(R.id.end_ll);
		head_view_ll = findViewById(R.id.head_view_ll);

		finalBitmap.display(head_view,
				globalVariablesp.getString("HeadImage", ""));
		name_tv.setText(globalVariablesp.getString("NickName", ""));

		if ("voice".equals(type)) {
			status_tv.setText("正在等待对方连接");
		} else {
			status_tv.setText("正在等待对方连接");
		}

		localSurface = findViewById(R.id.local_surface);
		localSurface.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				changeCallView();
			}
		});
		localSurface.setZOrderMediaOverlay(true);
		localSurface.setZOrderOnTop(true);
		oppositeSurface = findViewById(R.id.opposite_surface);
		EMClient.getInstance().callManager()
				.setSurfaceView(localSurface, oppositeSurface);
	}

	private void initListener() {

		end_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					EMClient.getInstance().callManager().endCall();
				} catch (EMNoActiveCallException e) {
					e.printStackTrace();
				}
				finish();
			}
		});
	}

	private void initData() {
	}

	// Swaps which surface shows the local and which the remote video
	private void changeCallView() {
		if (surfaceState == 0) {
			surfaceState = 1;
			EMClient.getInstance().callManager()
					.setSurfaceView(oppositeSurface, localSurface);
		} else {
			surfaceState = 0;
			EMClient.getInstance().callManager()
					.setSurfaceView(localSurface, oppositeSurface);
		}
	}

	void addCallStateListener() {
		callStateListener = new EMCallStateChangeListener() {

			@Override
			public void onCallStateChanged(CallState callState, CallError error) {
				switch (callState) {

				case CONNECTING: // 连接中
					runOnUiThread(new Runnable() {

						public void run() {
							status_tv.setText("正在连接对方");
							end_ll.setVisibility(View.VISIBLE);
						}
					});
					break;
				case CONNECTED: // 已连接到对方
					Log.i("callPhone", "双方已经建立连接");
					break;

				case ACCEPTED: // 电话接通成功
					surfaceState = 0;
					runOnUiThread(new Runnable() {

						public void run() {
							status_tv.setText("通话中");

							try {

								if ("voice".equals(type)) {
									head_view_ll.setVisibility(View.GONE);
								} else {
									head_view_ll.setVisibility(View.GONE);
									localSurface.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					Log.i("callPhone", "电话接通成功");
					break;
				case DISCONNECTED: // 电话断了
					Log.i("callPhone", "电话挂断了");
					removeCallStateListener();
					finish();
					break;
				case NETWORK_UNSTABLE: // 网络不稳定
					if (error == CallError.ERROR_NO_DATA) {

					}
					Log.i("callPhone", "网络不稳定");
					break;
				case NETWORK_NORMAL: // 网络恢复正常
					Log.i("callPhone", "网络恢复正常");
					break;
				default:
					break;
				}
			};
		};
		EMClient.getInstance().callManager()
				.addCallStateChangeListener(callStateListener);
	}

	void removeCallStateListener() {
		EMClient.getInstance().callManager()
				.removeCallStateChangeListener(callStateListener);
	}

	@Override
	protected void onDestroy() {
		removeCallStateListener();
		super.onDestroy();
	}

	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				EMClient.getInstance().callManager().endCall();
			} catch (EMNoActiveCallException e) {
				e.printStackTrace();
			}
			finish();
		}
		return false;
	}

}
