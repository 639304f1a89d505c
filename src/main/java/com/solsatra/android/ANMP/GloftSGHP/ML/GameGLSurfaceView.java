/*
 * Hosts the game's OpenGL ES 2.0 surface and forwards touch input to native code through
 * nativeOnTouch. The constructor sets up a context factory, a config chooser and a GameRenderer,
 * which draws on the GL thread. Touches are reported either by raw pointer id or by two zone
 * slots, chosen per construction from ShadowGuardian.getManufacture(). onSizeChanged publishes the
 * view size in static fields that GameRenderer waits on before native initialization. Focus
 * changes pause or resume native code.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class GameGLSurfaceView extends GLSurfaceView {

	private GameRenderer renderer;
	static String TAG = "GameGLSurfaceView";

	public GameGLSurfaceView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		renderer = new GameRenderer(context);
		setEGLContextFactory(new ContextFactory());
		// Asks for RGB 5-6-5, no alpha, at least 16 depth bits and no stencil; the chooser falls
		// back to a looser config when nothing matches exactly.
		setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 0));

		// The factory and chooser must be set before setRenderer, since GLSurfaceView rejects
		// those setters once a renderer is attached.
		setRenderer(renderer);

		if (ShadowGuardian.getManufacture() == 1) {
			dualZoneMode = true;
		} else {
			dualZoneMode = false;
		}

	}

	/**
	 * Each eglGetError call returns the current error and resets it, so the loop logs pending
	 * errors until EGL_SUCCESS comes back.
	 */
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
		// The pointer index sits in bits 8-15 of the action, e.g. action 0x0105 gives event_code 5
		// (ACTION_POINTER_DOWN) and pointerIndex 1.
		int pointerIndex = (event_action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		// DOWN, UP and MOVE carry no index bits and are compared whole, while the POINTER_
		// variants are compared after masking; native code receives 1 for a press, 2 for a move
		// and 0 for a release.
		if (event_action == MotionEvent.ACTION_UP) {
			if (dualZoneMode) {

				float fposX = event.getX(0);
				float fposY = event.getY(0);

				// The last finger lifted, so both zones are released at its position whether or
				// not each was active, leaving both free for the next ACTION_DOWN.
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
					float fposX = event.getX(i);
					float fposY = event.getY(i);

					// Each pointer goes to the first active zone that reports containing it, zone0
					// before zone1; a pointer that neither zone contains is dropped.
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
				// Only the zone that claims the lifted pointer is released; the other stays active
				// and keeps receiving moves.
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

				// A new finger takes whichever zone is free, zone0 first, so after zone0 is
				// released a third finger takes slot 0; with both zones busy the press is ignored.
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
		// Focus changes are acted on only while MyVideoView.isVideoCompleted() returns 0.
		if (MyVideoView.isVideoCompleted() == 0) {
			Log.d("GameGLSurfaceView", "onWindowFocusChanged(" + windowHasFocus
					+ ")");

			ShadowGuardian.windowFocused = windowHasFocus;

			if (windowHasFocus) {
				setId(101010);
				Log.d("GameGLSurfaceView", "nativeResume()");
				nativeResume();
				// Continuous mode redraws every frame while focused; after focus loss, WHEN_DIRTY
				// stops frame callbacks until a render is requested.
				setRenderMode(RENDERMODE_CONTINUOUSLY);

			} else {
				Log.d("GameGLSurfaceView", "onWindowFocusChanged()-->nativePause");
				nativePause();
				setRenderMode(RENDERMODE_WHEN_DIRTY);
			}
		}
	}

	/**
	 * Creates an OpenGL ES 2 context by passing client version 2 in the attribute list, with no
	 * shared context.
	 */
	static class ContextFactory implements GLSurfaceView.EGLContextFactory {
		private static int CONTEXT_CLIENT_VERSION = EGL14.EGL_CONTEXT_CLIENT_VERSION;

		public EGLContext createContext(EGL10 egl, EGLDisplay display,
				EGLConfig eglConfig) {
			Log.w(GameGLSurfaceView.TAG, "creating OpenGL ES 2.0 context");
			GameGLSurfaceView.checkEglError("Before eglCreateContext", egl);
			int[] attrib_list = { CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
			EGLContext context = egl.eglCreateContext(display, eglConfig,
					EGL10.EGL_NO_CONTEXT, attrib_list);
			GameGLSurfaceView.checkEglError("After eglCreateContext", egl);
			return context;
		}

		public void destroyContext(EGL10 egl, EGLDisplay display,
				EGLContext context) {
			egl.eglDestroyContext(display, context);
		}
	}

	static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

		private static int renderableType = EGL14.EGL_OPENGL_ES2_BIT;
		private static int[] configSpec = { EGL10.EGL_RED_SIZE, 4,
				EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,

				EGL10.EGL_RENDERABLE_TYPE, renderableType, EGL10.EGL_NONE };

		public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
			mRedSize = r;
			mGreenSize = g;
			mBlueSize = b;
			mAlphaSize = a;
			mDepthSize = depth;
			mStencilSize = stencil;
		}

		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

			int[] num_config = new int[1];
			// The first call passes a null array only to count matches into num_config; the second
			// fills an array of exactly that size.
			egl.eglChooseConfig(display, configSpec, null, 0, num_config);

			int numConfigs = num_config[0];

			// The spec needs at least 4 bits per colour channel and ES 2 support; if the display
			// offers no such config, this exception propagates out of chooseConfig.
			if (numConfigs <= 0) {
				throw new IllegalArgumentException("No configs match configSpec");
			}

			EGLConfig[] configs = new EGLConfig[numConfigs];
			egl.eglChooseConfig(display, configSpec, configs, numConfigs,
					num_config);

			return findMatchingConfig(egl, display, configs);
		}

		/**
		 * Among configs with depth >= mDepthSize and stencil >= mStencilSize, returns the first
		 * with exact RGBA sizes, else the first such config, else configs[0]; with 5-6-5-0 and
		 * depth 16, [888 depth 24, 565 depth 16] yields the 565 one.
		 */
		private EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay display,
				EGLConfig[] configs) {

			// the first config with enough depth and stencil, when none has the exact colour sizes
			EGLConfig closest = null;
			for (EGLConfig config : configs) {

				int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
				int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
				if ((d >= mDepthSize) && (s >= mStencilSize)) {
					if (closest == null) {
						closest = config;
					}
					int r = getConfigAttrib(egl, display, config,
							EGL10.EGL_RED_SIZE, 0);
					int g = getConfigAttrib(egl, display, config,
							EGL10.EGL_GREEN_SIZE, 0);
					int b = getConfigAttrib(egl, display, config,
							EGL10.EGL_BLUE_SIZE, 0);
					int a = getConfigAttrib(egl, display, config,
							EGL10.EGL_ALPHA_SIZE, 0);
					if ((r == mRedSize) && (g == mGreenSize)
							&& (b == mBlueSize) && (a == mAlphaSize)) {
						return config;
					}
				}
			}
			return closest != null ? closest : configs[0];
		}

		private int getConfigAttrib(EGL10 egl, EGLDisplay display,
				EGLConfig config, int attribute, int defaultValue) {

			// Results land in the shared mValue buffer, so each value is read before the next
			// query; a failed query gives 0.
			if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
				return mValue[0];
			}
			return 0;
		}

		private int[] mValue = new int[1];

		private int mRedSize;
		private int mGreenSize;
		private int mBlueSize;
		private int mAlphaSize;
		private int mDepthSize;
		private int mStencilSize;
	}

}
