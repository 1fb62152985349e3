/*
 * Shows the current device's cached status and its feature entries, and lets the user unbind it,
 * with all state kept in the private "globalvariable" SharedPreferences that other screens also
 * use. onCreate builds the unbind and command-list request models from the stored DeviceID,
 * UserID, UserGroupId and Access_Token, clears this device's cached command list, then getView
 * wires the entry listeners and reveals optional entries from "HomeFx". Each onResume refills the
 * views through setView, cancels the previous AsyncCommandList and starts a new one, which caches
 * the fetched command list under "<DeviceID>CommandListString" when it succeeds. The unbind button
 * opens a confirmation popup whose confirm runs AsyncTaskRemoveShare, and a successful removal
 * finishes the activity.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SARLSECURLIFE.SAPP.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.peltera.CaringStar.Logic.CommandListDAL;
import com.peltera.CaringStar.Logic.RemoveShareDAL;
import com.peltera.CaringStar.Model.CommandListRequestModel;
import com.peltera.CaringStar.Model.ShareListModel;
import com.peltera.CaringStar.Util.CircularImage;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

/*
 * 产品功能页面
 */
public class ProductFunctionActivity extends SwipeBackActivity
{
	/**
	 * Stays true until the first setView call, which passes HeadImage to FinalBitmap whatever it
	 * holds; later calls choose between a remote URL, a local file and an empty value.
	 */
	private boolean isFirst = true;
	private CircularImage Head_ImageView;
	private TextView NickName_TextView, ID_TextView, Battery_TextView,// 电池电量
			Signal_TextView, Satellite_TextView, TitleText;
	/**
	 * voice and vidio entries are hidden in getView; WeChat, Health and Photo are only ever set
	 * VISIBLE from HomeFx, so their starting visibility comes from the layout.
	 */
	private RelativeLayout UserInfo_RelativeLayout, Footprints_RelativeLayout,
			SecurityZone_RelativeLayout, AlarmInformation_RelativeLayout,
			QRcode_RelativeLayout, WatchSettings_RelativeLayout,
			WeChat_RelativeLayout, Health_RelativeLayout,
			Photo_RelativeLayout, GuardianList_RelativeLayout,
			ServiceInformation_RelativeLayout, vidio_RelativeLayout,
			voice_RelativeLayout;
	private ImageView BackImageView;
	/**
	 * Replaced on every onResume after the previous task is cancelled, so only the latest fetch is
	 * normally running.
	 */
	private AsyncCommandList asyncCommandList;
	/**
	 * Created in onCreate so the progress dialog's cancel listener has a task to cancel before any
	 * unbind; the listener reads this field when it fires, so it cancels the task started by the
	 * latest confirm.
	 */
	private AsyncTaskRemoveShare asyncTaskRemoveShare;
	/**
	 * Reassigned inside doInBackground; onPostExecute reads returnState from that same instance.
	 */
	private RemoveShareDAL removeShareDAL;
	/**
	 * Filled once in onCreate; missing int keys become -1 and a missing token becomes "".
	 */
	private ShareListModel shareListModel;
	private Button Unbind_Button;
	private Context context;
	/**
	 * Assigned each time the popup is built; dismissed by Cancel or after a successful unbind.
	 */
	private PopupWindow DialogPopupWindow;
	private CommandListDAL commandListDAL;
	private CommandListRequestModel commandListRequestModel;
	private SharedPreferences globalVariablesp;
	private FinalBitmap finalBitmap;
	/**
	 * Shown when unbinding is confirmed and dismissed at the end of the removal task's
	 * onPostExecute; backing out of it cancels that task.
	 */
	private Dialog progressDialog;

	// 覆盖Activity类的onCreate方法，初始化Activity

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_function_view);
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		finalBitmap = FinalBitmap.create(context);
		// The same default head image is used while loading and when loading fails.
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
		asyncTaskRemoveShare = new AsyncTaskRemoveShare();
		shareListModel = new ShareListModel();
		shareListModel.DeviceId = globalVariablesp.getInt("DeviceID",
				-1);
		shareListModel.UserId = globalVariablesp.getInt("UserID",
				-1);
		shareListModel.UserGroupId = globalVariablesp.getInt(
				"UserGroupId", -1);
		shareListModel.Token = globalVariablesp.getString("Access_Token",
				"");
		removeShareDAL = new RemoveShareDAL();
		asyncCommandList = new AsyncCommandList();
		// The command-list request needs only the device id and token.
		commandListRequestModel = new CommandListRequestModel();
		commandListRequestModel.DeviceId = globalVariablesp.getInt(
				"DeviceID", -1);
		commandListRequestModel.Token = globalVariablesp.getString(
				"Access_Token", "");
		commandListDAL = new CommandListDAL();
		// getView must run before onResume calls setView, because setView writes into the views
		// found here.
		getView();
		// Clears the cached command list for this device; the key joins the int id and a suffix,
		// e.g. DeviceID 57 gives "57CommandListString" and a missing id gives
		// "-1CommandListString". commit writes synchronously.
		globalVariablesp.edit()
				.putString(
						globalVariablesp.getInt("DeviceID", -1)
								+ "CommandListString", "").commit();
	}

	// 获取界面控件
	public void getView()
	{

		progressDialog = new ToolsClass().createLoadingDialog(context,
				context.getResources().getString(R.string.app_Loding));

		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				// cancel(true) interrupts a running background call, and a cancelled AsyncTask
				// skips onPostExecute, so no result toast appears.
				asyncTaskRemoveShare.cancel(true);
			}
		});
		Head_ImageView = findViewById(R.id.Head_ImageView);
		NickName_TextView = findViewById(R.id.NickName_TextView);
		ID_TextView = findViewById(R.id.ID_TextView);
		Battery_TextView = findViewById(R.id.Battery_TextView);
		Signal_TextView = findViewById(R.id.Signal_TextView);
		Satellite_TextView = findViewById(R.id.Satellite_TextView);

		BackImageView = findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		TitleText = findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(
				R.string.Product_Title));

		UserInfo_RelativeLayout = findViewById(R.id.UserInfo_RelativeLayout);
		UserInfo_RelativeLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// apply writes to disk asynchronously but updates the in-memory preferences at
				// once, so the started activity can already read this marker.
				globalVariablesp.edit().putString("DeviceInformationFormMark",
						"ProductFunction").apply();
				ToolsClass.startNewAcyivity(context,
						DeviceInformationActivity.class);
			}
		});

		Footprints_RelativeLayout = findViewById(R.id.Footprints_RelativeLayout);
		Footprints_RelativeLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context,
						DevicesHistory_GoogleMapActivity.class);
				startActivity(intent);
			}
		});

		SecurityZone_RelativeLayout = findViewById(R.id.SecurityZone_RelativeLayout);
		SecurityZone_RelativeLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Shared devices get a toast instead of the geofence list; a missing IsShared
				// counts as false, so the list opens.
				if (globalVariablesp.getBoolean("IsShared", false))
				{
					Toast.makeText(context,
							R.string.HomeMainFragment_MasterFunction,
							Toast.LENGTH_SHORT).show();
				} else
				{
					ToolsClass.startNewAcyivity(context,
							GeoFenceListActivity.class);
				}
			}
		});

		AlarmInformation_RelativeLayout = findViewById(R.id.AlarmInformation_RelativeLayout);
		AlarmInformation_RelativeLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Sets the marker "DeviceMessage" before opening the exception list.
				globalVariablesp.edit()
						.putString("ExcdeptionListWhitoutCodeFromMark",
								"DeviceMessage").apply();
				ToolsClass.startNewAcyivity(context,
						ExcdeptionListWhitoutCodeActivity.class);
			}
		});

		QRcode_RelativeLayout = findViewById(R.id.QRcode_RelativeLayout);
		QRcode_RelativeLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				ToolsClass.startNewAcyivity(context, QRcodeActivity.class);
			}
		});

		WatchSettings_RelativeLayout = findViewById(R.id.WatchSettings_RelativeLayout);
		WatchSettings_RelativeLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Same IsShared gate as the security zone entry, here in front of the command list
				// screen.
				if (globalVariablesp.getBoolean("IsShared", false))
				{
					Toast.makeText(context,
							R.string.HomeMainFragment_MasterFunction,
							Toast.LENGTH_SHORT).show();
				} else
				{
					ToolsClass.startNewAcyivity(context,
							CommandListActivity.class);
				}
			}
		});

		WeChat_RelativeLayout = findViewById(R.id.WeChat_RelativeLayout);
		WeChat_RelativeLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// PushIMEI is cleared before opening this screen, as the Photo entry also does.
				globalVariablesp.edit().putString("PushIMEI", "").apply();
				ToolsClass.startNewAcyivity(context,
						RecordingIntercomActivity.class);
			}
		});

		Health_RelativeLayout = findViewById(R.id.Health_RelativeLayout);
		Health_RelativeLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				ToolsClass.startNewAcyivity(context, HealthActivity.class);
			}
		});

		Photo_RelativeLayout = findViewById(R.id.Photo_RelativeLayout);
		Photo_RelativeLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				globalVariablesp.edit().putString("PushIMEI", "").apply();
				ToolsClass.startNewAcyivity(context, PhotoListActivity.class);
			}
		});

		GuardianList_RelativeLayout = findViewById(R.id.GuardianList_RelativeLayout);
		GuardianList_RelativeLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ToolsClass.startNewAcyivity(context, ShareListActivity.class);
			}
		});
		ServiceInformation_RelativeLayout = findViewById(R.id.ServiceInformation_RelativeLayout);
		ServiceInformation_RelativeLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ToolsClass.startNewAcyivity(context,ServiceProviderInformationActivity.class);
			}
		});
		// The service entry is hidden only when name, info and phone are all empty; any non-empty
		// value keeps it visible.
		if ((globalVariablesp.getString("SaleServiceName", "").equals(""))
				&& (globalVariablesp.getString("SaleServiceInfo", "")
						.equals(""))
				&& (globalVariablesp.getString("SaleServicePhone", "")
						.equals("")))
		{
			ServiceInformation_RelativeLayout.setVisibility(View.GONE);
		}

		voice_RelativeLayout = findViewById(R.id.voice_RelativeLayout);
		// Stays hidden unless HomeFx lists 900; vidio likewise needs 901.
		voice_RelativeLayout.setVisibility(View.GONE);
		voice_RelativeLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				try
				{

					String imei = globalVariablesp.getString("IMEI",
							"");
					Log.i("callPhone", "imei=" + imei);
					// If the call service is not ready this throws, the call screen is not opened
					// and the error is only logged; an empty IMEI is passed on as "".
					EMClient.getInstance().callManager()
							.makeVoiceCall(imei);
					Intent intentVoice = new Intent(context,
							ConversationCallVoiceActivity.class);
					// The call screen receives an empty UserName and the type "voice".
					intentVoice.putExtra("UserName", "");
					intentVoice.putExtra("type", "voice");
					startActivity(intentVoice);
				} catch (EMServiceNotReadyException e)
				{
					Log.i("HX", "EMServiceNotReadyException:"
							+ e.getMessage());
					e.printStackTrace();
				}

			}
		});

		vidio_RelativeLayout = findViewById(R.id.vidio_RelativeLayout);
		vidio_RelativeLayout.setVisibility(View.GONE);
		vidio_RelativeLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				try
				{
					String imei = globalVariablesp.getString("IMEI",
							"");
					Log.i("callPhone", "imei=" + imei);
					// Same flow as the voice entry, using makeVideoCall and passing type "video".
					EMClient.getInstance().callManager()
							.makeVideoCall(imei);
					Intent intentVidio = new Intent(context,
							ConversationCallVideoActivity.class);
					intentVidio.putExtra("UserName", "");
					intentVidio.putExtra("type", "video");
					startActivity(intentVidio);
				} catch (EMServiceNotReadyException e)
				{
					Log.i("HX", "EMServiceNotReadyException:"
							+ e.getMessage());
					e.printStackTrace();
				}

			}
		});

		Unbind_Button = findViewById(R.id.Unbind_Button);
		Unbind_Button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDialogPopupWindow();
			}

		});

		// 从第4项起为功能编号，按编号显示对应入口
		String[] FX = globalVariablesp.getString("HomeFx", "").split(
				",");
		// Codes are read from index 3 onward only when there are at least four comma-separated
		// items, e.g. "a,b,c,102,900" shows the WeChat and voice entries; every item from index 3
		// must parse as an integer.
		if (!globalVariablesp.getString("HomeFx", "").equals("")
				&& FX.length > 3)
		{
			for (int i = 3; i < FX.length; i++)
			{
				// Unlisted codes are ignored, and this loop only ever shows entries, never hides
				// them.
				switch (Integer.valueOf(FX[i]))
				{
					case 102:
						WeChat_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					case 103:
						Health_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					case 107:
						Photo_RelativeLayout
								.setVisibility(View.VISIBLE);
						break;
					case 900:
						voice_RelativeLayout
								.setVisibility(View.VISIBLE);
						break;
					case 901:
						vidio_RelativeLayout
								.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}
		}
	}

	// 设置从缓存获取的值
	public void setView()
	{

		Log.i("HeadImage", "HeadImage="
				+ globalVariablesp
						.getString("HeadImage", ""));

		if (isFirst)
		{
			isFirst = false;
			finalBitmap.display(
					Head_ImageView,
					globalVariablesp
							.getString("HeadImage", ""));
		} else
		{
			if (globalVariablesp
					.getString("HeadImage", "")
					.contains("http://") || globalVariablesp
					.getString("HeadImage", "")
					.contains("https://"))
			{
				finalBitmap.display(
						Head_ImageView,
						globalVariablesp.getString(
								"HeadImage", ""));
			} else
			{
				// An empty value leaves the current image unchanged.
				if (globalVariablesp.getString(
						"HeadImage", "").equals(""))
				{
					Head_ImageView = findViewById(R.id.Head_ImageView);

				} else
				{

					// decodeFile returns null when the file cannot be decoded, and
					// setImageBitmap(null) clears the image.
					Bitmap photo = BitmapFactory
							.decodeFile(globalVariablesp
									.getString("HeadImage",
											""));
					Head_ImageView.setImageBitmap(photo);
				}

			}
		}

		NickName_TextView.setText(globalVariablesp.getString(
				"NickName", ""));
		// The ID label keeps its layout text unless an IMEI is stored, e.g. "123" shows "ID:123".
		if (!globalVariablesp.getString("IMEI", "").equals(""))
		{
			ID_TextView.setText("ID:"
					+ globalVariablesp.getString("IMEI", ""));
		}
		// "85" shows "85%"; an empty value would show "%" and is replaced by "0%" below. Signal
		// follows the same rule.
		Battery_TextView.setText(globalVariablesp.getString(
				"Battery", "") + "%");
		if (globalVariablesp.getString("Battery", "").equals(""))
		{
			Battery_TextView.setText("0%");
		}
		Signal_TextView.setText(globalVariablesp.getString("Signal",
				"") + "%");
		if (globalVariablesp.getString("Signal", "").equals(""))
		{
			Signal_TextView.setText("0%");
		}
		// Satellite gets no suffix and falls back to "0".
		Satellite_TextView.setText(globalVariablesp.getString(
				"Satellite", ""));
		if (globalVariablesp.getString("Satellite", "").equals(""))
		{
			Satellite_TextView.setText("0");
		}
	}

	// 弹出窗口
	public void showDialogPopupWindow()
	{
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View DialogView = layoutInflater.inflate(
				R.layout.dialog_popuwindow_view, null, true);
		TextView DialogTitle_TextView = DialogView
				.findViewById(R.id.DialogTitle_TextView);
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		// The title reads Tips1, then the nickname in double quotes, then Tips2.
		DialogTitle_TextView
				.setText(context
						.getString(R.string.Product_Unbind_Tips1)
						+ "\""
						+ globalVariablesp.getString(
								"NickName", "")
						+ "\""
						+ context
								.getString(R.string.Product_Unbind_Tips2));
		TextView Cancel_TextView = DialogView
				.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				DialogPopupWindow.dismiss();
			}
		});

		TextView Confirm_TextView = DialogView
				.findViewById(R.id.Confirm_TextView);
		Confirm_TextView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// An AsyncTask can run only once, so each confirm builds a new task, runs it on
				// its own cached thread pool, and shows the progress dialog.
				asyncTaskRemoveShare = new AsyncTaskRemoveShare();
				asyncTaskRemoveShare.executeOnExecutor(
						Executors.newCachedThreadPool(), new String[] {});
				progressDialog.show();
			}
		});

		// Passing focusable true together with a background drawable lets a touch outside the
		// popup dismiss it.
		DialogPopupWindow = new PopupWindow(DialogView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// The second setSoftInputMode call replaces the value set by the first.
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Centred in the window; TitleText only supplies the window to attach to.
		DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
	}

	/*
	 * ===================================================================== 当其他Activity覆盖在Activity
	 * ===================================================================== 之上时，调用onPause方法
	 */
	@Override
	protected void onPause()
	{
		// The unbind button is hidden while paused and made visible again in onResume.
		Unbind_Button.setVisibility(View.INVISIBLE);
		super.onPause();
	}

	// 覆盖Activity的onResume方法,获取焦点
	@Override
	protected void onResume()
	{
		// Refreshes from preferences on every resume, since other screens can change these values.
		setView();
		Unbind_Button.setVisibility(View.VISIBLE);
		try
		{
			// Clears this device's cache before the new fetch; any exception from the clear or
			// cancel is swallowed, so the new task still starts.
			globalVariablesp.edit()
					.putString(
							globalVariablesp.getInt("DeviceID", -1)
									+ "CommandListString", "").commit();
			asyncCommandList.cancel(true);// 停掉上个线程
		} catch (Exception e)
		{
		}
		// A fresh task is needed because the previous one cannot be executed again.
		asyncCommandList = new AsyncCommandList();
		asyncCommandList.executeOnExecutor(Executors.newCachedThreadPool(),
				new String[] {});
		super.onResume();
	}

	// 删除分享设备消息异步类
	class AsyncTaskRemoveShare extends AsyncTask<String, String, String>
	{

		@Override
		protected String doInBackground(String... arg0)
		{
			// 获取返回结果
			removeShareDAL = new RemoveShareDAL();
			// Returns the DAL's raw string; "NetworkError" marks a failed request.
			return removeShareDAL.RemoveShare(shareListModel);
		}

		@Override
		protected void onPostExecute(String result)
		{
			// 返回结果
			if (!result.equals("NetworkError"))
			{
				// Only State_0 counts as success: it shows the success toast, closes the popup and
				// finishes this activity; any other state shows the failure toast.
				if (removeShareDAL.returnState() == Constant.State_0)
				{
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.Product_Unbind_Success),
							Toast.LENGTH_SHORT).show();
					DialogPopupWindow.dismiss();
					finish();
				} else
				{
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_OperationFailed),
							Toast.LENGTH_SHORT).show();
				}
			} else
			{
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
			}
			// Runs on every branch, so the loading dialog always closes after a result arrives.
			progressDialog.dismiss();
		}

	}

	/*
	 * 设备命令列表异步类
	 */
	class AsyncCommandList extends AsyncTask<String, Integer, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				// Waits 300 ms before the request; a cancel(true) during the wait interrupts the
				// sleep, the exception is swallowed, and the request is still made.
				Thread.sleep(300);
			} catch (InterruptedException e)
			{
			}
			commandListDAL = new CommandListDAL();
			return commandListDAL.CommandList(commandListRequestModel);// 获取命令列表信息
		}

		@Override
		protected void onPostExecute(String result)
		{
			if (!result.equals("NetworkError"))
			{
				// Both State_0 and State_100 store the fetched string under
				// "<DeviceID>CommandListString"; other states or a network error leave the cache
				// as cleared in onResume.
				if (commandListDAL.returnState() == Constant.State_0
						|| commandListDAL.returnState() == Constant.State_100)
				{
					globalVariablesp
							.edit()
							.putString(
									globalVariablesp.getInt("DeviceID", -1)
											+ "CommandListString",
									commandListDAL.returnGettingString())
							.commit();
				}
			}

		}

	}
}
