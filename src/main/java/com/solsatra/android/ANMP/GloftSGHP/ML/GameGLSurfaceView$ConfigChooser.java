package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class GameGLSurfaceView$ConfigChooser implements GLSurfaceView.EGLConfigChooser {

		private static int renderableType = EGL14.EGL_OPENGL_ES2_BIT;
		private static int[] configSpec = { EGL10.EGL_RED_SIZE, 4,
				EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,

				EGL10.EGL_RENDERABLE_TYPE, renderableType, EGL10.EGL_NONE };

		public GameGLSurfaceView$ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
			mRedSize = r;
			mGreenSize = g;
			mBlueSize = b;
			mAlphaSize = a;
			mDepthSize = depth;
			mStencilSize = stencil;
		}

		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

			int[] num_config = new int[1];
			egl.eglChooseConfig(display, configSpec, null, 0, num_config);

			int numConfigs = num_config[0];

			if (numConfigs <= 0) {
				throw new IllegalArgumentException("No configs match configSpec");
			}

			EGLConfig[] configs = new EGLConfig[numConfigs];
			egl.eglChooseConfig(display, configSpec, configs, numConfigs,
					num_config);

			EGLConfig config = findMatchingConfig(egl, display, configs);
			return config;
		}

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
