package com.minetia.aquapets.utilities;

/**
 * Takes display and sound settings on top of IntMapSource.
 */
public interface SettingsListener extends IntMapSource
{
	public void setTitleText(String title);
	public void setSubtitleText(String subtitle);
	public void setTextSize(int size);
	public void setTitleVisible(boolean visible);
	public void setSoundEnabled(boolean enabled);
}
