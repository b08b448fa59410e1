package com.minetia.aquapets.utilities;

public interface IndexSelectionListener {
	public void onIndexSelected(int index);
}
