// Stand-in for afinal's FinalBitmap image loader, which no registry here serves:
// shows a loading image, then loads the picture off the main thread (http(s) uris
// through a small disk cache, anything else as a file path) and shows it, or the
// fail image when it cannot be had.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

	private final Context context;
	private final File cacheDir;
	// The uri each view was last given; a result for an older uri is dropped.
	private final Map<View, String> wanted = new WeakHashMap<View, String>();
	private int loadingResId;
	private int failResId;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.cacheDir = new File(this.context.getCacheDir(), "afinal");
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingResId = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		failResId = resId;
		return this;
	}

	/** imageView must be an ImageView. Call on the main thread. */
	public void display(View imageView, final String uri) {
		final ImageView view = (ImageView) imageView;
		setResource(view, loadingResId);
		synchronized (wanted) {
			wanted.put(view, uri);
		}
		if (uri == null || uri.length() == 0) {
			setResource(view, failResId);
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (wanted) {
							if (!uri.equals(wanted.get(view))) {
								return; // the view was given another uri since
							}
						}
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						} else {
							setResource(view, failResId);
						}
					}
				});
			}
		});
	}

	/** Deletes the files of the disk cache folder. */
	public void clearDiskCache() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private static void setResource(ImageView view, int resId) {
		if (resId != 0) {
			view.setImageResource(resId);
		}
	}

	/** Runs off the main thread; null when the picture cannot be had. */
	private Bitmap load(String uri) {
		try {
			String path;
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				File cached = new File(cacheDir, String.valueOf(uri.hashCode()));
				if (!cached.isFile() || cached.length() == 0) {
					download(uri, cached);
				}
				path = cached.getPath();
			} else {
				path = uri;
			}
			return BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			return null;
		}
	}

	private void download(String uri, File target) throws IOException {
		cacheDir.mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		File tmp = new File(cacheDir, target.getName() + ".tmp");
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + uri);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(target)) {
				throw new IOException("cannot write " + target);
			}
		} finally {
			tmp.delete();
			conn.disconnect();
		}
	}
}
