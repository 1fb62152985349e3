/*
 * Stateless helpers, used through short-lived instances or statically. They look up the package
 * name and language, build a title-less loading dialog with an animated image and message, and
 * turn UTC time into local time text. They also start an activity by class and render a view into
 * a bitmap.
 */
package com.peltera.CaringStar.Util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.SARLSECURLIFE.SAPP.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class ToolsClass {

	public String GetPackageName(Context context) {
		return context.getPackageName();
	}

	// 加载中对话框
	public Dialog createLoadingDialog(Context context, String msg) {
		// Inflated without a parent, so the root's layout params are not applied.
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_view, null);
		ImageView Loading_ImageView = view.findViewById(R.id.Loading_ImageView);
		// The animation starts now, before the dialog is shown.
		Loading_ImageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
		((TextView) view.findViewById(R.id.Loading_TextView)).setText(msg);
		Dialog loadingDialog = new Dialog(context);
		loadingDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(view);
		return loadingDialog;
	}

	public String GetLanguage() {
		return Locale.getDefault().getLanguage();
	}

	// 设备的UTC时间转为本地时间 yyyy-MM-dd HH:mm:ss
	public String getStringToCal(String utcTime) {
		// Parses as UTC and formats in the default zone with the same pattern: in a UTC+2 zone,
		// 10:00:00 becomes 12:00:00.
		SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(utcFormat.parse(utcTime));
		} catch (Exception e) {
			// Unparsable text, or null, comes back unchanged.
			return utcTime;
		}
	}

	public static void startNewAcyivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	// 把布局画成图片
	public static Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED lets the view take its preferred size before layout and draw. A view that
		// measures zero wide or high makes createBitmap throw.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
