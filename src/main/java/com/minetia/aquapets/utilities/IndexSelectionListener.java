/*
 * Callback asked to play the sound registered under an index.
 */
package com.minetia.aquapets.utilities;

public interface IndexSelectionListener {
	public void playSound(int index);
}
