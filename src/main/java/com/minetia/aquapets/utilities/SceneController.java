/*
 * Lifecycle listener that also handles friend requests, gifting, opening a tank wall and
 * requesting a random tank.
 */
package com.minetia.aquapets.utilities;

public interface SceneController extends LifecycleListener {
	public void sendFriendRequest();
	public void openGifting();
	public void openTankWall(boolean isSelf, boolean isFriend);
	public void requestRandomTank();
}
