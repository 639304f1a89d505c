/*
 * Stand-in for the game's native library (the engine and renderer), which is not part of this
 * project. It exports every native method that the Java classes declare, prints each call and its
 * arguments to stderr, and does nothing else, but for the sound and music counts that it returns.
 */
#include <jni.h>
#include <stdio.h>

#define FN(cls, name) Java_com_solsatra_android_ANMP_GloftSGHP_ML_##cls##_##name
#define SAY(...) (fprintf(stderr, "engine: " __VA_ARGS__), fputc('\n', stderr), fflush(stderr))

enum { TOTAL_SOUNDS = 8, TOTAL_MUSICS = 4 };

/* GameRenderer */
JNIEXPORT void JNICALL FN(GameRenderer, nativeDone)(JNIEnv *env, jclass cls) { SAY("GameRenderer.nativeDone()"); }
JNIEXPORT void JNICALL FN(GameRenderer, nativeInit)(JNIEnv *env, jclass cls, jint m, jint w, jint h, jint language)
{
	SAY("GameRenderer.nativeInit(%d, %d, %d, %d)", m, w, h, language);
}
JNIEXPORT void JNICALL FN(GameRenderer, nativeRender)(JNIEnv *env, jclass cls) { SAY("GameRenderer.nativeRender()"); }
JNIEXPORT void JNICALL FN(GameRenderer, nativeResize)(JNIEnv *env, jclass cls, jint w, jint h)
{
	SAY("GameRenderer.nativeResize(%d, %d)", w, h);
}

/* GameGLSurfaceView */
JNIEXPORT void JNICALL FN(GameGLSurfaceView, nativeOnTouch)(JNIEnv *env, jclass cls, jint event, jint x, jint y, jint i)
{
	SAY("GameGLSurfaceView.nativeOnTouch(%d, %d, %d, %d)", event, x, y, i);
}
JNIEXPORT void JNICALL FN(GameGLSurfaceView, nativePause)(JNIEnv *env, jclass cls) { SAY("GameGLSurfaceView.nativePause()"); }
JNIEXPORT void JNICALL FN(GameGLSurfaceView, nativeResume)(JNIEnv *env, jclass cls) { SAY("GameGLSurfaceView.nativeResume()"); }

/* GLMediaPlayer */
JNIEXPORT void JNICALL FN(GLMediaPlayer, nativeInit)(JNIEnv *env, jclass cls, jint noMusic)
{
	SAY("GLMediaPlayer.nativeInit(%d)", noMusic);
}
JNIEXPORT jint JNICALL FN(GLMediaPlayer, nativeGetTotalSounds)(JNIEnv *env, jclass cls)
{
	SAY("GLMediaPlayer.nativeGetTotalSounds() = %d", TOTAL_SOUNDS);
	return TOTAL_SOUNDS;
}
JNIEXPORT jint JNICALL FN(GLMediaPlayer, nativeGetTotalMusics)(JNIEnv *env, jclass cls)
{
	SAY("GLMediaPlayer.nativeGetTotalMusics() = %d", TOTAL_MUSICS);
	return TOTAL_MUSICS;
}
JNIEXPORT void JNICALL FN(GLMediaPlayer, nativeSetStopOnSound)(JNIEnv *env, jclass cls, jint id)
{
	SAY("GLMediaPlayer.nativeSetStopOnSound(%d)", id);
}
JNIEXPORT void JNICALL FN(GLMediaPlayer, nativeSetStopOnMusic)(JNIEnv *env, jclass cls, jint id)
{
	SAY("GLMediaPlayer.nativeSetStopOnMusic(%d)", id);
}

/* GLResLoader */
JNIEXPORT void JNICALL FN(GLResLoader, nativeInit)(JNIEnv *env, jclass cls) { SAY("GLResLoader.nativeInit()"); }

/* ShadowGuardian */
JNIEXPORT void JNICALL FN(ShadowGuardian, nativeInit)(JNIEnv *env, jclass cls) { SAY("ShadowGuardian.nativeInit()"); }
JNIEXPORT void JNICALL FN(ShadowGuardian, nativeOnExitIGP)(JNIEnv *env, jclass cls) { SAY("ShadowGuardian.nativeOnExitIGP()"); }
JNIEXPORT void JNICALL FN(ShadowGuardian, nativeOnExitGLLive)(JNIEnv *env, jclass cls) { SAY("ShadowGuardian.nativeOnExitGLLive()"); }
