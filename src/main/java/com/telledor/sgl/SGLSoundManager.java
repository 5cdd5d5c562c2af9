/*
 * Plays short named sound effects through a two-stream SoundPool and one looping background track
 * through a MediaPlayer. put must be called for a name before play, loop or stop act on it; each
 * name maps to the id from loading and the id of its latest playback. Effect volume follows the
 * device's music stream volume. free releases both players, after which play, stop, pause and
 * resume do nothing.
 */
package com.telledor.sgl;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class SGLSoundManager {

	private Context context = null;

	private SoundPool soundPool = null;

	private AudioManager audioManager = null;

	private MediaPlayer musicPlayer = null;

	private HashMap<String, SGLSoundId> sounds = new HashMap<String, SGLSoundId>();

	public boolean soundEnabled = true;

	public boolean musicEnabled = true;
	
	public SGLSoundManager(Context context) {
		this.context= context;
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void put(String name) {
		SGLSoundId id = new SGLSoundId();
		id.loadId = soundPool.load(context, SGLUtils.getSoundIdByName(context, name), 1);
		sounds.put(name, id);
	}

	public boolean contains(String name) {
		return sounds.containsKey(name);
	}

	public void play(String name) {
		play(name, 1f, 0);
	}

	public void play(String name, float speed) {
		play(name, speed, 0);
	}

	public void loop(String name, int maxLoops) {
		play(name, 1f, maxLoops);
	}

	public void play(String name, float speed, int maxLoops) {	
		if (soundPool != null) {
			if (soundEnabled && contains(name)) {
				// The ratio of current to maximum music volume, e.g. 7 of 15 gives about 0.47; per
				// SoundPool, maxLoops 0 plays once and -1 loops until stopped.
				float streamVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Only the newest stream id is kept, so stop halts just the most recent playback
				// of this name.
				sounds.get(name).playId = soundPool.play(sounds.get(name).loadId, streamVolume, streamVolume, 1, maxLoops, speed);
			}
		}
	}
	
	public void stop(String name) {
		if (soundPool != null) {
			if (contains(name)) {
				soundPool.stop(sounds.get(name).playId);
			}
		}
	}

	public void pause() {
		if (soundPool != null) {
			soundPool.autoPause();
		}
		
	}
	
	public void resume() {
		if (soundPool != null) {
			soundPool.autoResume();
		}
		
	}

	public void playMusic(int resId) {
		if (musicEnabled) {
			// Stopping first leaves at most one player; with music disabled, a track that is
			// already playing keeps going.
			stopMusic();
			musicPlayer = MediaPlayer.create(context, resId);
			musicPlayer.setVolume(0.7F, 0.7F);
			musicPlayer.setLooping(true);
			musicPlayer.start();
		}
	}

	public boolean musicPlaying() {
		// True while a player exists, even when it has been paused by pauseMusic.
		if (musicPlayer != null) {
			return true;
		} else {
			return false;
		}
	}

	public void pauseMusic() {
		if (musicPlayer != null) {
			// Works as a toggle: calling it on a paused track resumes it.
			if (musicPlayer.isPlaying()) {
				musicPlayer.pause();
			} else {
				musicPlayer.start();
			}
		}
	}

	public void stopMusic() {
		if (musicPlayer != null) {
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
			System.gc();
		}
	}

	public void free() {
		pause();
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		stopMusic();		
		System.gc();
	}
	
	private class SGLSoundId {
		public int loadId = -1;
		public int playId = -1;
	}

}
