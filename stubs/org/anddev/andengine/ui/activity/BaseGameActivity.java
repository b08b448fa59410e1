// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: ui.activity.BaseGameActivity (load cycle, render view, touch). It draws nothing.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public abstract class BaseGameActivity extends Activity {
	private org.anddev.andengine.c.a_2 gameEngine;
	private View renderView;
	private boolean gameLoaded;

	/** On load engine. */
	public abstract org.anddev.andengine.c.a_2 b_();

	/** On load resources. */
	public abstract void a();

	/** On load scene. */
	public abstract org.anddev.andengine.d.c.b b();

	/** On load complete. */
	public abstract void c();

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		gameEngine = b_();
		renderView = new View(this);
		renderView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gameEngine.onTouch(event, v.getWidth(), v.getHeight());
			}
		});
		setContentView(renderView);
	}

	/** The first resume loads resources and the scene, then the engine runs while resumed. */
	@Override
	protected void onResume() {
		super.onResume();
		if (!gameLoaded) {
			gameLoaded = true;
			a();
			gameEngine.setScene(b());
			c();
		}
		gameEngine.resumeGame();
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameEngine.pauseGame();
	}

	public org.anddev.andengine.c.a_2 getEngine() {
		return gameEngine;
	}

	public View getRenderView() {
		return renderView;
	}
}
