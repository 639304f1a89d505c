/*
 * Drives GLMediaPlayer's static sound and music slots the way the engine does, calling its private
 * static methods by reflection through call and reading its static arrays directly. Before each
 * test a game is launched and a four-byte file is registered with Robolectric's media player
 * shadow as one second long and prepared at once. Time moves only when play idles the main looper,
 * which is what advances playback positions and fires completions. The asserted statuses are 5
 * after a load, 6 while playing, 7 after a stop and 8 while paused; an empty sound slot reads 0,
 * and an unloaded music slot reads 1.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

// GLMediaPlayer called as the engine calls it through JNI, private methods too.
@RunWith(RobolectricTestRunner.class)
public class SoundBridgeTest {

	/**
	 * JUnit gives each test a fresh directory and deletes it afterwards, so every test gets its
	 * own sound.ogg.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Only this path has media info registered with the shadow.
	 */
	private String file;

	@Before
	public void startGame() throws Exception {
		// The flag is static, so it is cleared before each launch rather than left as an earlier
		// test set it.
		ShadowGuardian.hasInitMediaPlayer = false;
		ShadowGuardian game = GameScreenTest.launchGame();
		File f = folder.newFile("sound.ogg");
		// The content is never decoded, because the shadow takes duration and preparation time
		// from the media info below. The file must still exist, since a missing path leaves the
		// slot empty.
		Files.write(f.toPath(), new byte[] { 'O', 'g', 'g', 'S' });
		file = f.getPath();
		// what the device would tell of the file: one second long, ready at once
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game, Uri.fromFile(f)), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Matches on name and parameter count only and takes the first match. Arguments and results
	 * are boxed, so assertEquals compares the result as an Integer with the literal.
	 */
	static Object call(String name, Object... args) throws Exception {
		for (Method method : GLMediaPlayer.class.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				// setAccessible is needed for the private methods, and the null receiver works
				// only because they are static. An exception thrown inside arrives wrapped in
				// InvocationTargetException.
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static MediaPlayer player(String slots, int id) {
		// slots is "sounds" or "musics". The element is null once its slot is unloaded or stopped
		// by stopAllSounds.
		return ReflectionHelpers.<MediaPlayer[]>getStaticField(GLMediaPlayer.class, slots)[id];
	}

	private static int musicState(int id) {
		return ReflectionHelpers.<int[]>getStaticField(GLMediaPlayer.class, "musicStates")[id];
	}

	/**
	 * Advances the paused main looper's clock and runs the tasks that fall due. play(0) runs only
	 * those already due, such as a pending seek.
	 */
	private static void play(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void soundSlotGoesThroughLoadPlayPauseStopResetAndUnload() throws Exception {
		// Set before the load, yet the volume still reaches the player when it starts, as checked
		// below.
		GLMediaPlayer.setVolume(0, 0.5f);
		call("loadSound", 3, file);
		MediaPlayer player = player("sounds", 3);
		assertEquals(5, call("getSoundStatus", 3));
		assertEquals(1, call("isSoundLoaded", 3));
		assertEquals(1000, call("getSoundDuration", 3));

		GLMediaPlayer.playSound(3, 0);
		assertEquals(6, call("getSoundStatus", 3));
		assertEquals(1, call("isMediaPlaying", 3));
		assertFalse(player.isLooping());
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);

		play(400);
		// Playing a sound that is already playing rewinds it: after 400 ms the position is back at
		// 0.
		GLMediaPlayer.playSound(3, 0);
		play(0);
		assertEquals(0, player.getCurrentPosition());
		assertEquals(6, call("getSoundStatus", 3));

		call("pauseSound", 3);
		assertEquals(8, call("getSoundStatus", 3));
		assertEquals(0, call("isMediaPlaying", 3));
		call("resumeSound", 3);
		assertEquals(6, call("getSoundStatus", 3));
		assertEquals(1, call("isMediaPlaying", 3));

		call("stopSound", 3);
		assertEquals(7, call("getSoundStatus", 3));
		assertEquals(0, call("isSoundLoaded", 3));
		// After a stop the same player still plays again, this time looping.
		GLMediaPlayer.playSound(3, 1);
		assertEquals(6, call("getSoundStatus", 3));
		assertTrue(player.isLooping());
		call("stopSound", 3);
		call("loadSound", 3, file);
		assertEquals(5, call("getSoundStatus", 3));
		assertEquals(1, call("isSoundLoaded", 3));

		GLMediaPlayer.playSound(3, 1);
		play(300);
		// Rewinds to 0 while playback continues.
		call("resetSound", 3);
		play(0);
		assertEquals(0, player.getCurrentPosition());
		assertEquals(1, call("isMediaPlaying", 3));

		call("unloadSound", 3);
		assertNull(player("sounds", 3));
		assertEquals(0, call("getSoundStatus", 3));
		assertEquals(0, call("isSoundLoaded", 3));
		// Unloading releases the player, which leaves the shadow in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void slotsOutsideTheEnginesCountsOrWithoutAFileAreLeftAlone() throws Exception {
		// Indexes 8 and -1 read as 0, and the calls that follow must not throw.
		assertEquals(0, call("getSoundStatus", 8));
		assertEquals(0, call("getSoundStatus", -1));
		call("stopSound", 8);
		call("unloadSound", 8);
		GLMediaPlayer.playMusic(4, 0);
		// A null path and a missing file both leave status 0 and no player.
		call("loadSound", 0, null);
		call("loadSound", 1, folder.getRoot() + "/missing.ogg");
		assertEquals(0, call("getSoundStatus", 0));
		assertEquals(0, call("getSoundStatus", 1));
		assertNull(player("sounds", 1));
	}

	@Test
	public void musicSlotPlaysAtTheMusicVolumeAndIgnoresASecondPlay() throws Exception {
		GLMediaPlayer.setVolume(1, 0.75f);
		call("loadMusic", 2, file);
		MediaPlayer player = player("musics", 2);
		assertEquals(5, musicState(2));
		assertEquals(1000, call("getMusicDuration", 2));

		GLMediaPlayer.playMusic(2, 1);
		assertEquals(1, call("isMusicPlaying", 2));
		assertTrue(player.isLooping());
		assertEquals(0.75f, shadowOf(player).getLeftVolume(), 0f);
		play(400);
		// A second play on music neither restarts it nor clears looping, even though 0 is passed.
		GLMediaPlayer.playMusic(2, 0);
		play(0);
		assertEquals(400, player.getCurrentPosition());
		assertTrue(player.isLooping());
		call("loadMusic", 2, file);
		assertEquals(0.75f, shadowOf(player).getLeftVolume(), 0f);

		call("pauseMusic", 2);
		assertEquals(8, musicState(2));
		call("resumeMusic", 2);
		assertEquals(6, musicState(2));
		call("stopMusic", 2);
		assertEquals(7, musicState(2));
		assertEquals(0, call("isMusicPlaying", 2));

		call("loadMusic", 2, file);
		assertEquals(5, musicState(2));
		GLMediaPlayer.playMusic(2, 0);
		assertEquals(0.75f, shadowOf(player).getLeftVolume(), 0f);

		call("unloadMusic", 2);
		assertNull(player("musics", 2));
		// A music slot reads 1 after unload, where a sound slot reads 0.
		assertEquals(1, musicState(2));
	}

	@Test
	public void volumeGoesToSoundsOrMusicNowAndOnLaterStarts() throws Exception {
		GLMediaPlayer.setVolume(1, 1f);
		call("loadSound", 0, file);
		call("loadMusic", 0, file);

		// Index 0 changes loaded sounds at once and leaves music alone; index 2 does the reverse.
		GLMediaPlayer.setVolume(0, 0.25f);
		assertEquals(0.25f, shadowOf(player("sounds", 0)).getLeftVolume(), 0f);
		assertEquals(1f, shadowOf(player("musics", 0)).getLeftVolume(), 0f);

		GLMediaPlayer.setVolume(2, 0.6f);
		assertEquals(0.6f, shadowOf(player("musics", 0)).getLeftVolume(), 0f);
		assertEquals(0.25f, shadowOf(player("sounds", 0)).getLeftVolume(), 0f);
	}

	@Test
	public void aFinishedPlayerTellsTheEngineItsSlot() throws Exception {
		call("loadSound", 2, file);
		call("loadMusic", 1, file);
		GLMediaPlayer.playSound(2, 0);
		GLMediaPlayer.playMusic(1, 0);

		// 1100 ms passes the 1000 ms duration, so both completions fire.
		String log = EngineLog.of(() -> play(1100));

		assertTrue(log, log.contains("engine: GLMediaPlayer.nativeSetStopOnSound(2)"));
		assertTrue(log, log.contains("engine: GLMediaPlayer.nativeSetStopOnMusic(1)"));
		// A completion alone leaves the status at 6; updateSound is what turns it to 7.
		assertEquals(6, call("getSoundStatus", 2));
	}

	@Test
	public void updatePauseAllAndStopAll() throws Exception {
		call("loadSound", 0, file);
		call("loadSound", 1, file);
		call("loadMusic", 0, file);
		GLMediaPlayer.playSound(0, 0);
		play(1100);
		GLMediaPlayer.updateSound();
		assertEquals(7, call("getSoundStatus", 0));

		GLMediaPlayer.playSound(1, 1);
		GLMediaPlayer.playMusic(0, 1);
		// Pausing all sets both the looping sound and the music to 8.
		GLMediaPlayer.pauseAllSounds();
		assertEquals(8, call("getSoundStatus", 1));
		assertEquals(8, musicState(0));

		// Releases every player and sets each sound and music state to 1.
		GLMediaPlayer.stopAllSounds();
		int[] soundStates = ReflectionHelpers.getStaticField(GLMediaPlayer.class, "soundStates");
		assertNull(player("sounds", 0));
		assertNull(player("sounds", 1));
		assertNull(player("musics", 0));
		assertEquals(1, soundStates[0]);
		assertEquals(1, soundStates[1]);
		assertEquals(1, musicState(0));
	}
}
