/*
 * Keeps two banks of Android MediaPlayer slots, one for short sounds and one for music, with sizes
 * taken from native code in init and slots addressed by integer IDs. Each slot pairs a player with
 * an int state in a parallel array, and the load, play, pause, resume, stop and unload methods
 * change that state as they drive the player. Completion listeners report finished slots back to
 * native code, and each updateSound call moves sounds that are no longer playing to the stopped
 * state. init must run before the other calls, because they index the arrays it allocates.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

public class GLMediaPlayer
{
	// player states used below: 0 = empty, 1 = unloaded, 5 = ready, 6 = playing, 7 = stopped, 8 = paused
	private static MediaPlayer sounds[];
	/**
	 * soundStates[i] holds the state of sounds[i] and only has meaning while that player is
	 * non-null.
	 */
	private static int soundStates[];
	
	/**
	 * Length of both sound arrays, set in init; the range checks in getSoundStatus, stopSound and
	 * unloadSound compare against it.
	 */
	private static int soundCount;
	
	private static MediaPlayer musics[];
	private static int musicStates[];
	
	private static int musicCount;

	private static native void nativeInit(int NoMusic);
	
	private native static int nativeGetTotalSounds();
	private native static int nativeGetTotalMusics();
	
	/**
	 * Called from the completion listeners with the index of the slot whose player finished.
	 */
	private static native void nativeSetStopOnSound(int soundID);
	private static native void nativeSetStopOnMusic(int soundID);

	/**
	 * Java's default makes both volumes 0.0f until setVolume stores a value, and players pick them
	 * up when they are started.
	 */
	private static float musicVolume;
	private static float soundVolume;
	
	/**
	 * Creates the player for a slot on first use, or prepares a stopped one again, and leaves the
	 * slot at 5 when it succeeds. If MediaPlayer.create returns null, the slot stays empty and
	 * keeps its state, so a later call tries again. Negative IDs and null names return at once,
	 * and an ID past the end throws inside the try, where the error is only printed.
	 */
	private static void loadSound(int soundID, String filename)
	{
		if(soundID < 0 || filename == null)
			return;

		try
		{
			if(sounds[soundID] == null)
			{
				File f = new File(filename);
			
				sounds[soundID] = MediaPlayer.create(GameRenderer.context, Uri.fromFile(f));

				if(sounds[soundID] != null)
				{
					sounds[soundID].setOnCompletionListener(new SoundCompletionListener());
					// playSound replaces this full volume with soundVolume before it starts the
					// player.
					sounds[soundID].setVolume(1.0f, 1.0f);
					soundStates[soundID] = 5;
				}
			}
			else if(soundStates[soundID] == 7)
			{
				// A stopped MediaPlayer has to be prepared again before start can be called.
				sounds[soundID].prepare();
				soundStates[soundID] = 5;
			}
			else if(soundStates[soundID] == 6)
			{
				// A slot marked playing whose player has finished goes back to ready, so the next
				// playSound starts it instead of seeking.
				if(!sounds[soundID].isPlaying())
				{
					soundStates[soundID] = 5;
				}
			}
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private static void loadMusic(int musicID, String filename)
	{
		if(musicID < 0 || filename == null)
		{
			return;
		}
		
		try
		{
			if(musics[musicID] == null)
			{
				File f = new File(filename);
			
				musics[musicID] = MediaPlayer.create(GameRenderer.context, Uri.fromFile(f));
				
				if(musics[musicID] != null)
				{
					musics[musicID].setOnCompletionListener(new MusicCompletionListener());
					musicStates[musicID] = 5;
				}
			}
			else if(musicStates[musicID] == 7)
			{
				musics[musicID].prepare();
				musicStates[musicID] = 5;
			}
			// Every load applies the stored music volume, which playMusic applies again when
			// playback starts.
			musics[musicID].setVolume(musicVolume, musicVolume);
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 before init, for an ID out of range or for an empty slot. Otherwise it returns the
	 * stored state without asking the player.
	 */
	private static int getSoundStatus(int soundID)
	{
		if(sounds == null || soundID < 0 || soundID >= soundCount || sounds[soundID] == null)
		{
			return 0;
		}
		
		return soundStates[soundID];
	}

	/**
	 * Sets the slot's state right first: a 6 whose player has stopped becomes 5, and a 7 is
	 * prepared again into 5. A ready or paused slot then starts with the requested looping and the
	 * current soundVolume. A slot that is really still playing is rewound with seekTo(0). Example:
	 * state 7 with looping 1 is prepared, set to loop, started and left at 6.
	 */
	public static void playSound(int soundID, int looping)
	{
		try
		{
			if(sounds[soundID] != null)
			{
			
				if(soundStates[soundID] == 6 && !sounds[soundID].isPlaying())
				{
					soundStates[soundID] = 5;
				}
			
				if(soundStates[soundID] == 7)
				{
					if(!sounds[soundID].isPlaying())
					{
						sounds[soundID].prepare();
					}
					soundStates[soundID] = 5;
				}
				
				if(soundStates[soundID] == 5 || soundStates[soundID] == 8)
				{
					if(looping != 0)
					{
						sounds[soundID].setLooping(true);
					}
					else
					{
						sounds[soundID].setLooping(false);
					}
					sounds[soundID].setVolume(soundVolume, soundVolume);
					sounds[soundID].start();
					soundStates[soundID] = 6;
				}
				else if(soundStates[soundID] == 6)
				{					
					sounds[soundID].seekTo(0);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike playSound, a music slot at 6 is left as it is, so calling this on music that is
	 * playing neither restarts it nor rewinds it.
	 */
	public static void playMusic(int musicID, int looping)
	{
		try
		{
			if(musics != null && (musicID >= 0 && musicID < musicCount) && musics[musicID] != null)
			{
				if(musicStates[musicID] == 7)
				{
					musics[musicID].prepare();
					musicStates[musicID] = 5;
				}
				
				if(musicStates[musicID] == 5 || musicStates[musicID] == 8)
				{
					if(looping != 0)
					{
						musics[musicID].setLooping(true);
					}
					else
					{
						musics[musicID].setLooping(false);
					}
					musics[musicID].setVolume(musicVolume, musicVolume);
					musics[musicID].start();
					musicStates[musicID] = 6;
				}
			}
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Only states 5, 6 and 8 reach stop() and end at 7. Empty, unloaded or already stopped slots
	 * are left alone, so repeated calls change nothing.
	 */
	private static void stopSound(int soundID)
	{	
		try 
		{
			if(sounds != null && soundID >= 0 && soundID < soundCount && sounds[soundID] != null)
			{
				if(soundStates[soundID] != 7 &&
						(soundStates[soundID] == 5 || 
								soundStates[soundID] == 6 ||
								soundStates[soundID] == 8))
				{
					sounds[soundID].stop();
					soundStates[soundID] = 7;
				}
			}
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private static void stopMusic(int musicID)
	{
		try 
		{
			if(musics != null && (musicID >= 0 && musicID < musicCount) && musics[musicID] != null)
			{	
				if(musicStates[musicID] == 7)
				{
					return;
				}
				
				if( musicStates[musicID] == 5 ||
						musicStates[musicID] == 6 ||
						musicStates[musicID] == 8)
				{
					musics[musicID].stop();
					musicStates[musicID] = 7;
				}
			}
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Pauses only a slot marked 6 whose player is still running. A sound that finished on its own
	 * stays at 6 for updateSound or playSound to handle.
	 */
	private static void pauseSound(int soundID)
	{	
		try 
		{
			if(sounds[soundID] != null && soundStates[soundID] == 6)
			{
				if(sounds[soundID].isPlaying())
				{
					sounds[soundID].pause();
					soundStates[soundID] = 8;
				}
			}
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike pauseSound, this does not check isPlaying before pausing and marking the slot 8.
	 */
	private static void pauseMusic(int musicID)
	{
		try 
		{
			if(musics[musicID] != null && musicStates[musicID] == 6)
			{	
				musics[musicID].pause();
				musicStates[musicID] = 8;
			}
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Only a paused slot (8) is resumed. The player keeps the looping setting from the earlier
	 * play call.
	 */
	private static void resumeSound(int soundID)
	{	
		try 
		{
			if(sounds[soundID] != null && soundStates[soundID] == 8)
			{
				soundStates[soundID] = 6;
				sounds[soundID].start();
			}
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private static void resumeMusic(int musicID)
	{	
		try 
		{
			if(musics[musicID] != null && musicStates[musicID] == 8)
			{	
				musicStates[musicID] = 6;
				musics[musicID].start();
			}
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Rewinds a ready, playing or paused sound to the start without changing its state, so a
	 * playing sound carries on from the start.
	 */
	private static void resetSound(int soundID)
	{
		try
		{
			if(	sounds[soundID] != null && 
					(soundStates[soundID] == 5 ||
							soundStates[soundID] == 6 ||
							soundStates[soundID] == 8))
			{
				sounds[soundID].seekTo(0);
			}
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private static void stopAllMusic()
	{
		for(int i = 0; i < musicCount; ++i)
		{
			stopMusic(i);
		}
	}
	
	private static void pauseAllMusic()
	{
		System.out.println("java pauseAllMusic ");
		for(int i = 0; i < musicCount; ++i)
		{
			if(musics[i] != null)
			{
			System.out.println("java pauseMusic i =  " + i);
				pauseMusic(i);
			}
		}
	}
	
	/**
	 * Returns 0 for an empty slot, for state 2 or when getDuration throws; otherwise it returns
	 * the player's duration in milliseconds.
	 */
	private static int getMusicDuration(int musicID)
	{
		try
		{
			if(musics[musicID] == null || musicStates[musicID] == 2)
			{
				return 0;
			}
			return musics[musicID].getDuration();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
	
	private static int getSoundDuration(int soundID)
	{
		try 
		{
			if(sounds[soundID] != null && soundStates[soundID] != 2)
			{
				return sounds[soundID].getDuration();
			} 
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
	
	private static int isMusicPlaying(int musicID)
	{	
		try
		{
			if(musics[musicID] != null && musicStates[musicID] != 2)
			{
				return musics[musicID].isPlaying() ? 1 : 0;
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Unlike isMusicPlaying, an exception here is dropped without printing and gives 0.
	 */
	private static int isMediaPlaying(int soundID)
	{	
		try
		{
			if(sounds[soundID] != null && soundStates[soundID] != 2)
			{
				return sounds[soundID].isPlaying() ? 1 : 0;
			}
			
		}
		catch(Exception e)
		{
		}
		return 0;
	}
	
	/**
	 * Returns 1 only for a present player whose state is none of 0, 1, 2, 4 or 7. A stopped sound
	 * therefore counts as not loaded until loadSound or playSound prepares it again. There is no
	 * range check, so a bad ID throws to the caller.
	 */
	private static int isSoundLoaded(int soundID)
	{
		return (sounds[soundID] != null && 
						soundStates[soundID] != 0 &&
						soundStates[soundID] != 1 &&
						soundStates[soundID] != 4 &&
						soundStates[soundID] != 7 &&
						soundStates[soundID] != 2
				) ? 1 : 0 ;
	}
	
	/**
	 * Stops active music through stopMusic, then releases the player and clears the slot to state
	 * 1. The slot is cleared even when release throws, so the next loadMusic creates a new player.
	 */
	private static void unloadMusic(int musicID)
	{
		if(musics == null || (musicID < 0 || musicID >= musicCount) || musics[musicID] == null)
		{
			return;
		}
		//if music is playing stop it before unloading
		
		if(musicStates[musicID] == 5 || musicStates[musicID] == 6 || musicStates[musicID] == 8)
		{
			stopMusic(musicID);
		}
		
		try 
		{
			musics[musicID].release();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		musics[musicID] = null;
		musicStates[musicID] = 1;
	}
	
	
	/**
	 * Unlike unloadMusic, stop, release and the clearing share one try. If stop or release throws,
	 * the slot keeps its player and its state.
	 */
	private static void unloadSound(int soundID)
	{
		try
		{
			if(sounds == null || (soundID < 0 || soundID >= soundCount) || sounds[soundID] == null)
			{
				return;
			}
			
			//be careful to stop before releasing
			if(soundStates[soundID] == 5 || soundStates[soundID] == 6 || soundStates[soundID] == 8)
			{
				sounds[soundID].stop();
			}
			
			sounds[soundID].release();
			
			sounds[soundID] = null;
			soundStates[soundID] = 1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	* Volume:
	* 0 = sounds volume
	* any other value = music volume
	**/

	public static void setVolume(int type, float volume)
	{
		// Zero selects sounds, any other value selects music. The volume is stored for later
		// starts and also applied now to every loaded player.
		if(type != 0) 
		{  
			musicVolume = volume;
			try
			{
				for(int i = 0; i < musicCount; ++i)
				{
					if(musics[i] != null)
					{
						musics[i].setVolume(musicVolume, musicVolume);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			soundVolume = volume;
			try
			{		
				for(int i = 0; i < soundCount; ++i)
				{
					if(sounds[i] != null)
					{
						sounds[i].setVolume(soundVolume, soundVolume);
					}
				}
			}	
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Any sound marked 6 whose player has stopped goes through stopSound to 7, so the next
	 * loadSound or playSound prepares it again.
	 */
	public static void updateSound()
	{
		if(sounds != null)
		{
			for (int i = 0; i < sounds.length; ++i)
			{
				  if(sounds[i] != null)
				  {		  
						if(!sounds[i].isPlaying())
						{
							if(soundStates[i] == 6)
							{
								stopSound(i);
							}
						}    
				  }
			}
		}
	}
	
	/**
	 * Music is paused first, then each loaded sound; pauseMusic and pauseSound skip slots that are
	 * not at 6.
	 */
	public static void pauseAllSounds()
	{
		System.out.println("java pauseAllSounds ");
		pauseAllMusic();
		for(int i = 0; i < soundCount; ++i)
		{
			if(sounds[i] != null)
			{
			System.out.println("java pauseSound i =  " + i);
				pauseSound(i);
			}
		}
	}
	
	/**
	 * Besides stopping, this releases players: music is stopped, then sounds are stopped, then
	 * both banks are unloaded. A slot emptied here has to be loaded again before it can play.
	 */
	public static void stopAllSounds()
	{
		stopAllMusic();
		for(int i = 0; i < soundCount; ++i)
		{
			stopSound(i);
		}
		for(int i = 0; i < soundCount; ++i)
		{
			unloadSound(i);
		}
		for(int i = 0; i < musicCount; ++i)
		{
			unloadMusic(i);
		}
	}

	
	/**
	 * Does its work only while ShadowGuardian.hasInitMediaPlayer is false. It gets the bank sizes
	 * from native code and fills each slot with null and state 0. Later calls do nothing, so the
	 * arrays and any loaded players are kept.
	 */
	static void init()
	{
		if(!ShadowGuardian.hasInitMediaPlayer)
		{
			nativeInit(0);
			soundCount = nativeGetTotalSounds();
			sounds = new MediaPlayer[soundCount];
			soundStates = new int[soundCount];
			for(int i = 0; i < soundCount; ++i)
			{
				sounds[i] = null;
				soundStates[i] = 0;
			}
			
			musicCount = nativeGetTotalMusics();
			musics = new MediaPlayer[musicCount];
			musicStates = new int[musicCount];
			for(int i = 0; i < musicCount; ++i)
			{
				musics[i] = null;
				musicStates[i] = 0;
			}
			
			ShadowGuardian.hasInitMediaPlayer = true;
		}
	}

	/**
	 * Tells the engine which sound slot has finished. The slot keeps its state, so a sound that
	 * ended on its own still holds 6.
	 */
	static class SoundCompletionListener implements MediaPlayer.OnCompletionListener
	{
		/**
		 * Compares mp by reference against the whole bank and reports each index that holds it.
		 */
		public void onCompletion(MediaPlayer mp)
		{
			for(int i = 0; i < soundCount; ++i)
			{
				if(sounds[i] == mp)
				{
					nativeSetStopOnSound(i);
				}
			}
		}
	}

	/**
	 * Works like the sound listener for the music bank. The music state is not touched, so
	 * finished music stays at 6 until it is stopped, paused or unloaded.
	 */
	static class MusicCompletionListener implements MediaPlayer.OnCompletionListener
	{
		public void onCompletion(MediaPlayer mp)
		{
			for(int i = 0; i < musicCount; ++i)
			{
				if(musics[i] == mp)
				{
					nativeSetStopOnMusic(i);
				}
			}
		}
	}
}
