/*
 * Wraps a SoundPool that plays short sounds by game index at the device's music volume. init must
 * come before loadSound and playSound. The enabled and context fields are static, so every
 * instance shares them.
 */
package com.minetia.aquapets.utilities;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundIds;
	private static boolean enabled;
	private AudioManager audioManager;
	private static Context context;
	
	public void init(Context context) {
		if (soundPool != null) {
			soundPool.release();
		}
		// At most three sounds play at once, all on the music stream.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap<Integer, Integer>();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		SoundManager.context = context;
	}
	
	public SoundManager(boolean enabled) {
		SoundManager.enabled = enabled;
	}
	
	public void loadSound(int index, int soundId) {
		soundIds.put(index, soundPool.load(context, soundId, 1));
	}
	
	public void playSound(int index) {
		if (soundIds.get(index) != null && enabled) {
			// Volume is the stream's current level divided by its maximum, so 7 of 15 gives about
			// 0.47 on both channels. The sound plays with priority 1, no loop and normal rate.
			float volume = ((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			soundPool.play(
					soundIds.get(index),
					volume,
				    volume,
				    1,
				    0,
				    1f);
		}
	}
	
	public void setEnabled(boolean enabled) {
		SoundManager.enabled = enabled;
	}
}
