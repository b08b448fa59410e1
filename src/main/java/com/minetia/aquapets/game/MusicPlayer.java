/*
 * Wraps a single Android MediaPlayer for music. prepare creates it from a resource, and stop or
 * the next prepare releases it. Every playback call is ignored while no player exists. That covers
 * calls made before prepare, after stop, or after MediaPlayer.create returned null.
 */
package com.minetia.aquapets.game;

import android.content.Context;
import android.media.MediaPlayer;

import com.minetia.aquapets.utilities.Logger;

public class MusicPlayer 
{	private MediaPlayer player;
	
	/**
	 * Releases any earlier player first so only one is held; the application context keeps the
	 * player from holding a reference to an activity.
	 */
	public void prepare(Context pContext, int pResourceId)
	{	if (player != null)
		{	player.release();
		}//if
		Logger.logInfo("CREATE MUSIC PLAYER===================", new Object[0]);
		player = null;
		player = MediaPlayer.create(pContext.getApplicationContext(), pResourceId);
	}//prepare
	
	public void play()
	{	this.startPlayback();
	}//play
	
	public void startPlayback()
	{	Logger.logInfo("PLAY MUSIC? ======="+player, new Object[0]);
		
		if ( player != null )
		{	player.start();
		}//if
	}//startPlayback
	
	public void setLooping(Boolean pValue)
	{	if ( player != null )
		{	player.setLooping(pValue);
		}//if
	}//setLooping
	
	public void setVolume(float pLeftVolume, float pRightVolume)
	{	if ( player != null )
		{	player.setVolume(pLeftVolume, pRightVolume);
		}//if
	}//setVolume
	
	public void pause()
	{	if ( player != null )
		{	player.pause();
		}//if
	}//pause
	
	/**
	 * Releasing frees the native player, and the null field means play does nothing until prepare
	 * is called again.
	 */
	public void stop()
	{	if ( player != null )
		{	player.release();
		}//if
		player = null;
	}//stop
	
}//MusicPlayer
