/*
 * Loads the game's sound effects off the UI thread at startup, then tells the application that
 * startup is finished. doInBackground initializes the application's SoundManager, which builds a
 * fresh SoundPool, and registers each raw resource under a fixed index. onPostExecute runs on the
 * UI thread once loading returns and calls onStartupFinished. Progress updates are routed to
 * updateProgress, whose body is empty.
 */
package com.minetia.aquapets.utilities;

import android.os.AsyncTask;

import com.minetia.aquapets.R;

class SoundLoadTask extends AsyncTask<Object, Integer, Object> {

		final BPApplication application;
		
		SoundLoadTask(BPApplication application) {
			this.application = application;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
		
			updateProgress(values);
		}
		
		@Override
		protected Object doInBackground(Object... obj) {
			
			// init must run before any loadSound, because it creates the pool and the index map
			// that loadSound writes into.
			this.application.soundManager.init(this.application.getApplicationContext());
			// Indices here run from 4 to 28, and SoundManager.playSound does nothing for an index
			// not registered.
			this.application.soundManager.loadSound(4, R.raw.event_achievement_reached);
			this.application.soundManager.loadSound(5, R.raw.event_button_tap);
			this.application.soundManager.loadSound(6, R.raw.event_button_tap2);
			this.application.soundManager.loadSound(7, R.raw.event_fail);
			this.application.soundManager.loadSound(8, R.raw.event_gift_claimed);
			this.application.soundManager.loadSound(9, R.raw.event_hooked);
			this.application.soundManager.loadSound(10, R.raw.event_item_purchased);
			this.application.soundManager.loadSound(11, R.raw.event_item_sold);
			this.application.soundManager.loadSound(12, R.raw.event_level_up);
			this.application.soundManager.loadSound(13, R.raw.event_pull_minigame_end_good);
			this.application.soundManager.loadSound(14, R.raw.event_pull_minigame_end_excellent);
			this.application.soundManager.loadSound(15, R.raw.event_pull_minigame_end_amazing);
			this.application.soundManager.loadSound(16, R.raw.event_pull_minigame_end_perfect);
			this.application.soundManager.loadSound(17, R.raw.event_success_common);
			this.application.soundManager.loadSound(18, R.raw.event_success_uncommon);
			this.application.soundManager.loadSound(19, R.raw.event_success_rare);
			this.application.soundManager.loadSound(20, R.raw.event_success_rare);
			this.application.soundManager.loadSound(21, R.raw.event_throw_minigame_end_good);
			this.application.soundManager.loadSound(22, R.raw.event_throw_minigame_end_excellent);
			this.application.soundManager.loadSound(23, R.raw.event_throw_minigame_end_amazing);
			this.application.soundManager.loadSound(24, R.raw.event_throw_minigame_end_perfect);
			this.application.soundManager.loadSound(25, R.raw.event_wait_bite);
			this.application.soundManager.loadSound(26, R.raw.event_wait_nibble);
			this.application.soundManager.loadSound(27, R.raw.reel_reeling_in);
			this.application.soundManager.loadSound(28, R.raw.reel_spinning_out);
			
			
			return null;
		}
		
		protected void updateProgress(Integer... n) {
			
		}
		
		@Override
		protected void onPostExecute(Object obj) {
			// AsyncTask calls this only after doInBackground returns normally, so an exception
			// during loading skips onStartupFinished.
			Logger.logInfo("Post Execute", new Object[0]);
			this.application.onStartupFinished();
		}
	}
