/*
 * Loads the fisherman's six frame animations off the UI thread and hands control back to the main
 * menu once they are ready. setReferences stores weak references to a context and the
 * GameMainMenuActivity. doInBackground fills fishermanFrames slots 0 to 5 from drawable resources,
 * setting each slot's frame timing and looping mode. onPostExecute then asks the activity, if it
 * still exists, to reset its fisherman animation. If the activity is gone when the task starts,
 * nothing is loaded.
 */
package com.minetia.aquapets.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.minetia.aquapets.R;

import java.lang.ref.WeakReference;

class AnimationLoadTask extends AsyncTask<Object, Integer, Object> {

	/**
	 * Held weakly so the task does not keep the context alive; it is read only in doInBackground.
	 */
	WeakReference<Context> contextRef;
	/**
	 * Must be called before execute. The context is dereferenced below without a check, and
	 * fishermanFrames must already hold at least six animations.
	 */
	public void setReferences(Context context, GameMainMenuActivity activity)
	{
		contextRef =  new WeakReference<Context>(context);
		activityRef =  new WeakReference<GameMainMenuActivity>(activity);
	}
	/**
	 * Read at the start of doInBackground and again in onPostExecute, and either read may find the
	 * activity gone.
	 */
	WeakReference<GameMainMenuActivity> activityRef;


	@Override
	protected Object doInBackground (Object... params)
	{
		// The strong local reference keeps the activity alive for the rest of this run, so its
		// frame arrays cannot be collected partway through loading.
		GameMainMenuActivity activity = activityRef.get();
		if(activity == null)
		{
			return null;
		}
		Resources res =  contextRef.get().getResources();



		// Slot 0 gets nine idle frames at 500 ms each, a 4.5 second cycle that loops because
		// oneShot is false.
		activity.fishermanFrames[0].addFrame(res.getDrawable(R.drawable.anim_idle01), 500);
		activity.fishermanFrames[0].addFrame(res.getDrawable(R.drawable.anim_idle02), 500);
		activity.fishermanFrames[0].addFrame(res.getDrawable(R.drawable.anim_idle03), 500);
		activity.fishermanFrames[0].addFrame(res.getDrawable(R.drawable.anim_idle04), 500);
		activity.fishermanFrames[0].addFrame(res.getDrawable(R.drawable.anim_idle05), 500);
		activity.fishermanFrames[0].addFrame(res.getDrawable(R.drawable.anim_idle06), 500);
		activity.fishermanFrames[0].addFrame(res.getDrawable(R.drawable.anim_idle07), 500);
		activity.fishermanFrames[0].addFrame(res.getDrawable(R.drawable.anim_idle08), 500);
		activity.fishermanFrames[0].addFrame(res.getDrawable(R.drawable.anim_idle09), 500);
		activity.fishermanFrames[0].setOneShot(false);

		// Slot 1 gets eleven throwing frames at 80 ms each, 880 ms in all, played once.
		activity.fishermanFrames[1].addFrame(res.getDrawable(R.drawable.anim_throwing01), 80);
		activity.fishermanFrames[1].addFrame(res.getDrawable(R.drawable.anim_throwing02), 80);
		activity.fishermanFrames[1].addFrame(res.getDrawable(R.drawable.anim_throwing03), 80);
		activity.fishermanFrames[1].addFrame(res.getDrawable(R.drawable.anim_throwing04), 80);
		activity.fishermanFrames[1].addFrame(res.getDrawable(R.drawable.anim_throwing05), 80);
		activity.fishermanFrames[1].addFrame(res.getDrawable(R.drawable.anim_throwing06), 80);
		activity.fishermanFrames[1].addFrame(res.getDrawable(R.drawable.anim_throwing07), 80);
		activity.fishermanFrames[1].addFrame(res.getDrawable(R.drawable.anim_throwing08), 80);
		activity.fishermanFrames[1].addFrame(res.getDrawable(R.drawable.anim_throwing09), 80);
		activity.fishermanFrames[1].addFrame(res.getDrawable(R.drawable.anim_throwing10), 80);
		activity.fishermanFrames[1].addFrame(res.getDrawable(R.drawable.anim_throwing11), 80);
		activity.fishermanFrames[1].setOneShot(true);

		// Slot 2 gets five waiting frames at 200 ms each, a one second loop.
		activity.fishermanFrames[2].addFrame(res.getDrawable(R.drawable.anim_waiting01), 200);
		activity.fishermanFrames[2].addFrame(res.getDrawable(R.drawable.anim_waiting02), 200);
		activity.fishermanFrames[2].addFrame(res.getDrawable(R.drawable.anim_waiting03), 200);
		activity.fishermanFrames[2].addFrame(res.getDrawable(R.drawable.anim_waiting04), 200);
		activity.fishermanFrames[2].addFrame(res.getDrawable(R.drawable.anim_waiting05), 200);
		activity.fishermanFrames[2].setOneShot(false);

		// Slot 3 gets five nibble frames at 100 ms each, half a second, played once.
		activity.fishermanFrames[3].addFrame(res.getDrawable(R.drawable.anim_nibble01), 100);
		activity.fishermanFrames[3].addFrame(res.getDrawable(R.drawable.anim_nibble02), 100);
		activity.fishermanFrames[3].addFrame(res.getDrawable(R.drawable.anim_nibble03), 100);
		activity.fishermanFrames[3].addFrame(res.getDrawable(R.drawable.anim_nibble04), 100);
		activity.fishermanFrames[3].addFrame(res.getDrawable(R.drawable.anim_nibble05), 100);
		activity.fishermanFrames[3].setOneShot(true);

		// The five bite drawables are fetched once and reused, so the loop below adds the same
		// drawable objects several times.
		Drawable frame1 = res.getDrawable(R.drawable.anim_bite01);
		Drawable frame2 = res.getDrawable(R.drawable.anim_bite02);
		Drawable frame3 = res.getDrawable(R.drawable.anim_bite03);
		Drawable frame4 = res.getDrawable(R.drawable.anim_bite04);
		Drawable frame5 = res.getDrawable(R.drawable.anim_bite05);

		// Four passes of five frames give slot 4 twenty frames at 100 ms each, a two second
		// animation played once.
		for(int i = 0; i < 4; i++)
		{
			activity.fishermanFrames[4].addFrame(frame1, 100);
			activity.fishermanFrames[4].addFrame(frame2, 100);
			activity.fishermanFrames[4].addFrame(frame3, 100);
			activity.fishermanFrames[4].addFrame(frame4, 100);
			activity.fishermanFrames[4].addFrame(frame5, 100);
		}
		activity.fishermanFrames[4].setOneShot(true);

		// Slot 5 gets eight pulling frames at 100 ms each, an 800 ms loop.
		activity.fishermanFrames[5].addFrame(res.getDrawable(R.drawable.anim_pulling01), 100);
		activity.fishermanFrames[5].addFrame(res.getDrawable(R.drawable.anim_pulling02), 100);
		activity.fishermanFrames[5].addFrame(res.getDrawable(R.drawable.anim_pulling03), 100);
		activity.fishermanFrames[5].addFrame(res.getDrawable(R.drawable.anim_pulling04), 100);
		activity.fishermanFrames[5].addFrame(res.getDrawable(R.drawable.anim_pulling05), 100);
		activity.fishermanFrames[5].addFrame(res.getDrawable(R.drawable.anim_pulling06), 100);
		activity.fishermanFrames[5].addFrame(res.getDrawable(R.drawable.anim_pulling07), 100);
		activity.fishermanFrames[5].addFrame(res.getDrawable(R.drawable.anim_pulling08), 100);
		activity.fishermanFrames[5].setOneShot(false);
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread after loading; the reset is skipped if the activity has been
		// collected in the meantime.
		GameMainMenuActivity activity = activityRef.get();
		if(activity != null)
			activity.resetFishermanAnimation();
	}

}
