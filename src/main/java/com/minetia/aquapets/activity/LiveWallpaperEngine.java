/*
 * Forwards wallpaper lifecycle and input to the owning LiveWallpaperActivity. Tap and drop
 * commands go to onTap and onDrop, resume and pause start and stop the game and its timers, and
 * offset changes go to an optional BoundsListener. Touch is turned off, so taps arrive only as
 * wallpaper commands.
 */
package com.minetia.aquapets.activity;

import android.app.WallpaperManager;
import android.os.Bundle;

import com.minetia.aquapets.utilities.BoundsListener;
import com.minetia.aquapets.utilities.Logger;

/** The Class LiveWallpaperEngine. */
public class LiveWallpaperEngine extends WallpaperEngineBase
{

	/** The activity. */
	final LiveWallpaperActivity activity;

	/** The scene. */
	private org.anddev.andengine.f.f.j scene;

	/** The offsets listener. */
	private BoundsListener offsetsListener = null;

	/**
	 * Instantiates a new live wallpaper engine.
	 * 
	 * @param activity
	 *            the activity
	 * @param pOffsetsListener
	 *            the offsets listener
	 */
	public LiveWallpaperEngine(LiveWallpaperActivity activity, BoundsListener pOffsetsListener)
	{
		super(activity);
		this.activity = activity;
		// Touch input is disabled; tap input arrives through onCommand instead.
		setTouchEnabled(false);
		scene = new org.anddev.andengine.f.f.j(activity.gameEngine);
		setScene(scene);
		setRenderMode(1);
		offsetsListener = pOffsetsListener;
	}

	@Override
	public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested)
	{
		// Actions other than tap and drop get no handling here, and the base result is returned
		// for every action.
		if (action.equals(WallpaperManager.COMMAND_TAP))
		{
			activity.onTap(x, y);
		}
		else if (action.equals(WallpaperManager.COMMAND_DROP))
		{
			activity.onDrop(x, y);
		}

		return super.onCommand(action, x, y, z, extras, resultRequested);
	}

	@Override
	public void onResume()
	{
		// The base engine resumes first, then the game and its timers.
		super.onResume();
		activity.getGameEngine().resumeGame();
		activity.startTimers();
		Logger.logInfo("LIVE WALLPAPER RESUME");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		activity.getGameEngine().pauseGame();
		activity.stopTimers();
		Logger.logInfo("LIVE WALLPAPER PAUSE");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (scene != null)
		{
		}
		// The scene reference is dropped when the engine is destroyed.
		scene = null;
		Logger.logInfo("LIVE WALLPAPER DESTROY");
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
	{
		super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		// Without a listener the offsets reach only the base class.
		if (offsetsListener != null)
		{
			offsetsListener.onBoundsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}
	}

}
