/*
 * Wraps one MediaPlayer for background music. create builds it from a resource, releasing any
 * earlier player first, and every other call does nothing while no player exists.
 */
package com.minetia.aquapets.game;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;

import com.minetia.aquapets.utilities.BPDebug;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class BPMusicPlayer
{
	private MediaPlayer musicPlayer;

	public void create(Context c, int resourceID)
	{
		if (musicPlayer != null)
		{
			musicPlayer.release();
		}
		
		BPDebug.log("CREATE MUSIC PLAYER===================");
		musicPlayer = null;
		// MediaPlayer.create returns null when it fails, which leaves this object inert and is
		// reported with the device model below.
		musicPlayer = MediaPlayer.create(c.getApplicationContext(), resourceID);
		if (musicPlayer == null)
		{
			HashMap<String, String> flurryParams = new HashMap<String, String>();
			flurryParams.put("DEVICE_NAME", Build.MODEL);
			FlurryAgent.onError("ERROR:", "MUSIC CREATE FAILED " + Build.MODEL, "MUSIC_ERROR");
		}
	}

	public void start()
	{
		// Same as play(); both names start playback.
		play();
	}

	public void play()
	{
		BPDebug.log("PLAY MUSIC? =======" + musicPlayer);
		if (musicPlayer != null)
		{
			musicPlayer.start();
		}
	}

	public void setLooping(Boolean loop)
	{
		if (musicPlayer != null)
		{
			musicPlayer.setLooping(loop);
		}
	}

	public void setVolume(float leftV, float rightV)
	{
		if (musicPlayer != null)
		{
			musicPlayer.setVolume(leftV, rightV);
		}
	}

	public void pause()
	{
		if (musicPlayer != null)
		{
			musicPlayer.pause();
		}
	}

	public void release()
	{
		if (musicPlayer != null)
		{
			musicPlayer.release();
		}
		// Cleared so later calls do nothing until create() runs again.
		musicPlayer = null;
	}
}
