/*
 * Forwards GLSurfaceView's GL-thread callbacks to native code: every frame calls nativeRender and
 * every surface size change calls nativeResize, after onSurfaceCreated has run nativeInit.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Display;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {

	private static int screenWidth;
	private static int screenHeight;
	public static Context context = null;

	public void onDrawFrame(GL10 gl) {
		nativeRender();
	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
		nativeResize(w, h);
	}

	public GameRenderer(Context c) {
		GameRenderer.context = c;

		Display display = ShadowGuardian.instance.getWindowManager()
				.getDefaultDisplay();
		Point size = new Point();

		// getRealSize gives the full physical display size, including system bars; this size, not
		// the view size, is what nativeInit receives.
		display.getRealSize(size);

		screenWidth = size.x;
		screenHeight = size.y;

	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Blocks the GL thread, polling every 50 ms, until GameGLSurfaceView.onSizeChanged has
		// stored both view dimensions, so nativeInit runs only after layout.
		while (GameGLSurfaceView.viewWidth == -1
				|| GameGLSurfaceView.viewHeight == -1) {
			try {
				Thread.sleep(50);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		Log.d("SHADOW",
				"Calling nativeInit(ShadowGuardian.getManufacture(), m_iWidth, m_iHeight, ShadowGuardian.GetPhoneLanguage())");
		nativeInit(ShadowGuardian.getManufacture(),  screenWidth, screenHeight,
				ShadowGuardian.GetPhoneLanguage());
		ShadowGuardian.nativeInit();
	}

	private static native void nativeDone();

	private static native void nativeInit(int m, int w, int h, int language);

	private static native void nativeRender();

	private static native void nativeResize(int w, int h);
}
