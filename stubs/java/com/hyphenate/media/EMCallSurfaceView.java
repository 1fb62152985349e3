// Stand-in for the Hyphenate call SDK video surface, which no registry here serves:
// a plain SurfaceView that can be inflated from XML; nothing is drawn on it.
package com.hyphenate.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class EMCallSurfaceView extends SurfaceView {

	public EMCallSurfaceView(Context context) {
		super(context);
	}

	public EMCallSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
