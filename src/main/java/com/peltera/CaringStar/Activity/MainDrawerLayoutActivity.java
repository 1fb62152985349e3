/*
 * Runs the app's main screen: a drawer activity with a custom action bar, a left menu of
 * navigation entries, a map fragment in the content frame, and a popup of device functions. While
 * the activity is resumed, a receiver takes ticks from TimeIntervalService. Each tick loads the
 * user's groups, or, once groups are known, the device list for the selected group, and hands the
 * results to the map fragment through refreshDeviceList. A group load always chains into a device
 * load, and the flags isFirst, isOnResume and changeGroup decide when the loading dialog shows and
 * when groups are fetched again. Token, user ID, device ID, IMEI and similar values come from the
 * "globalvariable" shared preferences, and a second receiver, live from onCreate to onDestroy,
 * opens the answer screen for incoming voice or video calls.
 */
package com.peltera.CaringStar.Activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SARLSECURLIFE.SAPP.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.peltera.CaringStar.Adapter.GroupListAdapter;
import com.peltera.CaringStar.Fragment.HomeMain_GoogleMapFragment;
import com.peltera.CaringStar.Logic.PersonDeviceListDAL;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Logic.UserGroupDAL;
import com.peltera.CaringStar.Model.DeviceListModel;
import com.peltera.CaringStar.Model.DeviceListRequestModel;
import com.peltera.CaringStar.Model.GroupListModel;
import com.peltera.CaringStar.Model.GroupModel;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.CircularImage;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SysApplication;
import com.peltera.CaringStar.Util.TimeIntervalService;
import com.peltera.CaringStar.Util.ToolsClass;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

public class MainDrawerLayoutActivity extends FragmentActivity{

	/**
	 * The activity itself, assigned in onCreate; listeners and async tasks use it for resources,
	 * toasts and starting screens.
	 */
	private Context context;

	private Button SwitchingAccounts_Button;
	private CircularImage Head_ImageView;
	private TextView UserName_Text,LoginName_Text;
	private RelativeLayout Head_RelativeLayout,AddDevice_RelativeLayout,Map_RelativeLayout,Message_RelativeLayout,Help_RelativeLayout,About_RelativeLayout,SystemSetting_RelativeLayout,SystemMessage_RelativeLayout;
	private Dialog progressDialog;
	/**
	 * Public static handle to the most recently created instance, assigned in onCreate.
	 */
	public static MainDrawerLayoutActivity instance = null;

	private ActionBar actionBar;
	private View actionBarCustomView;
	private ImageView MenuImageView,FunctionImageView,TitleNewVoiceCount_ImageView;
	private TextView TitleText;
	private RelativeLayout FunctionImageView_RelativeLayout;
	private PopupWindow FunctionPopupWindow,DialogPopupWindow;
	private PopupWindow GroupPopupWindow;
	/**
	 * Loaded once in getView; each tick starts it on the map fragment's refresh image, and
	 * AsyncTaskRefresh clears it about a second after a device list answer.
	 */
	private Animation hyperspaceJumpAnimation;

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Declared as Fragment; every use casts it to HomeMain_GoogleMapFragment to reach
	 * Refresh_Image and refreshDeviceList.
	 */
	private Fragment homeMain_GoogleMapFragment;

	/**
	 * AsyncTaskPersonDeviceList fills this list in place (clear, then addAll), so the same list
	 * object is kept across refreshes.
	 */
	public List<DeviceListModel> deviceListModelList;
	private SharedPreferences globalVariablesp;
	private FinalBitmap finalBitmap;

	private UserGroupDAL userGroupDAL;
	/**
	 * Request for the group list; token and user ID are read once in onCreate and default to ""
	 * and -1 when not stored.
	 */
	private GroupModel userGroupModel;

	private SendCommandDAL sendCommandDAL;
	private SendCommandModel sendCommandModel;
	/**
	 * An AsyncTask runs only once, so this and the other task fields get a new instance before
	 * every execute; each field holds the latest run.
	 */
	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;

	private PersonDeviceListDAL personDeviceListDAL;
	/**
	 * Request for the device list; its GroupId is set by the group loader to the selected group.
	 */
	private DeviceListRequestModel personDeviceListModel;

	private AsyncTaskGetUserGroupList asyncTaskGetUserGroupList;
	private AsyncTaskPersonDeviceList asyncTaskPersonDeviceList;

	private TimeIntervalReceiver timeIntervalReceiver;
	private IntentFilter intentFilter;
	/**
	 * Started in onResume and stopped in onPause, so ticks only arrive while this screen is in the
	 * foreground.
	 */
	private Intent TimeIntervalIntent;
	private CallReceiver callReceiver;

	/**
	 * isFirst stays true until the first successful device list load and gates the dialog on
	 * ticks; isOnResume forces a group reload on the next tick; changeGroup makes a failed device
	 * state clear the shown list and is reset after every answered device request.
	 */
	private Boolean isFirst = true,changeGroup=false,isOnResume=false;
	private int refreshValue;

	/**
	 * Replaced by the server's list only when the item count changes; its size picks the branch
	 * taken on each tick.
	 */
	private List<GroupListModel> groupListModelList;
	private GroupListAdapter groupListAdapter;

	/**
	 * Static state for the two-press exit; true for 2000 ms after the first back press.
	 */
	private static Boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_drawerlayout_view);
		try {
			// Ends any call still active when this screen opens; with no active call the library
			// throws EMNoActiveCallException, which is only logged.
			EMClient.getInstance().callManager().endCall();
		} catch (EMNoActiveCallException e) {
			e.printStackTrace();
		}
		instance = this;
		context=this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

		isFirst = true;

		intentFilter = new IntentFilter();
		// The action string includes the package name, so it matches only the broadcast built the
		// same way in TimeIntervalReceiver; the receiver is not registered until onResume.
		intentFilter.addAction("TimeIntervalService_Action"+new ToolsClass().GetPackageName(context));
		timeIntervalReceiver = new TimeIntervalReceiver();
		TimeIntervalIntent = new Intent(context,TimeIntervalService.class);
		TimeIntervalIntent.putExtra("TimeInterval",100000);

		// Unlike the tick receiver, this one is registered here and unregistered in onDestroy, so
		// incoming calls are handled while the screen is paused too.
		IntentFilter callIntentFilter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
		callReceiver = new CallReceiver();
		registerReceiver(callReceiver,callIntentFilter);

		//ImageView of the user's avatar
		finalBitmap = FinalBitmap.create(context);
		// The default head image is shown both while the avatar loads and when loading fails.
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);

		userGroupModel = new GroupModel();
		userGroupModel.Token = globalVariablesp.getString("Access_Token", "");
		userGroupModel.UserId = globalVariablesp.getInt("UserID", -1);

		userGroupDAL = new UserGroupDAL();
		asyncTaskGetUserGroupList = new AsyncTaskGetUserGroupList();
		groupListModelList = new ArrayList<GroupListModel>();


		deviceListModelList = new ArrayList<DeviceListModel>();
		asyncTaskPersonDeviceList = new AsyncTaskPersonDeviceList();
		personDeviceListModel = new DeviceListRequestModel();
		personDeviceListModel.UserId = globalVariablesp.getInt("UserID", -1);
		personDeviceListModel.Token = globalVariablesp.getString("Access_Token", "");
		// MapType is taken from Constant.MapType.
		personDeviceListModel.MapType = Constant.MapType;
		personDeviceListDAL = new PersonDeviceListDAL();

		asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();

		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		// Cancelling the dialog cancels only the current group task; a running device list or
		// command task still finishes and dismisses the dialog itself.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskGetUserGroupList.cancel(true);
			}
		});

		// Runtime permission requests apply only from API 23 onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions();
		}

		// Must follow setContentView, because getView looks up views in main_drawerlayout_view.
		getView();
	}

	/**
	 * Sets up the custom action bar, wires the drawer toggle, places a new map fragment in
	 * content_frame, binds each left menu entry to its action, and finally fills in the user's
	 * name and avatar.
	 */
	public void getView(){
		actionBar = getActionBar();
		actionBar.setCustomView(R.layout.main_title);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBarCustomView= actionBar.getCustomView();

		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);

		MenuImageView = actionBarCustomView.findViewById(R.id.main_title_button_left);
		MenuImageView.setImageResource(R.drawable.main_leftmenu);
		MenuImageView.setVisibility(View.VISIBLE);
		MenuImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchDrawer();
			}
		});

		TitleText = actionBarCustomView.findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.LeftMenu_Map));

		FunctionImageView_RelativeLayout = actionBarCustomView.findViewById(R.id.main_title_button_right_RelativeLayout);
		FunctionImageView_RelativeLayout.setVisibility(View.VISIBLE);
		FunctionImageView = actionBarCustomView.findViewById(R.id.main_title_button_right_function);
		FunctionImageView.setImageResource(R.drawable.main_function);
		FunctionImageView.setVisibility(View.VISIBLE);
		FunctionImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showFunctionMenu();
			}
		});

		// Badge for unheard voice messages, shown or hidden by setNewVoiceCount.
		TitleNewVoiceCount_ImageView = actionBarCustomView.findViewById(R.id.main_title_button_right_NewVoiceCount);

		//DrawerLayout
		mDrawerLayout = findViewById(R.id.drawer_layout);
		// The toggle callbacks keep the title and function button in step with the drawer when it
		// is dragged; switchDrawer does the same for taps on the menu button.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,R.drawable.main_leftmenu, R.string.LeftMenu_Title,R.string.HomeMainFragment_Title) {
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				TitleText.setText(context.getResources().getString(R.string.LeftMenu_Title));
				FunctionImageView_RelativeLayout.setVisibility(View.INVISIBLE);
			}

			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				TitleText.setText(context.getResources().getString(R.string.LeftMenu_Map));
				FunctionImageView_RelativeLayout.setVisibility(View.VISIBLE);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		homeMain_GoogleMapFragment = new HomeMain_GoogleMapFragment();
		FragmentManager fm = getSupportFragmentManager();
		// replace rather than add, so content_frame holds exactly this one fragment.
		fm.beginTransaction().replace(R.id.content_frame, homeMain_GoogleMapFragment).commit();


		Head_ImageView = findViewById(R.id.Head_ImageView);
		UserName_Text = findViewById(R.id.UserName_Text);
		LoginName_Text = findViewById(R.id.LoginName_Text);

		Head_RelativeLayout = findViewById(R.id.Head_RelativeLayout);
		Head_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, PersonalCenterActivity.class);
			}
		});

		AddDevice_RelativeLayout = findViewById(R.id.AddDevice_RelativeLayout);
		AddDevice_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both form markers are stored as AddDevice before the screen opens; commit writes
				// synchronously, so the values are already saved when the next activity starts.
				globalVariablesp.edit().putString("RoleFormMark", "AddDevice").putString("DeviceInformationFormMark","AddDevice").commit();
				ToolsClass.startNewAcyivity(context, AddDeviceActivity.class);
			}
		});

		Map_RelativeLayout = findViewById(R.id.Map_RelativeLayout);
		Map_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map is already the content, so this entry only closes or opens the drawer.
				switchDrawer();
			}
		});

		Message_RelativeLayout = findViewById(R.id.Message_RelativeLayout);
		Message_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The marker key and value are written exactly as
				// ExcdeptionListWhitoutCodeActivity's flow stores them, spelling included.
				globalVariablesp.edit().putString("ExcdeptionListWhitoutCodeFromMark", "UserMessage").commit();
				ToolsClass.startNewAcyivity(context, ExcdeptionListWhitoutCodeActivity.class);
			}
		});

		Help_RelativeLayout = findViewById(R.id.Help_RelativeLayout);
		Help_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "Help_RelativeLayout", Toast.LENGTH_SHORT).show();
			}
		});

		About_RelativeLayout = findViewById(R.id.About_RelativeLayout);
		About_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "About_RelativeLayout", Toast.LENGTH_SHORT).show();
			}
		});

		SystemSetting_RelativeLayout = findViewById(R.id.SystemSetting_RelativeLayout);
		SystemSetting_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, SystemSettingActivity.class);
			}
		});

		SystemMessage_RelativeLayout = findViewById(R.id.SystemMessage_RelativeLayout);
		SystemMessage_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, RequestListActivity.class);
			}
		});

		SwitchingAccounts_Button = findViewById(R.id.SwitchingAccounts_Button);
		SwitchingAccounts_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for confirmation with the exit tips text before logging out.
				showDialogPopupWindow(getResources().getString(R.string.app_ExitTips));
			}
		});

		// setPersonInformation runs again on every onResume, so edits made in
		// PersonalCenterActivity appear when the user returns.
		setPersonInformation();
	}

	/**
	 * Builds a focusable popup centred on the screen; Cancel only dismisses it, while Confirm logs
	 * the user out and replaces this screen with LoginActivity.
	 */
	public void showDialogPopupWindow(String titleText){
		View DialogView = null;
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DialogView = layoutInflater.inflate(R.layout.dialog_popuwindow_view, null,true);

		TextView DialogTitle_TextView = DialogView.findViewById(R.id.DialogTitle_TextView);
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		DialogTitle_TextView.setText(titleText);
		TextView Cancel_TextView = DialogView.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listeners read the DialogPopupWindow field, so they act on the most recently
				// built popup.
				DialogPopupWindow.dismiss();
			}
		});
		TextView Confirm_TextView = DialogView.findViewById(R.id.Confirm_TextView);
		Confirm_TextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Preferences are cleared before finishing, so the login screen starts with no
				// saved password and LoginSuccess false; push and the chat client are then
				// stopped.
				globalVariablesp.edit().putString("LoginPassword","").putBoolean("LoginSuccess",false).commit();
				SysApplication.getInstance().stopJPush();
				EMClient.getInstance().logout(true);
				DialogPopupWindow.dismiss();
				finish();
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
		});

		DialogPopupWindow = new PopupWindow(DialogView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);   
		// A non-null background lets outside touches and Back dismiss the popup on older platform
		// versions.
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);   
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);   
		// TitleText serves only as the anchor that supplies the window token; Gravity.CENTER with
		// offsets 0, 0 centres the popup.
		DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
	}

	public void setNewVoiceCount(int NewVoiceCount){
		Log.i("setNewVoiceCount","NewVoiceCount="+NewVoiceCount);
		// Any positive count shows the badge; zero or a negative count hides it with INVISIBLE,
		// which keeps its layout space.
		if(NewVoiceCount>0){
			TitleNewVoiceCount_ImageView.setVisibility(View.VISIBLE);
		}else{
			TitleNewVoiceCount_ImageView.setVisibility(View.INVISIBLE);
		}
	}

	public void setPersonInformation(){
		// Clearing the disk cache first makes a changed avatar at the same URL load fresh; missing
		// preferences give empty strings.
		finalBitmap.clearDiskCache();
		finalBitmap.display(Head_ImageView, globalVariablesp.getString("UserHeadImage", ""));
		UserName_Text.setText(globalVariablesp.getString("UserName", ""));
		LoginName_Text.setText(globalVariablesp.getString("LoginName", ""));
	}

	private void requestPermissions() {
		// requestEach emits one Permission result per requested name; the callback takes no action
		// for any outcome, so the screen carries on either way.
		final RxPermissions rxPermission = new RxPermissions(this);
		rxPermission
				.requestEach(Manifest.permission.CAMERA,Manifest.permission.READ_CONTACTS,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.subscribe(new Consumer<Permission>() {
					@Override
					public void accept(Permission permission) throws Exception {
						if (permission.granted) {  //用户已经同意该权限
						} else if (permission.shouldShowRequestPermissionRationale){    //用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
						} else {     //用户拒绝了该权限，并且选中『不再询问』
						}
					}
				});
	}

	public void startTimeIntervalService(){
		// The receiver is registered before the service starts, so the first tick is not missed.
		registerReceiver(timeIntervalReceiver,intentFilter);
		startService(TimeIntervalIntent);
	}

	public void stopTimeIntervalService(){
		// Reverses startTimeIntervalService, then cancels any pending group load; exceptions from
		// cancel are ignored.
		unregisterReceiver(timeIntervalReceiver);
		stopService(TimeIntervalIntent);
		try {
			asyncTaskGetUserGroupList.cancel(true);
		}catch (Exception p){}
	}
	
	public void switchDrawer(){
		// isDrawerVisible is also true for a partly open drawer, so a tap during a drag closes it.
		if(mDrawerLayout.isDrawerVisible(Gravity.START)){
			mDrawerLayout.closeDrawer(Gravity.START);
			FunctionImageView_RelativeLayout.setVisibility(View.VISIBLE);
			TitleText.setText(context.getResources().getString(R.string.LeftMenu_Map));
		}else{
			mDrawerLayout.openDrawer(Gravity.START);
			FunctionImageView_RelativeLayout.setVisibility(View.INVISIBLE);
			TitleText.setText(context.getResources().getString(R.string.LeftMenu_Title));
		}
	}

	/**
	 * Inflates a fresh function popup on each call, wires every entry, makes visible only the
	 * entries listed in HomeFx, then shows it below the function button.
	 */
	public void showFunctionMenu(){
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View functionMenuView = mLayoutInflater.inflate(R.layout.function_menu_view,null,true);
		FunctionPopupWindow = new PopupWindow(functionMenuView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);


		LinearLayout Buttom_LinearLayout=functionMenuView.findViewById(R.id.Buttom_LinearLayout);
		// Alpha 200 of 255 makes the bottom area's background partly transparent; tapping that
		// area dismisses the popup.
		Buttom_LinearLayout.getBackground().setAlpha(200);
		Buttom_LinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FunctionPopupWindow.dismiss();
			}
		});

		RelativeLayout Location_RelativeLayout=functionMenuView.findViewById(R.id.Location_RelativeLayout);
		Location_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When IsShared is true, Location, Geofence and SetUp only show the master-only
				// toast.
				if(globalVariablesp.getBoolean("IsShared", false)){
					Toast.makeText(context, R.string.HomeMainFragment_MasterFunction,Toast.LENGTH_SHORT).show();
				}else{
					FunctionPopupWindow.dismiss();
					// Device ID, type and token are copied from preferences just before sending,
					// so the command goes to the currently selected device; DeviceId is -1 if none
					// is stored.
					sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
					sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
					sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");

					asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
					// "0039" and "" become CmdCode and Params in doInBackground; the dialog shown
					// next is dismissed in onPostExecute whatever the result.
					asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(),"0039","");
					progressDialog.show();
				}
			}

		});

		RelativeLayout Step_RelativeLayout=functionMenuView.findViewById(R.id.Step_RelativeLayout);
		Step_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Step, Chat and Photo each clear PushIMEI before opening their screen.
				globalVariablesp.edit().putString("PushIMEI","").commit();
				ToolsClass.startNewAcyivity(context, StepActivity.class);
			}
		});

		RelativeLayout Chat_RelativeLayout=functionMenuView.findViewById(R.id.Chat_RelativeLayout);
		Chat_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				globalVariablesp.edit().putString("PushIMEI","").commit();
				ToolsClass.startNewAcyivity(context, RecordingIntercomActivity.class);
			}
		});

		ImageView NewVoiceCount_ImageView=functionMenuView.findViewById(R.id.NewVoiceCount_ImageView);
		// Shows the red dot on the chat entry when the stored NewVoiceCount is positive.
		if(globalVariablesp.getInt("NewVoiceCount", 0)>0){
			NewVoiceCount_ImageView.setVisibility(View.VISIBLE);
		}else{
			NewVoiceCount_ImageView.setVisibility(View.GONE);
		}

		RelativeLayout Health_RelativeLayout=functionMenuView.findViewById(R.id.Health_RelativeLayout);
		Health_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, HealthActivity.class);
			}
		});

		RelativeLayout History_RelativeLayout=functionMenuView.findViewById(R.id.History_RelativeLayout);
		History_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,DevicesHistory_GoogleMapActivity.class);
				startActivity(intent);
			}
		});

		RelativeLayout Geofence_RelativeLayout=functionMenuView.findViewById(R.id.Geofence_RelativeLayout);
		Geofence_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(globalVariablesp.getBoolean("IsShared", false)){
					Toast.makeText(context, R.string.HomeMainFragment_MasterFunction,Toast.LENGTH_SHORT).show();
				}else{
					ToolsClass.startNewAcyivity(context, GeoFenceListActivity.class);
				}
			}
		});

		RelativeLayout SetUp_RelativeLayout=functionMenuView.findViewById(R.id.SetUp_RelativeLayout);
		SetUp_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(globalVariablesp.getBoolean("IsShared", false)){
					Toast.makeText(context, R.string.HomeMainFragment_MasterFunction,Toast.LENGTH_SHORT).show();
				}else{
					// The key is the device ID followed by "CommandListString", e.g. DeviceID 12
					// gives "12CommandListString"; its value is emptied before the command list
					// opens.
					globalVariablesp.edit().putString(globalVariablesp.getInt("DeviceID", -1)+"CommandListString","").commit();
					ToolsClass.startNewAcyivity(context, CommandListActivity.class);
				}
			}
		});

		RelativeLayout Photo_RelativeLayout=functionMenuView.findViewById(R.id.Photo_RelativeLayout);
		Photo_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				globalVariablesp.edit().putString("PushIMEI","").commit();
				ToolsClass.startNewAcyivity(context, PhotoListActivity.class);
			}
		});

		RelativeLayout voice_RelativeLayout=functionMenuView.findViewById(R.id.voice_RelativeLayout);
		voice_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String from = globalVariablesp.getString("IMEI","");
					Log.i("callPhone","imei="+from);
					// The stored IMEI is used as the callee; if the call service is not ready, the
					// exception is logged and the call screen does not open.
					EMClient.getInstance().callManager().makeVoiceCall(from);
					Intent i = new Intent(context,ConversationCallVoiceActivity.class);
					i.putExtra("UserName","");
					i.putExtra("type","voice");
					startActivity(i);
				} catch (EMServiceNotReadyException e) {
					e.printStackTrace();
					Log.i("callPhone","error = "+e.getMessage());
				}

			}
		});

		RelativeLayout video_RelativeLayout=functionMenuView.findViewById(R.id.video_RelativeLayout);
		video_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String from = globalVariablesp.getString("IMEI","");
					Log.i("callPhone","imei="+from);
					EMClient.getInstance().callManager().makeVideoCall(from);
					Intent i = new Intent(context, ConversationCallVideoActivity.class);
					i.putExtra("UserName","");
					i.putExtra("type","video");
					startActivity(i);
				} catch (EMServiceNotReadyException e) {
					e.printStackTrace();
					Log.i("callPhone","error = "+e.getMessage());
				}
			}
		});

		RelativeLayout Function_RelativeLayout=functionMenuView.findViewById(R.id.Function_RelativeLayout);
		Function_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, ProductFunctionActivity.class);
				// This entry and the unshared Location path dismiss the popup; the other entries
				// leave it open behind the new screen.
				FunctionPopupWindow.dismiss();
			}
		});

		// Show at most the first three function entries listed in HomeFx
		String[] FX=globalVariablesp.getString("HomeFx", "").split(",");
		// split on an empty string yields one empty element, so this check keeps Integer.valueOf
		// from running on "".
		if(!globalVariablesp.getString("HomeFx", "").equals("")){
			int size;
			// Only the first three entries count: "100,104,900,901" gives size 3 and shows
			// Location, History and voice, and 901 is ignored.
			if(FX.length>3){
				size = 3;
			}else{
				size =FX.length;
			}
			for(int i=0;i<size;i++){
				// Each code turns on its matching entry and unknown codes are skipped; an entry
				// that is not an integer makes Integer.valueOf throw NumberFormatException. The
				// loop only makes entries visible and never hides any.
				switch (Integer.valueOf(FX[i])) {
					case 100:
						Location_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					case 101:
						Step_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					case 102:
						Chat_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					case 103:
						Health_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					case 104:
						History_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					case 105:
						Geofence_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					case 106:
						SetUp_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					case 107:
						Photo_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					case 900:
						voice_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					case 901:
						video_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}
		}

		FunctionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		FunctionPopupWindow.setFocusable(true);
		FunctionPopupWindow.setTouchable(true);
		FunctionPopupWindow.setOutsideTouchable(true);

		// Only on API level N is the popup placed by screen coordinates: with the button at (900,
		// 60) and height 120, it is shown at (900, 180).
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
			FunctionPopupWindow.showAsDropDown(FunctionImageView);
			FunctionPopupWindow.update();
		} else {
			int[] location = new int[2];
			FunctionImageView.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			FunctionPopupWindow.showAtLocation(FunctionImageView, Gravity.NO_GRAVITY, x, y + FunctionImageView.getHeight());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the drawer is closed goes to the two-press exit; with the drawer visible
		// nothing happens here. super is never called, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!mDrawerLayout.isDrawerVisible(Gravity.START)){
				exitBy2Click();
			}
		}
		return false;
	}

	/**
	 * The first press sets isExit, shows a hint and starts a Timer that clears the flag after 2000
	 * ms; a second press within that window finishes the activity.
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, R.string.app_DoubleClick, Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000);
		} else {
			finish();
		}
	}

	@Override
	public void onResume() {
		// isOnResume is set before the service starts, so the first tick after resuming reloads
		// the groups.
		isOnResume=true;
		setPersonInformation();
		startTimeIntervalService();
		super.onResume();
	}

	@Override
	public void onPause() {
		// Stops the ticks and unregisters their receiver; onResume registers it again.
		stopTimeIntervalService();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate.
		unregisterReceiver(callReceiver);
		super.onDestroy();
	}

	public class TimeIntervalReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context mcontext, Intent intent) {
			String action = intent.getAction();
			// The action is compared again with the package-specific name that the filter was
			// built from.
			if (action.equals("TimeIntervalService_Action"+new ToolsClass().GetPackageName(mcontext))){
				// An empty group list means groups were never loaded, so they are fetched first;
				// the loading dialog shows on these ticks until the first successful device list load
				// clears isFirst, and a failed group load dismisses it. After onResume the groups are
				// reloaded once; otherwise only the device list is refreshed.
				if(groupListModelList.size()==0){
					asyncTaskGetUserGroupList = new AsyncTaskGetUserGroupList();
					asyncTaskGetUserGroupList.executeOnExecutor(Executors.newCachedThreadPool());
					if(isFirst){
						progressDialog.show();
					}
				}else if(isOnResume){
					asyncTaskGetUserGroupList = new AsyncTaskGetUserGroupList();
					asyncTaskGetUserGroupList.executeOnExecutor(Executors.newCachedThreadPool());
				}else if(groupListModelList.size()>0){
					asyncTaskPersonDeviceList = new AsyncTaskPersonDeviceList();
					asyncTaskPersonDeviceList.executeOnExecutor(Executors.newCachedThreadPool());
				}
				// Starts the refresh spin on every tick; any exception, such as the fragment's
				// image not being ready yet, is ignored.
				try {
					((HomeMain_GoogleMapFragment)homeMain_GoogleMapFragment).Refresh_Image.startAnimation(hyperspaceJumpAnimation);
				}catch (Exception p){}
			}
		}
	}

	/**
	 * doInBackground stores the code and parameters in the shared sendCommandModel and sends them
	 * with a new DAL; onPostExecute reads the state code from that same DAL instance.
	 */
	class AsyncSendCommandToDevices_Peltera extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			sendCommandModel.CmdCode = params[0];
			sendCommandModel.Params = params[1];

			sendCommandDAL = new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" is the DAL's marker for a failed request; any other result is judged
			// by the returned state code.
			if(!result.equals("NetworkError")){
				// 获得指令返回状态码...
				int state = sendCommandDAL.returnState();
				// State_0 gives the success toast, the 1800, 1801 and 1802 states each have their
				// own message, and any other state gives the send-failure toast.
				if (state == Constant.State_0) {
					Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
				}else if (state == Constant.State_1800) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
				}else if (state == Constant.State_1801) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
				}else if (state == Constant.State_1802) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// The dialog is dismissed in every branch, ending the loading state shown by the
			// Location entry.
			progressDialog.dismiss();
		}
	}

	/**
	 * Waits 1000 ms off the UI thread, then stops the refresh animation, so the spinner keeps
	 * turning for about a second after each device list answer.
	 */
	class AsyncTaskRefresh extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return "";
		}
		protected void onPostExecute(String resultString) {
			try {
				((HomeMain_GoogleMapFragment)homeMain_GoogleMapFragment).Refresh_Image.clearAnimation();
			} catch (Exception e) {}
		}
	}

	/**
	 * Fetches the device list for personDeviceListModel.GroupId and, on success, publishes it to
	 * deviceListModelList and the map fragment.
	 */
	class AsyncTaskPersonDeviceList extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			personDeviceListDAL = new PersonDeviceListDAL();
			return personDeviceListDAL.PersonDeviceList(personDeviceListModel);
		}
		protected void onPostExecute(String resultString) {
			if(!resultString.equals("NetworkError")){
				//请求成功.返回...
				if(personDeviceListDAL.returnState()==Constant.State_0||personDeviceListDAL.returnState()==Constant.State_100||personDeviceListDAL.returnState()==Constant.State_2001){
					// Clearing isFirst stops later ticks from showing the loading dialog.
					isFirst=false;
					deviceListModelList.clear();
					deviceListModelList.addAll(personDeviceListDAL.returnDeviceListReturnModel().Items);
					((HomeMain_GoogleMapFragment)homeMain_GoogleMapFragment).refreshDeviceList();
					// An empty device list sends the user to LoginActivity and closes this screen.
					if(personDeviceListDAL.returnDeviceListReturnModel().Items.size()==0){
						ToolsClass.startNewAcyivity(context, LoginActivity.class);
						finish();
					}
				}else{
					// On other states the shown list is kept unless changeGroup is set, in which
					// case it is emptied and the map refreshed.
					if(changeGroup){
						deviceListModelList.clear();
						((HomeMain_GoogleMapFragment)homeMain_GoogleMapFragment).refreshDeviceList();
					}
				}
				changeGroup=false;
			}else{
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();

			// Schedules the animation stop after every answer, network error included.
			AsyncTaskRefresh asyncTaskRefresh = new AsyncTaskRefresh();
			asyncTaskRefresh.executeOnExecutor(Executors.newCachedThreadPool());
			progressDialog.dismiss();
		}
	}

	/**
	 * Fetches the user's groups, keeps or rebuilds the selection, and chains a device list load
	 * for the selected group.
	 */
	class AsyncTaskGetUserGroupList extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			userGroupDAL = new UserGroupDAL();
			return userGroupDAL.UserGroup(userGroupModel);
		}
		protected void onPostExecute(String resultString) {
			if(!resultString.equals("NetworkError")){
				// State_0 and State_100 count as success; clearing isOnResume here means later
				// ticks refresh only the device list.
				if(userGroupDAL.returnState()==Constant.State_0||userGroupDAL.returnState()==Constant.State_100){
					isOnResume=false;
					// Same count as the stored list keeps the existing list and selection; e.g. 2
					// stored groups and 3 returned replace the list and recompute the selection.
					if(userGroupDAL.returnGroupListReturnModel().Items.size()==groupListModelList.size()){
					}else{
						groupListModelList=userGroupDAL.returnGroupListReturnModel().Items;
						if(groupListModelList.size()>0){
							int exit=-1;
							// Clears every Selected flag, then marks the group whose Id equals the
							// current GroupId: with GroupId 7 and Ids 3 and 7, the second is
							// selected.
							for(int i=0;i<groupListModelList.size();i++){
								groupListModelList.get(i).Selected=false;
								if(personDeviceListModel.GroupId==groupListModelList.get(i).Id){
									groupListModelList.get(i).Selected=true;
									exit=i;
								}
							}
							// If no Id matches, the first group is selected and its Id becomes
							// GroupId: with Ids 3 and 5 and GroupId 7, GroupId becomes 3.
							if(exit==-1){
								groupListModelList.get(0).Selected=true;
								personDeviceListModel.GroupId=groupListModelList.get(0).Id;
							}
						}
					}
					// Any success state chains a device list load, so the devices follow the group
					// selected above. On a failure state no device load starts, the loading dialog is
					// dismissed and isOnResume stays set, so the next tick retries the groups.
					asyncTaskPersonDeviceList = new AsyncTaskPersonDeviceList();
					asyncTaskPersonDeviceList.executeOnExecutor(Executors.newCachedThreadPool());
				}else{
					progressDialog.dismiss();
				}
			}else{
				// A network error shows a toast and dismisses the dialog; groups stay as they
				// were, so the next tick retries by the same rules.
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
		}
	}


	/**
	 * 电话广播接收者
	 *
	 */
	public class CallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Reads the caller from the "from" extra and the call kind from "type"; only "video"
			// and "voice" open ConversationAnswerActivity, and any other type is only logged.
			String from = intent.getStringExtra("from");
			String type = intent.getStringExtra("type");
			Log.i("callPhone","from="+from+"  type="+type);
			if("video".equals(type)){ // 视频
				Intent VideoIntent = new Intent(context, ConversationAnswerActivity.class);
				VideoIntent.putExtra("UserName", from);
				VideoIntent.putExtra("type", type);
				// startActivity here is the enclosing activity's method, not the receiver's
				// context parameter.
				startActivity(VideoIntent);
			}else if("voice".equals(type)){ // 语音
				Intent VoiceIntent = new Intent(context, ConversationAnswerActivity.class);
				VoiceIntent.putExtra("UserName", from);
				VoiceIntent.putExtra("type", type);
				startActivity(VoiceIntent);
			}
		}
	}
}
