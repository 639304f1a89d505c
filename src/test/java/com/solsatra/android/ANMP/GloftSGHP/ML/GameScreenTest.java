/*
 * Robolectric tests of the game activity and its view, judged by the lines native code prints,
 * which EngineLog captures. They cover launch, the renderer's start order, language and maker
 * codes, EGL config choice, touch forwarding in the normal and dual-zone modes, and pausing on
 * focus loss. The manufacturer, the default Locale and ShadowGuardian's flags are static, so tests
 * set what they need and the Locale is put back after each.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		// Locale.setDefault is JVM-wide, so leaving French or Russian behind would change later
		// language results.
		Locale.setDefault(locale);
	}

	static ShadowGuardian launchGame() {
		// setup drives the activity through create, start, resume and visible, so onCreate's
		// native calls happen inside this call.
		return Robolectric.buildActivity(ShadowGuardian.class).setup().get();
	}

	private static GameGLSurfaceView gameView(ShadowGuardian game) {
		return (GameGLSurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void launcherShowsTheGameViewFullScreenAndStartsTheBridges() throws Exception {
		// Static, so reset in case an earlier test left it set.
		ShadowGuardian.hasInitMediaPlayer = false;
		ShadowGuardian[] game = new ShadowGuardian[1];
		// launchGame runs inside the capture because the bridge inits happen during onCreate.
		String log = EngineLog.of(() -> game[0] = launchGame());

		assertSame(game[0], ShadowGuardian.instance);
		assertTrue(gameView(game[0]) != null);
		assertTrue((game[0].getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(log, log.contains("engine: GLResLoader.nativeInit()"));
		assertTrue(log, log.contains("engine: GLMediaPlayer.nativeInit(0)"));
		assertTrue(log, log.contains("engine: GLMediaPlayer.nativeGetTotalSounds() = 8"));
		assertTrue(log, log.contains("engine: GLMediaPlayer.nativeGetTotalMusics() = 4"));
	}

	@Test
	public void rendererInitsTheEngineWithMakerScreenSizeAndLanguage() throws Exception {
		// HTC and French both map to 1, so the expected nativeInit has 1 on both sides of the real
		// display size.
		ShadowBuild.setManufacturer("HTC");
		Locale.setDefault(Locale.FRANCE);
		ShadowGuardian game = launchGame();
		// renderer is a private field of the view, read by reflection.
		GameRenderer renderer = ReflectionHelpers.getField(gameView(game), "renderer");
		Point size = new Point();
		// The real display size, not the 300 by 400 passed to onSurfaceChanged, is what nativeInit
		// must receive.
		game.getWindowManager().getDefaultDisplay().getRealSize(size);

		// The renderer callbacks are called directly on this thread with null GL objects, so their
		// order is fixed.
		String log = EngineLog.of(() -> {
			renderer.onSurfaceCreated(null, null);
			renderer.onSurfaceChanged(null, 300, 400);
			renderer.onDrawFrame(null);
		});

		String init = "engine: GameRenderer.nativeInit(1, " + size.x + ", " + size.y + ", 1)";
		assertTrue(log, log.indexOf(init) >= 0);
		// A missing line gives indexOf -1 and fails its comparison, so these checks also prove
		// each line is present.
		assertTrue(log, log.indexOf(init) < log.indexOf("engine: ShadowGuardian.nativeInit()"));
		assertTrue(log, log.indexOf("engine: ShadowGuardian.nativeInit()") < log.indexOf("nativeResize(300, 400)"));
		assertTrue(log, log.indexOf("nativeResize(300, 400)") < log.indexOf("engine: GameRenderer.nativeRender()"));
	}

	@Test
	public void phoneLanguageAndMakerCodes() {
		// Same order as ShadowGuardian's codes, so each position is the index expected.
		String[] languages = { "en", "fr", "de", "it", "es", "ja", "ko", "zh", "pt" };
		for (int i = 0; i < languages.length; i++) {
			Locale.setDefault(new Locale(languages[i]));
			assertEquals(languages[i], i, ShadowGuardian.GetPhoneLanguage());
		}
		// A language outside the list falls back to 0.
		Locale.setDefault(new Locale("ru"));
		assertEquals(0, ShadowGuardian.GetPhoneLanguage());

		ShadowBuild.setManufacturer("samsung");
		assertEquals(0, ShadowGuardian.getManufacture());
	}

	// EGL offering the given configs, each as {red, green, blue, alpha, depth, stencil}. Implemented
	// by hand: EGL10's static fields need the framework's native EGL, which the host lacks.
	private static class FakeEgl implements EGL10 {
		/**
		 * Column order of each offered row; eglGetConfigAttrib finds an attribute here to pick its
		 * column.
		 */
		private static final int[] ATTRIBUTES = { EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE, EGL_ALPHA_SIZE,
				EGL_DEPTH_SIZE, EGL_STENCIL_SIZE };
		final int[][] offered;
		/**
		 * Empty configs, one per row; only identity ties a config to its row.
		 */
		final EGLConfig[] configs;

		FakeEgl(int[]... offered) {
			this.offered = offered;
			configs = new EGLConfig[offered.length];
			for (int i = 0; i < configs.length; i++)
				configs[i] = new EGLConfig() {
				};
		}

		/**
		 * Answers a count query with out null and a fill of at most size entries; the spec is
		 * ignored, so rejecting unfit configs is left to the chooser.
		 */
		public boolean eglChooseConfig(EGLDisplay d, int[] spec, EGLConfig[] out, int size, int[] count) {
			if (out != null)
				System.arraycopy(configs, 0, out, 0, Math.min(size, configs.length));
			count[0] = configs.length;
			return true;
		}

		/**
		 * Finds the row by the config's identity; an attribute not in ATTRIBUTES leaves value as
		 * it was.
		 */
		public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig config, int attribute, int[] value) {
			for (int a = 0; a < ATTRIBUTES.length; a++)
				if (ATTRIBUTES[a] == attribute)
					value[0] = offered[Arrays.asList(configs).indexOf(config)][a];
			return true;
		}

		public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
		public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
		public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
		public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
		public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
		public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
		public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int s, int[] n) { return false; }
		public EGLContext eglGetCurrentContext() { return null; }
		public EGLDisplay eglGetCurrentDisplay() { return null; }
		public EGLSurface eglGetCurrentSurface(int r) { return null; }
		public EGLDisplay eglGetDisplay(Object d) { return null; }
		public int eglGetError() { return EGL_SUCCESS; }
		public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
		public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
		public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
		public String eglQueryString(EGLDisplay d, int n) { return null; }
		public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
		public boolean eglReleaseThread() { return false; }
		public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglTerminate(EGLDisplay d) { return false; }
		public boolean eglWaitGL() { return false; }
		public boolean eglWaitNative(int e, Object b) { return false; }
	}

	@Test
	public void configChooserTakesTheExactConfigAndThrowsWhenNoneIsOffered() {
		// Only row 2 equals the requested 5, 6, 5, 0, 16, 0 exactly, so configs[2] is expected.
		FakeEgl egl = new FakeEgl(new int[] { 8, 8, 8, 8, 24, 8 }, new int[] { 5, 6, 5, 0, 0, 0 },
				new int[] { 5, 6, 5, 0, 16, 0 }, new int[] { 5, 6, 5, 0, 24, 8 });
		GameGLSurfaceView.ConfigChooser chooser = new GameGLSurfaceView.ConfigChooser(5, 6, 5, 0, 16, 0);

		assertSame(egl.configs[2], chooser.chooseConfig(egl, null));
		// No row matches here; configs[1] is expected, the only one with at least 16 depth bits.
		egl = new FakeEgl(new int[] { 8, 8, 8, 8, 8, 0 }, new int[] { 8, 8, 8, 0, 24, 8 });
		assertSame(egl.configs[1], chooser.chooseConfig(egl, null));
		try {
			// An empty offer must throw IllegalArgumentException, not return null.
			chooser.chooseConfig(new FakeEgl(), null);
			fail("no config offered");
		} catch (IllegalArgumentException expected) {
		}
	}

	private static MotionEvent touch(int action, float... xy) {
		return fingers(0, action, xy);
	}

	// the fingers from the one with id firstId on
	private static MotionEvent fingers(int firstId, int action, float... xy) {
		// Example: four floats make two pointers, with ids firstId and firstId + 1 at indices 0
		// and 1.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = firstId + i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Explicit pointer properties let ids differ from indices; x and y precision are 1 and the
		// other fields 0.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static String twoFingers(GameGLSurfaceView view) throws Exception {
		// Pointer index 1 in the action's index bits: 1 << 8 is 0x100, so POINTER_DOWN becomes
		// 0x105.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// One finger down, a second joins at index 1, both move, the second lifts, the first moves
		// far to 300, 450 and lifts at 14, 24.
		return EngineLog.of(() -> {
			view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
			view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 200, 300));
			view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 12, 22, 202, 302));
			view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 12, 22, 202, 302));
			view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 450));
			view.onTouchEvent(touch(MotionEvent.ACTION_UP, 14, 24));
		});
	}

	/**
	 * Each call is searched for after the previous match, so they must appear in this order, with
	 * anything allowed between.
	 */
	private static void inOrder(String log, String... touches) {
		int at = -1;
		for (String touch : touches) {
			int next = log.indexOf("nativeOnTouch" + touch, at + 1);
			assertTrue(touch + " in " + log, next > at);
			at = next;
		}
	}

	@Test
	public void touchesReachTheEngineWithPointerIds() throws Exception {
		// samsung gives getManufacture 0, so the normal mode runs.
		ShadowBuild.setManufacturer("samsung");
		GameGLSurfaceView view = gameView(launchGame());
		String log = twoFingers(view);

		// Here the first argument reads 1 for down, 2 for move and 0 for up, and the last is the
		// pointer id.
		inOrder(log, "(1, 10, 20, 0)", "(1, 200, 300, 1)", "(2, 12, 22, 0)", "(2, 202, 302, 1)", "(0, 202, 302, 1)",
				"(2, 300, 450, 0)", "(0, 14, 24, 0)");
		// of three fingers the first has gone: the third leaves by its id, 2, at index 1
		log = EngineLog.of(() -> view.onTouchEvent(
				fingers(1, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 12, 22, 202, 302)));
		inOrder(log, "(0, 202, 302, 2)");
	}

	@Test
	public void dualZoneModeReportsTwoZonesAndDropsMovesOfNoZone() throws Exception {
		// HTC gives getManufacture 1, turning on dual-zone mode.
		ShadowBuild.setManufacturer("HTC");
		GameGLSurfaceView view = gameView(launchGame());
		String log = twoFingers(view);

		// The final UP comes out for zone 0 and zone 1 at the same point.
		inOrder(log, "(1, 10, 20, 0)", "(1, 200, 300, 1)", "(2, 12, 22, 0)", "(2, 202, 302, 1)", "(0, 202, 302, 1)",
				"(0, 14, 24, 0)", "(0, 14, 24, 1)");
		// The move to 300, 450 lies about 516 px from the first finger's last point at 12, 22 and
		// matches no zone.
		assertFalse(log, log.contains("nativeOnTouch(2, 300, 450"));

		// the first finger lifts, the second stays, and a new one comes in at index 0
		log = EngineLog.of(() -> {
			view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
			view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 20, 200, 300));
			view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 10, 20, 200, 300));
			view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 400, 500, 200, 300));
		});
		// The newcomer takes zone 0, freed by the first finger's lift, while the second finger
		// still holds zone 1.
		inOrder(log, "(0, 10, 20, 0)", "(1, 400, 500, 0)");
	}

	@Test
	public void focusPausesAndResumesTheEngine() throws Exception {
		GameGLSurfaceView view = gameView(launchGame());

		// Losing focus pauses native code, renders only on request and clears the shared
		// windowFocused flag; regaining focus undoes all three.
		String log = EngineLog.of(() -> view.onWindowFocusChanged(false));
		assertTrue(log, log.contains("engine: GameGLSurfaceView.nativePause()"));
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
		assertFalse(ShadowGuardian.windowFocused);

		log = EngineLog.of(() -> view.onWindowFocusChanged(true));
		assertTrue(log, log.contains("engine: GameGLSurfaceView.nativeResume()"));
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());
		assertTrue(ShadowGuardian.windowFocused);
	}
}
