package com.minetia.aquapets.utilities;

public interface SceneController extends LifecycleListener {
	public void onPause2();
	public void onStart2();
	public void setFlags(boolean camera, boolean bounds);
	public void refresh();
}
