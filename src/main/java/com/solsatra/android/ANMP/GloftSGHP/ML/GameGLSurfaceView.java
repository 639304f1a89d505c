package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;

class GameGLSurfaceView extends GLSurfaceView {

	private GameRenderer renderer;
	static String TAG = "GameGLSurfaceView";

	public GameGLSurfaceView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		renderer = new GameRenderer(context);
		setEGLContextFactory(new GameGLSurfaceView$ContextFactory());
		setEGLConfigChooser(new GameGLSurfaceView$ConfigChooser(5, 6, 5, 0, 16, 0));

		setRenderer(renderer);

		if (ShadowGuardian.getManufacture() == 1) {
			dualZoneMode = true;
		} else {
			dualZoneMode = false;
		}

	}

	static void checkEglError(String prompt, EGL10 egl) {
		for (int error; (error = egl.eglGetError()) != EGL10.EGL_SUCCESS;) {
			Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int ow, int oh) {
		viewWidth = w;
		viewHeight = h;
	}
	
	private boolean pointerSwapped = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int event_action = event.getAction();
		int event_code = event_action & MotionEvent.ACTION_MASK;

		int pointers_count = event.getPointerCount();
		int pointerIndex = (event_action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		if (event_action == MotionEvent.ACTION_UP) {
			if (dualZoneMode) {

				float fposX = event.getX(0);
				float fposY = event.getY(0);

				nativeOnTouch(0, (int) fposX, (int) fposY, 0);
				nativeOnTouch(0, (int) fposX, (int) fposY, 1);

				zone0.active = false;
				zone0.reset();
				zone1.active = false;
				zone1.reset();
				
				pointerSwapped = false;
			} else {
				for (int i = 0; i < pointers_count; ++i) {

					int id = event.getPointerId(i);

					float fposX = event.getX(i);
					float fposY = event.getY(i);

					nativeOnTouch(0, (int) fposX, (int) fposY, id);
				}
			}
		}

		if (event_action == MotionEvent.ACTION_MOVE) {
			if (dualZoneMode) {
				for (int i = 0; i < pointers_count; ++i) {
					int indexId = event.getPointerId(i);

					float fposX = event.getX(i);
					float fposY = event.getY(i);

					if (zone0.active && zone0.contains(fposX, fposY)) {
						zone0.moveTo(fposX, fposY);
						nativeOnTouch(2, (int) fposX, (int) fposY, 0);

					} else if (zone1.active && zone1.contains(fposX, fposY)) {
						zone1.moveTo(fposX, fposY);
						nativeOnTouch(2, (int) fposX, (int) fposY, 1);

					}
				}
			} else {
				for (int i = 0; i < pointers_count; ++i) {

					int id = event.getPointerId(i);

					float fposX = event.getX(i);
					float fposY = event.getY(i);

					nativeOnTouch(2, (int) fposX, (int) fposY, id);
				}
			}

		}

		if (event_code == MotionEvent.ACTION_POINTER_UP) {
			// >= 2 touches on the screen and release a touch.
			if (dualZoneMode) {
				System.out
						.println("BEGIN ACTION_POINTER_UP pointerId = " + pointerIndex);
				float fposX = event.getX( pointerIndex );
				float fposY = event.getY( pointerIndex );
				System.out.println("ACTION_POINTER_UP X = " + fposX + " Y = " + fposY);
				if (zone0.active && zone0.contains(fposX, fposY)) {
					System.out.println("begin ACTION_POINTER_UP ZONE 0");
					nativeOnTouch(0, (int) fposX, (int) fposY, 0);
					zone0.active = false;
					zone0.reset();
				} else if (zone1.active && zone1.contains(fposX, fposY)) {
					System.out.println("begin ACTION_POINTER_UP ZONE 1");
					nativeOnTouch(0, (int) fposX, (int) fposY, 1);
					zone1.active = false;
					zone1.reset();
				}

			} else {
				float fposX = event.getX(pointerIndex);
				float fposY = event.getY(pointerIndex);
				nativeOnTouch(0, (int) fposX, (int) fposY, event.getPointerId(pointerIndex));
			}
		}

		if (event_action == MotionEvent.ACTION_DOWN) {
			if (dualZoneMode) {

				float fposX = event.getX(0);
				float fposY = event.getY(0);

				zone0.active = true;
				zone0.moveTo(fposX, fposY);

				nativeOnTouch(1, (int) fposX, (int) fposY, 0);

			} else {
				float fposX = event.getX(0);
				float fposY = event.getY(0);
				nativeOnTouch(1, (int) fposX, (int) fposY, 0);
			}
		}

		if (event_code == MotionEvent.ACTION_POINTER_DOWN) {
			if (dualZoneMode) {

				float fposX = event.getX(pointerIndex);
				float fposY = event.getY(pointerIndex);

				if (pointerIndex == 0) {
					pointerSwapped = true;

					fposX = event.getX(pointerIndex);
					fposY = event.getY(pointerIndex);

				}

				if (pointerSwapped && pointerIndex == 1) {
					pointerSwapped = false;

					fposX = event.getX(pointerIndex);
					fposY = event.getY(pointerIndex);
				}

				if (!zone0.active) {
					zone0.active = true;
					zone0.moveTo(fposX, fposY);
					nativeOnTouch(1, (int) fposX, (int) fposY, 0);

				} else if (!zone1.active) {
					zone1.active = true;
					zone1.moveTo(fposX, fposY);
					nativeOnTouch(1, (int) fposX, (int) fposY, 1);

				}
			} else {
				float fposX = event.getX(pointerIndex);
				float fposY = event.getY(pointerIndex);
				nativeOnTouch(1, (int) fposX, (int) fposY, event.getPointerId(pointerIndex));
			}
		}

		return true;
	}

	public static int viewWidth = -1;
	public static int viewHeight = -1;

	private static native void nativeOnTouch(int iEvent, int x, int y, int i);

	private static native void nativePause();

	private static native void nativeResume();

	// Touches are reported as two fixed zones (0 and 1) instead of raw pointer ids.
	private static boolean dualZoneMode = false;
	private TouchZone zone0 = new TouchZone(this, 0, 0);
	private TouchZone zone1 = new TouchZone(this, 0, 0);

	@Override
	public void onWindowFocusChanged(boolean windowHasFocus) {
		if (MyVideoView.isVideoCompleted() == 0) {
			Log.d("GameGLSurfaceView", "onWindowFocusChanged(" + windowHasFocus
					+ ")");

			ShadowGuardian.windowFocused = windowHasFocus;

			if (windowHasFocus) {
				setId(101010);
				Log.d("GameGLSurfaceView", "nativeResume()");
				nativeResume();
				setRenderMode(RENDERMODE_CONTINUOUSLY);

			} else {
				Log.d("GameGLSurfaceView", "onWindowFocusChanged()-->nativePause");
				nativePause();
				setRenderMode(RENDERMODE_WHEN_DIRTY);
			}
		}
	}

}
