package com.evlelor.psf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Short sound effects on a SoundPool, each kept under the index it was added with.
 */
public class SoundManager {

	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private AudioManager audioManager;
	private Context context;

	/**
	 * Must run before addSound or playSound, since every field stays null until then.
	 */
	public void initSounds(Context context) {
		this.context = context;
		// At most 4 sounds play at once.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<Integer, Integer>();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void addSound(int index, int soundId) {
		// SoundPool loads in the background. A play that comes before loading ends can be silent.
		soundPoolMap.put(index, soundPool.load(context, soundId, 1));
	}

	public void playSound(int index) {
		// plays at the music stream's current volume
		float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// An index never added gives null here, and unboxing it throws NullPointerException.
		soundPool.play(soundPoolMap.get(index), volume, volume, 1, 0, 1f);
	}
}
