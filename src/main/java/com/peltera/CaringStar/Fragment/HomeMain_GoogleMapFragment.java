/*
 * Shows the user's devices as markers on a Google map, with a gallery of the same devices below
 * it. Picking a device in the gallery or tapping its marker makes it the selected device.
 * selectorPosition indexes both the device list borrowed from MainDrawerLayoutActivity and
 * carMarkerList, which DrawableCarInformation rebuilds on each selection. A selection also copies
 * the device's fields into the "globalvariable" preferences, which setInfoWindow and the call and
 * command buttons read back, so those reads follow the last selection. Background AsyncTasks
 * resolve the selected device's address and send commands, and a network LocationListener,
 * registered only while resumed, can move the phone marker.
 */
package com.peltera.CaringStar.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SARLSECURLIFE.SAPP.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peltera.CaringStar.Activity.CommandListActivity;
import com.peltera.CaringStar.Activity.DeviceInformationActivity;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Adapter.DeviceListAdapter;
import com.peltera.CaringStar.Logic.GoogleAddressDAL;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.DeviceListModel;
import com.peltera.CaringStar.Model.GoogleAddressModel;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.CaseData;
import com.peltera.CaringStar.Util.CircularImage;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.MapWrapperLayout;
import com.peltera.CaringStar.Util.OnInfoWindowElemTouchListener;
import com.peltera.CaringStar.Util.ToolsClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

/**
 * 主页面，显示地图视图
 */
@SuppressLint("NewApi")
public class HomeMain_GoogleMapFragment extends Fragment {

	// =========================== 变量 ================================
	private Context context;
	/**
	 * Preferences file "globalvariable": onItemSelected writes the selected device here, and
	 * setInfoWindow plus the call and command handlers read those values back rather than the
	 * list.
	 */
	private SharedPreferences globalVariablesp;

	// Google定位数据的API接口
	private LocationManager locationManager;
	/**
	 * Created in GetView and registered with the LocationManager only between onResume and
	 * onPause.
	 */
	private LocationListener myLocationListenner;
	/**
	 * Fixed to the network provider in GetView and used for both update requests and last-known
	 * lookups.
	 */
	private String provider;
	// 当前的地图缩放级别
	private float zoomlevel;

	// 是否首次定位
	boolean isFirstLoc = true;
	// 信息窗口是否处于显示状态
	boolean showPopupWindow = true;

	// 地图信息总布局
	private MapWrapperLayout mapWrapperLayout;
	// 手机当前位置的经纬度
	private LatLng MyLocationLatLng = null;
	// 定位数据
	private Location mylastknowlocation = null;

	// 汽车信息气泡布局
	private ViewGroup CarInformationPopupWindow;
	// 导航自定义事件
	private OnInfoWindowElemTouchListener Navigation_BtnListener;
	// 选择点的经纬度信息
	private LatLng selectorCarLatLng;
	// 车辆详细信息控件
	private TextView LocationTime_TextView;// 定位时间
	private TextView LocationType_TextView;// 定位方式
	private TextView NickName_TextView;// 车辆昵称
	private TextView LocationAddress_TextView;// 定位地址
	private TextView Speed_TextView; // 速度
	private LinearLayout Navigation_LinearLayout; // 导航
	/**
	 * setInfoWindow shows at most three of these icons, chosen by the codes in the stored
	 * DeviceParams string.
	 */
	private ImageView Battery_ImageView, Signal_ImageView, Satellite_ImageView;// 位置参数
	private LinearLayout DeviceParams_LinearLayout;//参数布局
	/**
	 * Dividers between parameter icons; View1 appears for exactly two codes, and both dividers
	 * appear for exactly three.
	 */
	private View View1, View2;//分割线
	
	// 获取设备列表缓存对象
	private List<DeviceListModel> deviceListModelList;
	// 设备列表适配器
	private DeviceListAdapter deviceListAdapter;
	// 车辆列表
	private Gallery Device_Gallery;
	// 选择车辆的标记集合
	private List<Marker> carMarkerList;
	// 当前选择的设备位置
	private Integer selectorPosition = 0;
	// 导航、呼叫按钮
	private ImageView Call_Image,CallOrder_Image, Navigation_Image;
	// 刷新
	public ImageView Refresh_Image;
	// 地图放大、缩小按钮
	private ImageView Map_Enlarge_Image, Map_Narrow_Image;
	// 地图类型选择
	private CheckBox Map_Type_CheckBox;
	// 定位类型选择
	private CheckBox Location_Type_CheckBox;

	// 电话定位点
	private Marker phoneMarker;

	// 地址解析
	private GoogleAddressDAL googleAddressDAL;
	// 地址信息
	private GoogleAddressModel googleAddressModel;
	// 车辆地址信息
	private String LocationAddress = "";
	// 异步下载地址
	private AsyncGoogleAddress asyncGoogleAddress;
	// 异步发送命令
	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;
	// 发送命令
	private SendCommandDAL sendCommandDAL;
	// 命令参数
	private SendCommandModel sendCommandModel;

	// 进度窗体
	private android.app.Dialog progressDialog;

	// 系统地图
	private SupportMapFragment supportMapFragment;
	/**
	 * Stays null if the map fragment returns no map; checkReady tests this field before zoom
	 * changes.
	 */
	private GoogleMap googleMap;
	/**
	 * Holds the latest confirm popup so its buttons can dismiss it; each showDialogPopupWindow
	 * call replaces it.
	 */
	private PopupWindow DialogPopupWindow;
	
	/**
	 * True until the first moveToPoint, which then uses zoom 16 instead of the tracked zoomlevel.
	 */
	private boolean isFirst = true;
	/**
	 * Loads device avatars into marker views, showing the default head image while loading and
	 * when loading fails.
	 */
	private FinalBitmap finalBitmap;  

	// 初始化Google地图主界面
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The host activity serves as the Context for preferences, dialogs, toasts and inflation
		// throughout.
		context = getActivity();
		globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);// 获取SharedPreferences对象
		finalBitmap = FinalBitmap.create(getActivity());
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);  
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage); 
		// 构造下发命令的对象实例
		asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// UserId and Token are read once here; the command click handler refreshes UserId,
		// DeviceId and DeviceModel before each send, but Token keeps this value for the fragment's
		// lifetime.
		sendCommandModel.UserId = globalVariablesp.getInt("UserID", -1);
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");

		// 构造异步下载车辆地址信息对象实例
		asyncGoogleAddress = new AsyncGoogleAddress();
		googleAddressDAL = new GoogleAddressDAL();
		googleAddressModel = new GoogleAddressModel();

		progressDialog = new ToolsClass().createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// Cancelling the loading dialog cancels the command AsyncTask held in the field; a
		// cancelled AsyncTask gets onCancelled instead of onPostExecute, so no result toast
		// appears.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				asyncSendCommandToDevices_Peltera.cancel(true);
			}
		});
		// Holds a reference to the activity's list object, not a copy, so changes the activity
		// makes to that list are visible here; onCreateView reads the field again before building
		// the gallery.
		deviceListModelList = ((MainDrawerLayoutActivity) getActivity()).deviceListModelList;
		
		// Markers of the current device list in device order, filled by setSelectMark during each
		// redraw.
		carMarkerList = new ArrayList<Marker>();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 根据手机分辨率从 DP 转成为 PX
	 * 
	 * @param context
	 * @param dpValue
	 */
	public static int getPixelsFromDp(Context context, float dpValue) {
		// Rounds to the nearest pixel: 59 dp at density 2.0 gives 59*2+0.5 = 118.5, truncated to
		// 118; at density 1.5 it gives 88.5+0.5 = 89.0, so 89.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// 加载布局并初始化控件
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the view is attached by the fragment framework after
		// onCreateView returns.
		View view = inflater.inflate(
				R.layout.home_main_googlemap_fragment_view, null);
		deviceListModelList = ((MainDrawerLayoutActivity) getActivity()).deviceListModelList;
		// GetView needs context, finalBitmap and carMarkerList, so it must run after onCreate has
		// set them.
		GetView(view);
		return view;
	}

	/**
	 * Map and location setup share one try block, so a failure there leaves googleMap or
	 * locationManager null while the info window, gallery and buttons below are still built.
	 */
	public void GetView(View view) {

		/* 实例化谷歌控件 */
		try {
			// The map is a child fragment, so it is found through the child fragment manager
			// rather than the activity's.
			supportMapFragment = (SupportMapFragment) getChildFragmentManager()
					.findFragmentById(R.id.HomeMain_GoogleMap);
			mapWrapperLayout = view
					.findViewById(R.id.map_relative_layout);
			// If getMap returns null, the next line throws, the catch swallows it, and the
			// listeners and location setup in this block are skipped.
			googleMap = supportMapFragment.getMap();
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			// 初始化地图包装布局，用于处理信息窗口内控件的触摸事件
			mapWrapperLayout.init(googleMap, getPixelsFromDp(context, 59));
			googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				/* 此方法用于监听地图的单击事件：点击之后当前InfoWindow变成关闭状态 */
				@Override
				public void onMapClick(LatLng arg0) {
					try {
						// Hides only the selected device's window; the catch covers a marker list
						// that is empty or shorter than selectorPosition.
						if (showPopupWindow == true) {
							carMarkerList.get(selectorPosition).hideInfoWindow();
							// The flag records whether the window is open; setInfoWindow reopens
							// the window after a redraw only while it is true.
							showPopupWindow = !showPopupWindow;
						}
					} catch (Exception e) {

					}
				}
			});
			// Marker titles hold the device index as text, and the phone marker is titled with the
			// list size, so the index test below tells device markers from the phone marker.
			googleMap
					.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

						/*
						 * 监听地图标记点击事件：车辆标记打开信息窗口并同步选择车辆，
						 * 手机定位标记返回true，不执行默认行为
						 */
						@Override
						public boolean onMarkerClick(Marker marker) {
							boolean result = false;
							// Example with three devices: a marker titled "1" passes 1 < 3 and
							// becomes the selection; the phone marker titled "3" fails, and
							// returning true consumes the click so the map neither opens a window
							// nor moves the camera for it.
							if (Integer.parseInt(marker.getTitle()) < deviceListModelList.size()) {
								// Returning false lets the map apply its default marker behaviour
								// as well; the explicit call here also brings the flag back to
								// open.
								if (showPopupWindow == false) {
									marker.showInfoWindow();
									showPopupWindow = !showPopupWindow;
								}
								// setSelection moves the gallery; when the position changes, its
								// onItemSelected redraws all markers and stores the device in
								// preferences.
								try {
									//获取点击的那辆车的索引值
									selectorPosition = Integer.parseInt(marker.getTitle());
									//同步改变车辆列表的选择车牌号
									Device_Gallery.setSelection(Integer.parseInt(marker.getTitle()));
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								result = true;
							}
							return result;
						}
					});
			/* 此方法可以准确地得到地图当前的地图缩放级别 */
			googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
						@Override
						public void onCameraChange(CameraPosition cameraposition) {
							// Kept equal to the camera zoom after every move, including moves made
							// by the buttons and moveToPoint; the zoom buttons compare it with the
							// map's limits.
							zoomlevel = cameraposition.zoom;
							Log.i("zoomlevel", "zoomlevel=" + zoomlevel);
						}
					});
			locationManager = (LocationManager) getActivity()
					.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			// The network provider serves both requestLocationUpdates in onResume and
			// getLastKnownLocation in the location checkbox handler.
			provider = LocationManager.NETWORK_PROVIDER;
			myLocationListenner = new MyLocationListenner();
		} catch (Exception e) {

		}
		// 根据传入的资源标识、父视图、附加作为根的视图绑定布局文件。
		CarInformationPopupWindow = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.car_information_popuwindow_view, null);
		//定位时间
		LocationTime_TextView = CarInformationPopupWindow.findViewById(R.id.LocationTime_TextView);
		//定位方式
		LocationType_TextView = CarInformationPopupWindow.findViewById(R.id.LocationType_TextView);
		//车辆昵称
		NickName_TextView = CarInformationPopupWindow.findViewById(R.id.NickName_TextView);
		//车辆定位地址
		LocationAddress_TextView = CarInformationPopupWindow.findViewById(R.id.LocationAddress_TextView);
		//根据实际需要显示的车辆速度
		Speed_TextView = CarInformationPopupWindow.findViewById(R.id.Speed_TextView);
		//导航点击
		Navigation_LinearLayout = CarInformationPopupWindow.findViewById(R.id.Navigation_LinearLayout);
		// The navigation row starts hidden; its touch listener is still attached below.
		Navigation_LinearLayout.setVisibility(View.INVISIBLE);
		// 导航自定义事件，此对象是负责把触摸事件传递到地图上的标记
		Navigation_BtnListener = new OnInfoWindowElemTouchListener(Navigation_LinearLayout, null, null) {
			@Override
			protected void onClickConfirmed(View v, Marker marker) {
				Toast.makeText(context, "Navigation_LinearLayout", Toast.LENGTH_SHORT).show();
				// Both points must be set: MyLocationLatLng is null until a location fix or the
				// checkbox handler fills it, and the resulting exception is swallowed here.
				try {
					startGoogleMapNavigation(MyLocationLatLng,selectorCarLatLng);
				} catch (Exception e) {

				}
			}
		};
		//导航点击事件，触发上面定义好的Navigation_BtnListener事件
		Navigation_LinearLayout.setOnTouchListener(Navigation_BtnListener);
		// We want to reuse the info window for all the markers,
		// so let's create only one class member instance
		if (googleMap != null) {
			// One shared view serves every marker. The map draws an info window as a static image,
			// so MapWrapperLayout is told which marker and view are shown and routes touches on
			// the navigation row back to Navigation_BtnListener.
			googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
				/* 显示车辆的自定义气泡窗口 */
				@Override
				public View getInfoWindow(Marker marker) {
					// 传递给标记的OnInfoWindowElemTouchListener
					// 做获取窗口和触摸事件处理上的相对位置
					Navigation_BtnListener.setMarker(marker);
					// 告诉MapWrapperLayout我们的标记的布局
					// information window单击处理机制
					mapWrapperLayout.setMarkerWithInfoWindow(marker, CarInformationPopupWindow);
					// Returning a non-null view here means the map never falls back to
					// getInfoContents.
					return CarInformationPopupWindow;
				}

				/* 使用getInfoWindow返回的自定义窗口 */
				@Override
				public View getInfoContents(Marker marker) {
					return null;
				}
			});
		}
		DeviceParams_LinearLayout = view.findViewById(R.id.DeviceParams_LinearLayout);
		Battery_ImageView = view.findViewById(R.id.Battery_ImageView);
		Signal_ImageView = view.findViewById(R.id.Signal_ImageView);
		Satellite_ImageView = view.findViewById(R.id.Satellite_ImageView);
		View1 = view.findViewById(R.id.View1);
		View2 = view.findViewById(R.id.View2);
		// The gallery and carMarkerList share device indexes, which lets marker clicks and gallery
		// selection point at the same device.
		Device_Gallery = view.findViewById(R.id.Device_Gallery);
		//滑动过程中不回调，仅在最终选择的项上回调
		Device_Gallery.setCallbackDuringFling(false);
		// The adapter wraps the same list object; refreshDeviceList later builds a fresh adapter
		// over it.
		deviceListAdapter = new DeviceListAdapter(context, deviceListModelList);
		Device_Gallery.setAdapter(deviceListAdapter);
		Device_Gallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
				// Tells the adapter which item to highlight as selected.
				deviceListAdapter.setSelectPosition(index);
				// Only a change of device clears the cached address, so reselecting the same index
				// keeps showing the old address until the new lookup returns.
				if (selectorPosition != index) {
					// 车辆选择改变时，地址信息需及时更新
					LocationAddress = "";
				}
				//选择的车辆未读语音数
				// The activity's unread voice count follows the selected device.
				((MainDrawerLayoutActivity) getActivity()).setNewVoiceCount(deviceListModelList.get(index).NewVoiceCount);
				// 角标赋值
				selectorPosition = index;
				// The write below uses apply, so it is saved to disk asynchronously but seen at
				// once by getters on this preferences object; setInfoWindow, reached through
				// DrawableCarInformation next, reads TypeValue, Speed and DeviceParams from it.
				Log.i("DrawableCarInformation", "selectorPosition="+ selectorPosition.toString());
				// 存储当前车辆的所有信息，以便其他界面数据的所需
				globalVariablesp.edit()
						.putInt("DeviceID",deviceListModelList.get(index).Id)
						.putInt("Status",deviceListModelList.get(index).Status)
						.putInt("PositionType",deviceListModelList.get(index).PositionType)
						.putString("NickName",deviceListModelList.get(index).NickName)
						.putString("IMEI",deviceListModelList.get(index).SerialNumber)
						.putString("HeadImage",deviceListModelList.get(index).Avatar)
						.putString("Battery",deviceListModelList.get(index).Battery)
						.putString("Signal",deviceListModelList.get(index).Signal)
						.putString("Satellite",deviceListModelList.get(index).Satellite + "")
						.putString("Latitude",deviceListModelList.get(index).Latitude)
						.putString("Longitude",deviceListModelList.get(index).Longitude)
						.putBoolean("IsShared",deviceListModelList.get(index).IsShared)
						.putInt("UserGroupId",deviceListModelList.get(index).UserGroupId)
						.putInt("NewVoiceCount",deviceListModelList.get(index).NewVoiceCount)
						.putString("TypeValue",deviceListModelList.get(index).TypeValue)
						.putString("HomeFx",deviceListModelList.get(index).HomeFx)
						.putString("DeviceParams",deviceListModelList.get(index).DeviceParams)
						.putString("SIM",deviceListModelList.get(index).Sim)
						.putString("MainPhone",deviceListModelList.get(index).MainPhone)
						.putString("SaleServiceName",deviceListModelList.get(index).SaleServiceName)
						.putString("SaleServiceInfo",deviceListModelList.get(index).SaleServiceInfo)
						.putString("SaleServicePhone",deviceListModelList.get(index).SaleServicePhone)
						.putBoolean("QuickListen",deviceListModelList.get(index).QuickListen)
						.putBoolean("Period",deviceListModelList.get(index).FenceConfig.Period)
						.putString("AlarmType",deviceListModelList.get(index).FenceConfig.AlarmType)
						.putString("Speed",deviceListModelList.get(index).Speed)
						.putInt("Maximum",deviceListModelList.get(index).FenceConfig.Maximum)
						.putBoolean("IsNeedSwitch",deviceListModelList.get(index).FenceConfig.IsNeedSwitch)
						.putBoolean("Step",deviceListModelList.get(index).HealthConfig.Step)
						.putBoolean("Sleep",deviceListModelList.get(index).HealthConfig.Sleep)
						.putBoolean("HeartRate",deviceListModelList.get(index).HealthConfig.HeartRate)
						.putBoolean("BloodPressure",deviceListModelList.get(index).HealthConfig.BloodPressure)
						.putBoolean("BloodSugar",deviceListModelList.get(index).HealthConfig.BloodSugar)
						.apply();
				// 显示车辆信息
				DrawableCarInformation();
				//设置呼叫按钮的显示权限
				if(deviceListModelList.get(selectorPosition).IsMonitor) {
					// The command button appears only for devices with IsMonitor set; INVISIBLE
					// keeps its space in the layout.
					CallOrder_Image.setVisibility(View.VISIBLE);
				}else {
					CallOrder_Image.setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// 地图放大
		Map_Enlarge_Image = view.findViewById(R.id.Map_Enlarge_Image);
		Map_Enlarge_Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!checkReady()) {
					return;
				}
				// Exact float comparison with the tracked zoom; at the limit only a toast is shown
				// and the camera stays put.
				if (zoomlevel == googleMap.getMaxZoomLevel()) {
					Toast.makeText(getActivity(),
							getActivity().getString(R.string.app_map_zoom_max), Toast.LENGTH_SHORT).show();
				} else {
					// Incremented ahead of the move so the value is current immediately;
					// onCameraChange then overwrites it with the map's real zoom.
					zoomlevel++;
					if (checkReady()) {
						changeCamera(CameraUpdateFactory.zoomIn());
					}
				}
			}
		});
		// 地图缩小
		Map_Narrow_Image = view.findViewById(R.id.Map_Narrow_Image);
		Map_Narrow_Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!checkReady()) {
					return;
				}
				// Same logic as zoom in, checked against the map's minimum level.
				if (zoomlevel == googleMap.getMinZoomLevel()) {
					Toast.makeText(getActivity(),
							getActivity().getString(R.string.app_map_zoom_min), Toast.LENGTH_SHORT).show();
				} else {
					zoomlevel--;
					if (checkReady()) {
						changeCamera(CameraUpdateFactory.zoomOut());
					}
				}
			}
		});
		// 导航（开启谷歌地图实现）
		Navigation_Image = view.findViewById(R.id.Navigation_Image);
		Navigation_Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Same navigation path as the info window row, with null points absorbed by
					// the catch.
					startGoogleMapNavigation(MyLocationLatLng,
							selectorCarLatLng);
				} catch (Exception e) {

				}
			}
		});
		// 呼叫车机
		Call_Image = view.findViewById(R.id.Call_Image);
		Call_Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取车机SIM卡号
				if(globalVariablesp.getString("SIM","").equals("")) {
					//显示SIM卡设置弹窗
					showDialogPopupWindow(getResources().getString(R.string.HomeMainFragment_SIM_Null), "SIM");
				}else {
					//跳转到拨打电话
					try {
						// ACTION_CALL dials straight away and needs the CALL_PHONE permission; a
						// SecurityException or a missing dialer is swallowed by the catch.
						Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+globalVariablesp.getString("SIM","")));
						startActivity(intent);
					}catch(Exception e) {
						
					}
				}
				
			}
		});
		// 发送命令
		CallOrder_Image = view.findViewById(R.id.CallOrder_Image);
		CallOrder_Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取用户主从权限，如果为主账号，则继续下面的操作
				if(globalVariablesp.getBoolean("IsShared", false)){
					// Shared devices only get a toast; after refreshDeviceList empties the list it
					// stores IsShared as true, so sending is refused until a device is selected
					// again.
					Toast.makeText(context, R.string.HomeMainFragment_MasterFunction, Toast.LENGTH_SHORT).show();
				}else {
					//向当前设备发送命令
					sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
					sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
					sendCommandModel.UserId = globalVariablesp.getInt("UserID", -1);
					// A new instance each click, since an AsyncTask can execute only once;
					// replacing the field lets the dialog's cancel listener reach the running
					// send.
					asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
					// Runs on a new cached thread pool instead of the default serial executor;
					// doInBackground reads the first argument as the command code and the second,
					// empty here, as its parameters.
					asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(), "0072","");
					// The dialog is dismissed in onPostExecute, or by the user, which cancels the
					// send.
					progressDialog.show();
				}
			}
		});
		// 刷新车机列表数据，重启服务，获取最新的车辆信息
		Refresh_Image = view.findViewById(R.id.Refresh_Image);
		// Starts hidden; its click handler stays registered.
		Refresh_Image.setVisibility(View.GONE);
		Refresh_Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				// The action string is the fixed prefix plus the package name, so only a receiver
				// registered for that exact action gets it; the activity then starts its interval
				// service.
				mIntent.setAction("TimeIntervalService_Action"+ new ToolsClass().GetPackageName(context));
				getActivity().sendBroadcast(mIntent);
				((MainDrawerLayoutActivity) getActivity()).startTimeIntervalService();
			}
		});
		//地图类型的切换
		Map_Type_CheckBox = view.findViewById(R.id.Map_Type_CheckBox);
		Map_Type_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Checked switches to hybrid imagery, unchecked back to the normal map.
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				} else {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
			}
		});
		//定位类型选择
		Location_Type_CheckBox = view.findViewById(R.id.Location_Type_CheckBox);
		Location_Type_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				if(isChecked) {
					// Uses the cached last fix, which can be old or null; with null nothing is
					// drawn and the box simply stays checked.
					mylastknowlocation = locationManager.getLastKnownLocation(provider);
					if(mylastknowlocation != null) {
						// The phone marker below is titled with the device count so onMarkerClick
						// treats it as not a device.
						MyLocationLatLng = new LatLng(mylastknowlocation.getLatitude(),mylastknowlocation.getLongitude());
						if (mylastknowlocation == null) {
							mylastknowlocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						}
						//显示手机当前定位点蓝色图标
						phoneMarker = googleMap.addMarker(new MarkerOptions()
						.position(new LatLng(mylastknowlocation.getLatitude(), mylastknowlocation.getLongitude()))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.myeyeslocation)) 
						.title(deviceListModelList.size()+"")
						.anchor(0.5f,0.5f));
						//移动地图到当前定位点
						moveToPoint(MyLocationLatLng);
					}
				}else {
					// Unchecking moves the camera back to the selected device, and only when the
					// list has entries, since selectorCarLatLng is set only while drawing a
					// selected device.
					if(deviceListModelList.size()>0) {
						//移动地图到当前选择点
						moveToPoint(selectorCarLatLng);
					}
					
				}
			}
		});
		
	}
	
	// 刷新设备列表
	public void refreshDeviceList() {
		// With devices present, the gallery is rebuilt and the stored DeviceID is reselected. With
		// an empty list, the map is cleared, the stored device fields are reset to placeholders
		// (IsShared true, coordinates "0.0"), and the cached address and unread voice count are
		// cleared.
		if(deviceListModelList.size()>0){
			deviceListAdapter = new DeviceListAdapter(context, deviceListModelList);
			Device_Gallery.setAdapter(deviceListAdapter);
			deviceListAdapter.updateListView(deviceListModelList);
			// Example: stored DeviceID 42 and a list of ids 7, 42, 9 gives i = 1, so position 1 is
			// reselected; if 42 is gone, i stays -1 and position 0 is chosen.
			int i = -1;
			//选择到原来的车辆
			for(int a = 0 ;a<deviceListModelList.size();a++) {
				if(deviceListModelList.get(a).Id == globalVariablesp.getInt("DeviceID", -1)) {
					i=a;
					break;
				}
			}
			if(i == -1){//找不到以前选择的车辆
				//如果选择的车辆没了，默认为第一辆车
				selectorPosition = 0;
				// Changing the gallery selection leads to onItemSelected, which stores the new
				// device in preferences and redraws the map.
				Device_Gallery.setSelection(0);
			}else {
				//选择以前选择车辆点
				selectorPosition = i;
				Device_Gallery.setSelection(i);
			}
			
		}else {
			//如果设备列表中没有车辆，清除地图上的车辆点
			googleMap.clear();
			//将部分参数恢复成默认值，以免重新添加车辆后，数据没有即时更新
			globalVariablesp.edit()
			.putInt("DeviceID",-1)
			.putInt("Status",-1)
			.putInt("PositionType",-1)
			.putString("NickName","")
			.putString("IMEI","")
			.putString("HeadImage","")
			.putString("Battery","")
			.putString("Signal","")
			.putString("Satellite","")
			.putString("Latitude","0.0")
			.putString("Longitude","0.0")
			.putBoolean("IsShared",true)
			.putInt("UserGroupId",-1)
			.putInt("NewVoiceCount",0)
			.putString("TypeValue","")
			.putString("Speed","0")
			.putString("HomeFx","")
			.putString("SIM","")
			.putString("DeviceParams","")
			.putString("MainPhone","")
			.putBoolean("QuickListen",false)
			.putBoolean("Period",false)
			.putString("AlarmType","")
			.putInt("Maximum",0)
			.putBoolean("IsNeedSwitch",true)
			.putBoolean("Step",false)
			.putBoolean("Sleep",false)
			.putBoolean("HeartRate",false)
			.putBoolean("BloodPressure",false)
			.apply();
			//地址清空
			LocationAddress="";
			//设置未读语音
			((MainDrawerLayoutActivity) getActivity()).setNewVoiceCount(0);
			
			
		}
		
	}
	
	/**
	 * 显示选择车辆的具体信息
	 */
	public void DrawableCarInformation() {
		// Reads index 0 outside the try block, so callers must reach this only with a non-empty
		// list, as onItemSelected does.
		Log.i("DrawableCarInformation", "DeviceListSize : "
				+ deviceListModelList.size() + ",Lat = "
				+ deviceListModelList.get(0).Latitude + ",Lng = "
				+ deviceListModelList.get(0).Longitude + ",SelectPosition = "
				+ selectorPosition);
		// Any exception in the redraw is swallowed by the outer catch, which ends the redraw
		// early.
		try {
			// 清除上次GoogleMap所有信息
			googleMap.clear();
			// clear() also removes the phone marker, which is added again at the end when the
			// location box is checked.
			carMarkerList.clear();
			for (int i = 0; i < deviceListModelList.size(); i++) {
				// 车辆坐标
				double GPSLatitude = 0, GPSLongitude = 0;
				// Coordinates that fail to parse leave 0,0, so such a device is still drawn and
				// still keeps its index in carMarkerList.
				try {
					GPSLatitude = Double.parseDouble(deviceListModelList.get(i).Latitude);
					GPSLongitude = Double.parseDouble(deviceListModelList.get(i).Longitude);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LatLng carLatLng = new LatLng(GPSLatitude, GPSLongitude);
				// Both branches add a marker; the selected device also starts the address lookup,
				// records selectorCarLatLng and fills the info window.
				if (i != selectorPosition) {
					setSelectMark(i);
				} else {
					//选择的车辆标记
					setSelectMark(selectorPosition);
					// Cancelling a task that never ran or has finished has no effect; a lookup
					// still running for an earlier selection is cancelled so its onPostExecute
					// cannot overwrite the address.
					asyncGoogleAddress.cancel(true);
					asyncGoogleAddress = new AsyncGoogleAddress();
					// The lookup reads selectorPosition on its worker thread, so it resolves
					// whichever device is selected when it runs.
					asyncGoogleAddress.executeOnExecutor(Executors.newCachedThreadPool());
					selectorCarLatLng = carLatLng;
					// 显示车辆详细信息
					try {
						// Runs before the lookup returns, so it shows the cached address or hides
						// the address line while it is empty.
						setInfoWindow();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// With the phone-location box checked, the camera is left for the phone marker
					// instead.
					if(!Location_Type_CheckBox.isChecked()) {
						//移动地图到当前选择点
						moveToPoint(selectorCarLatLng);
						
					}
				}
			}
			// mylastknowlocation is set only when the box was checked with a cached fix; if it is
			// still null, the outer catch ends the method.
			if (Location_Type_CheckBox.isChecked()) {
				//显示手机当前定位点蓝色图标
				phoneMarker = googleMap.addMarker(new MarkerOptions()
						.position(new LatLng(mylastknowlocation.getLatitude(), mylastknowlocation.getLongitude()))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.myeyeslocation)) 
						.title(deviceListModelList.size()+"")
						.anchor(0.5f,0.5f));
				//移动地图到当前定位点
				moveToPoint(MyLocationLatLng);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * 这是设置在线离线标识图标
	 * @param i 设备索引
	 */
	public void setSelectMark(int i) {
		// Renders one device marker: the avatar over a background picked by Status and
		// PositionType, captured as a bitmap.
		double GPSLatitude=0;
		double GPSLongitude=0;
		Log.i("DrawableCarInformation", "setSelectMark ++++++++");
		try {
			// Unparseable coordinates leave 0,0, matching the fallback in DrawableCarInformation.
			GPSLatitude = Double.parseDouble(deviceListModelList.get(i).Latitude);
			GPSLongitude = Double.parseDouble(deviceListModelList.get(i).Longitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LatLng carLatLng = new LatLng(GPSLatitude, GPSLongitude);
		/******************************** 自定义虚拟覆盖物 **************************************/
		// 将布局转换成View对象
		View carlocationview = LayoutInflater.from(context).inflate(R.layout.home_location_view, null);
		// 当前就车辆的背景变色处理
		RelativeLayout location_image_RelativeLayout = carlocationview.findViewById(R.id.location_image_RelativeLayout);
		// Status 1 or 2 picks device_location_online_bg, device_location_lbs_bg or
		// device_location_wifi_bg for PositionType 1, 2 or 3; any other PositionType or Status
		// gives device_location_offline_bg. Example: Status 2 with PositionType 3 gives
		// device_location_wifi_bg.
		int IconId;
		//定位方式
		if(deviceListModelList.get(i).Status ==1|| deviceListModelList.get(i).Status ==2) {
			if(deviceListModelList.get(i).PositionType ==1) {
				IconId = R.drawable.device_location_online_bg;
			}else if(deviceListModelList.get(i).PositionType ==2) {
				IconId = R.drawable.device_location_lbs_bg;
			}else if(deviceListModelList.get(i).PositionType ==3) {
				IconId = R.drawable.device_location_wifi_bg;
			}else {
				IconId = R.drawable.device_location_offline_bg;
			}
		}else {
			//离线方式
			IconId = R.drawable.device_location_offline_bg;
		}
		location_image_RelativeLayout.setBackgroundResource(IconId);
		// 车辆图标
		CircularImage location_image = carlocationview.findViewById(R.id.location_image);
		// If FinalBitmap has not finished loading the avatar by the snapshot below, the marker
		// keeps the loading image configured in onCreate.
		finalBitmap.display(location_image,deviceListModelList.get(i).Avatar);
		
		// Marker icons are images, not live views, so the inflated layout is drawn into a bitmap
		// first.
		Bitmap bm = ToolsClass.getBitmapFromView(carlocationview);
		BitmapDescriptor bdView = BitmapDescriptorFactory.fromBitmap(bm);
		 // The title carries the device index as text; onMarkerClick parses it back into
		 // selectorPosition.
		 Marker carMarker =googleMap.addMarker(new MarkerOptions()
			.position(carLatLng)
			.icon(bdView)
			.title(i+""));
		// Markers are appended in device order right after carMarkerList was cleared, so
		// carMarkerList.get(n) is the marker of device n. Every showInfoWindow and hideInfoWindow
		// call by selectorPosition depends on this.
		carMarkerList.add(carMarker);
	}

	/** 开启谷歌地图实现导航功能 */
	private void startGoogleMapNavigation(LatLng startll, LatLng endll) {
		// The directions URI sends start as saddr and end as daddr, with the app language as hl; a
		// null point throws a NullPointerException here, which both callers catch.
		Intent i = new Intent(
				android.content.Intent.ACTION_VIEW,
				Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d&saddr="
						+ startll.latitude + "," + startll.longitude + "&daddr="
						+ endll.latitude + ","
						+ endll.longitude + "&hl="
						+ new ToolsClass().GetLanguage()));
		// The Maps app is detected by its data directory; if present the intent is pinned to its
		// MapsActivity, otherwise a tip is shown and the plain ACTION_VIEW intent goes to any
		// handler, such as a browser.
		if (new File("/data/data/com.google.android.apps.maps").exists()) {
			i.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity"); // 就是Google地图
		} else {
			Toast.makeText(context, getResources().getString(R.string.NavigationTips), Toast.LENGTH_SHORT).show();
		}
		startActivity(i);
	}
	/**
	 * 将地图移动到指定点
	 * 
	 * @param ll
	 */
	private void moveToPoint(LatLng ll) {
		// The first move sets zoom 16; later moves keep zoomlevel, which onCameraChange keeps
		// equal to the current zoom.
		if (isFirst){
			isFirst = false;
			CameraPosition cameraPosition = new CameraPosition.Builder().target(ll).zoom(16.0f).build();
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}else{
			CameraPosition cameraPosition = new CameraPosition.Builder().target(ll).zoom(zoomlevel).build();
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
	}

	/**
	 * 移动地图相机
	 * 
	 * @param update
	 */
	private void changeCamera(CameraUpdate update) {
		changeCamera(update, null);
	}

	/**
	 * 移动地图相机（不使用动画，callback不会被调用）
	 * 
	 * @param update
	 */
	private void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback) {
		// moveCamera applies the update at once without animation, so the callback is never used.
		googleMap.moveCamera(update);
	}

	/**
	 * 检查地图是否可用
	 */
	private boolean checkReady() {
		if (googleMap == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 显示车辆详细信息控件
	 */
	public void setInfoWindow() {
		//定位时间
		LocationTime_TextView.setText(new ToolsClass().getStringToCal(deviceListModelList.get(selectorPosition).DeviceUtcTime).subSequence(0, 16));
		//定位方式
		LocationType_TextView.setText(context.getString(new CaseData().returnLocationType(deviceListModelList.get(selectorPosition).PositionType)));
		//车辆昵称
		NickName_TextView.setText(deviceListModelList.get(selectorPosition).NickName);
		//电量
		Battery_ImageView.setImageResource(new CaseData().returnBattryIconID(deviceListModelList.get(selectorPosition).Battery));
		//信号
		Signal_ImageView.setImageResource(new CaseData().returnSinalIconID(deviceListModelList.get(selectorPosition).Signal));
		//GPS
		Satellite_ImageView.setImageResource(new CaseData().returnSatelliteIconID(deviceListModelList.get(selectorPosition).Satellite));
		// 车辆地址
		if (LocationAddress.equals("")) {
			// An empty address hides the line rather than showing an empty row.
			LocationAddress_TextView.setVisibility(View.GONE);// 地址信息不显示
		} else {
			LocationAddress_TextView.setVisibility(View.VISIBLE);// 地址信息显示
			LocationAddress_TextView.setText(LocationAddress);
		}
		// Speed comes from preferences rather than the list, so it reflects the device last stored
		// by onItemSelected; the speed row appears only when TypeValue is "1122".
		String TypeValue = globalVariablesp.getString("TypeValue", "");
		if (TypeValue.equals("1122")) {
			//显示
			Speed_TextView.setVisibility(View.VISIBLE);
			//速度总数据
			Speed_TextView.setText(context.getResources().getString(R.string.DevicesHistory_PopuView_Speed)+globalVariablesp
							.getString("Speed", "")+ context.getResources().getString(R.string.DevicesHistory_PopuView_SpeedUnit));
		} else {
			//隐藏
			Speed_TextView.setVisibility(View.GONE);
		}
		String DeviceParams = globalVariablesp.getString("DeviceParams", "");
		// Splitting an empty string yields one empty element, which is why emptiness is checked
		// below by reading the preference again instead of testing the array length.
		String[] DeviceParamsCode = DeviceParams.split(",");
		//隐藏所有参数布局
		DeviceParams_LinearLayout.setVisibility(View.GONE);
		Battery_ImageView.setVisibility(View.GONE);
		Signal_ImageView.setVisibility(View.GONE);
		Satellite_ImageView.setVisibility(View.GONE);
		View1.setVisibility(View.GONE);
		View2.setVisibility(View.GONE);
		Log.i("DeviceParams", "DeviceParams : " + DeviceParams);
		//最多显示3个参数
		if(!globalVariablesp.getString("DeviceParams", "").equals("")) {
			// Example: "201,203,202,201" has length 4, clamped to 3, so the first three codes make
			// all three icons visible.
			int DeviceParamsCount = DeviceParamsCode.length;
			DeviceParams_LinearLayout.setVisibility(View.VISIBLE);
			if(DeviceParamsCount>3) {
				DeviceParamsCount=3;
			}
			for(int a = 0 ;a<DeviceParamsCount;a++) {
				// 201, 202 and 203 show the battery, signal and satellite icons; other numbers
				// show nothing, and a non-numeric code throws NumberFormatException to the
				// caller's catch.
				switch (Integer.valueOf(DeviceParamsCode[a])) {
				case 201:
					Battery_ImageView.setVisibility(View.VISIBLE);
					break;
				case 202:
					Signal_ImageView.setVisibility(View.VISIBLE);
					break;
				case 203:
					Satellite_ImageView.setVisibility(View.VISIBLE);
					break;
				}
			}
			// Dividers follow the full code count, not the clamped one: four codes match no case,
			// so both dividers stay hidden.
			switch (DeviceParamsCode.length) {
			case 0:
				//没有数据，所有参数控件都不用显示
				break;
			case 1:
				//只有一个参数，不用显示分割线，只有第一个参数就行
				break;
			case 2:
				//有2个参数，显示第一个分割线
				View1.setVisibility(View.VISIBLE);
				break;
			case 3:
				//显示第一个分割线和第二个分割线
				View1.setVisibility(View.VISIBLE);
				View2.setVisibility(View.VISIBLE);
				break;
			}
		}else{
			//隐藏参数控件布局
			DeviceParams_LinearLayout.setVisibility(View.INVISIBLE);
		}
		//加载离线背景资源
		try {
			getResources().getDrawable(R.drawable.device_location_offline_bg);
		} catch (Exception e) {

		}
		//信息窗口处于打开状态时，重新显示以刷新其中的内容
		Log.i("showPopupWindow", "showPopupWindow="+showPopupWindow);
		// The shown window is a snapshot, so showInfoWindow is called again to redraw it with the
		// new text and icons.
		if (showPopupWindow)
		carMarkerList.get(selectorPosition).showInfoWindow();
	}

	// 初始化对话框窗体
	public void showDialogPopupWindow(String titleText,final String mark) {
		// Builds a fresh confirm popup each call; mark decides what the confirm button opens.
		View DialogView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_popuwindow_view, null, true);
		// 弹出窗口标题
		TextView DialogTitle_TextView = DialogView.findViewById(R.id.DialogTitle_TextView);
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		DialogTitle_TextView.setText(titleText);
		// 取消
		TextView Cancel_TextView = DialogView.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogPopupWindow.dismiss();
			}
		});
		// 确定
		TextView Confirm_TextView = DialogView.findViewById(R.id.Confirm_TextView);
		//判断以哪个内容进行显示
		Confirm_TextView.setOnClickListener(new View.OnClickListener() {
			// A mark other than SIM or MainPhone leaves the confirm button without effect.
			@Override
			public void onClick(View v) {
				//SIM卡
				if(mark.equals("SIM")) {
					//打开设备信息界面
                    globalVariablesp.edit().putString("DeviceInformationFormMark", "ProductFunction").commit();
                    // commit writes the mark synchronously, so the stored value is in place before
                    // the device information screen opens.
                    ToolsClass.startNewAcyivity(context, DeviceInformationActivity.class);
                    DialogPopupWindow.dismiss();
				//主手机号
				}else if(mark.equals("MainPhone")) {
					//跳转到命令设置界面
					ToolsClass.startNewAcyivity(context, CommandListActivity.class);
					// MainPhone opens the command list screen after the send reported state 2200.
					DialogPopupWindow.dismiss();
				}
			}
		});
		// 弹窗内容布局，宽度，高度，启用焦点
		DialogPopupWindow = new PopupWindow(DialogView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// On older Android versions a PopupWindow closes on outside touches only when it has a
		// background, hence the empty BitmapDrawable.
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		// 使其聚集
		DialogPopupWindow.setTouchable(true);// 设置popupwindow可点击
		// 设置popupwindow外部可点击,取消外部点击后，弹窗关闭
		DialogPopupWindow.setOutsideTouchable(true);

		DialogPopupWindow.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// The second call replaces the first, leaving adjust-resize; CallOrder_Image serves only
		// as the window anchor for centering on screen.
		DialogPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 在屏幕中间显示弹窗
		DialogPopupWindow.showAtLocation(CallOrder_Image,Gravity.CENTER, 0, 0);
	}
	
	
	// 手机位置监听
	public class MyLocationListenner implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				// Stored on every fix, even with the box unchecked, so navigation can use the
				// newest phone position.
				MyLocationLatLng = new LatLng(location.getLatitude(),location.getLongitude());
				Log.i("maplovation", "最新的定位坐标为：" + location.getLatitude()+ "  " + location.getLongitude());
				// phoneMarker exists only after the box was checked with a cached fix; until then
				// fixes are stored but not drawn.
				if(Location_Type_CheckBox.isChecked() && phoneMarker != null) {
					phoneMarker.setPosition(new LatLng(MyLocationLatLng.latitude,MyLocationLatLng.longitude));
					moveToPoint(MyLocationLatLng);
				}
			}
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
		
		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}
	
	}

	//Async Tasks BEGIN
	class AsyncSendCommandToDevices_Peltera extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Fills the shared model on the worker thread; the click handler has set DeviceId,
			// DeviceModel and UserId before execution.
			sendCommandModel.CmdCode = params[0];
			sendCommandModel.Params = params[1];
			// onPostExecute reads returnState from this same DAL instance, so the field must not
			// be replaced between the two.
			sendCommandDAL = new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// The string "NetworkError" marks a failed request; any other result means the server
			// answered and its state decides the message.
			if (!result.equals("NetworkError")) {
				int State = sendCommandDAL.returnState();
				if (State == Constant.State_0) {
					Toast.makeText(context,context.getResources().getString(R.string.OrderSet_SendSuccess),Toast.LENGTH_LONG).show();
				}
				else if(State == Constant.State_1800){
					Toast.makeText(context,context.getResources().getString(R.string.app_State_1800),Toast.LENGTH_SHORT).show();
				}
				else if(State == Constant.State_1801){
					Toast.makeText(context,context.getResources().getString(R.string.app_State_1801),Toast.LENGTH_SHORT).show();
				}
				else if(State == Constant.State_1802){
					Toast.makeText(context,context.getResources().getString(R.string.app_State_1802),Toast.LENGTH_SHORT).show();
				}
				//主号码为空，命令发送失败
				else if(State == Constant.State_2200){
					// For state 2200 the dialog closes before the main phone popup opens; the
					// dismiss at the end then finds it already closed.
					progressDialog.dismiss();
					showDialogPopupWindow(getResources().getString(R.string.HomeMainFragment_MainPhone_Null), "MainPhone");
				}else {
					Toast.makeText(context,context.getResources().getString(R.string.OrderSet_SendFailure),Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError) , Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}
	}

	// 异步获取车辆地址
	class AsyncGoogleAddress extends AsyncTask<Integer, String, Integer> {

		@Override
		protected Integer doInBackground(Integer... arg0) {
			// Runs off the main thread and uses OLat and OLng, not Latitude and Longitude,
			// together with the app language.
			googleAddressDAL = new GoogleAddressDAL();
			googleAddressDAL.GoogleAddress(
					deviceListModelList.get(selectorPosition).OLat,
					deviceListModelList.get(selectorPosition).OLng,
					new ToolsClass().GetLanguage());
			return googleAddressDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == Constant.State_0) {
				try {
					// If the model cannot be read, the previous googleAddressModel and its address
					// stay in use.
					googleAddressModel = googleAddressDAL
							.returnGoogleAddressModel();
				} catch (Exception e) {

				}
				// Cached until the next change of device, which clears it in onItemSelected.
				LocationAddress = googleAddressModel.address;
				Log.i("Address", "googleAddressModel="
						+ googleAddressModel.address + "geoFenceModel="
						+ LocationAddress);
				try {
					// Redraws the info window so the new address shows; failures there are
					// ignored.
					setInfoWindow();
				} catch (Exception e) {

				}
			} else {
				// Any non-zero state only shows a toast and leaves the address line as it was.
				Toast.makeText(context,
						context.getString(R.string.Geofence_AddressNull),
						Toast.LENGTH_LONG).show();
			}

		}

	}

	@Override
	public void onResume() {
		try {
			// Asks for network fixes every 3000 ms or 1 m of movement; a null manager or a missing
			// location permission is swallowed by the catch.
			locationManager.requestLocationUpdates(provider, 3000, 1,myLocationListenner);
		} catch (Exception e) {

		}
		super.onResume();
	}

	@Override
	public void onPause() {
		try {
			// Pairs with onResume so no fixes arrive while the fragment is paused.
			locationManager.removeUpdates(myLocationListenner);
		} catch (Exception e) {

		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
