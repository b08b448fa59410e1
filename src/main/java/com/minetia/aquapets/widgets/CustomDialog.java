/*
 * A Dialog whose views are held in package-private fields and filled through setters: texts, a
 * close button, positive and negative buttons, an input field and a background image. Button and
 * input clicks go to DialogInterface.OnClickListener callbacks with the dialog itself and the
 * legacy BUTTON1, BUTTON2 or BUTTON3 constant, while a click on the close button or content view
 * dismisses it. Most setters dereference their view field directly, so that field must hold a view
 * first; the button and input setters do nothing while theirs is null.
 */
package com.minetia.aquapets.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.utilities.Logger;

public class CustomDialog extends Dialog implements android.view.View.OnClickListener 
{
	DialogInterface.OnClickListener firstOptionListener;
	DialogInterface.OnClickListener secondOptionListener;	
	DialogInterface.OnClickListener thirdOptionListener;
	DialogInterface.OnClickListener fourthOptionListener;	
	DialogInterface.OnClickListener fifthOptionListener;
	DialogInterface.OnClickListener sixthOptionListener;	
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	DialogInterface.OnClickListener neutralListener;
	/**
	 * Lets the anonymous listeners pass the dialog as the DialogInterface argument, where this
	 * would be the listener itself.
	 */
	CustomDialog self = this;
	
	ImageView backgroundImage;
	ImageView closeButton;
	View contentView;
	RelativeLayout leftPanel;	
	RelativeLayout rightPanel;
	RelativeLayout bottomPanel;
	RelativeLayout contentLayout;
	ImageView iconImage;
	
	TextView messageText;
	TextView titleText;
	TextView detailText;
	EditText inputField;
	
	ImageView topImage;
	ImageView middleImage;
	
	Button negativeButton;
	Button positiveButton;

	public CustomDialog(Context context, int theme) 
	{
        super(context, theme);
    }

	/**
	 * Handles the close button and, when that is hidden, the content view; a click on either
	 * dismisses the dialog.
	 */
	@Override
	public void onClick(View v) 
	{
		Logger.logInfo("DISMISSING DIALOG");
		dismiss();
	}
	
	public void setMessageText(String messageText)
	{
		this.messageText.setText(messageText);
	}
	
	public void setMessageColor(int color)
	{
		messageText.setTextColor(color);
	}
	
	public void setTitleText(String titleText)
	{
		this.titleText.setText(titleText);
	}
	
	public void setTitleColor(int color)
	{
		titleText.setTextColor(color);
	}
	
	public void setDetailText(String detailText)
	{
		this.detailText.setText(detailText);
	}
	
	public void setCloseButtonVisible(boolean visible)
	{
		if(visible)
		{
			closeButton.setOnClickListener(this);
			closeButton.setVisibility(View.VISIBLE);
		}
		else
		{
			contentView.setOnClickListener(this);
			closeButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A null text makes the button invisible but keeps its layout space and leaves its earlier
	 * text and click handler in place. The handler reads negativeListener at click time, so the
	 * latest listener passed is the one called.
	 */
	public void setNegativeButton(String text, OnClickListener listener)
	{
		if(negativeButton != null)
		{
			if(text == null)
				negativeButton.setVisibility(View.INVISIBLE);
			else
			{
				negativeButton.setVisibility(View.VISIBLE);
				negativeButton.setText(text);
				negativeListener = listener;
				if(listener != null)
				{
					negativeButton.setOnClickListener(new Button.OnClickListener() 
					{
						public void onClick(View v) 
						{
							negativeListener.onClick(self, DialogInterface.BUTTON2);
						}
					});
				}
				else
				{
					negativeButton.setOnClickListener(null);
				}
			}
		}
	}
		
	public void setPositiveButton(String text, OnClickListener listener)
	{
		if(positiveButton != null)
		{
			if(text == null)
				positiveButton.setVisibility(View.INVISIBLE);
			else
			{
				positiveButton.setVisibility(View.VISIBLE);
				positiveButton.setText(text);
				positiveListener = listener;
				if(listener != null)
				{
					positiveButton.setOnClickListener(new Button.OnClickListener() 
					{
						public void onClick(View v) 
						{
							positiveListener.onClick(self, DialogInterface.BUTTON1);
						}
					});
				}
				else
				{
					positiveButton.setOnClickListener(null);
				}
			}
		}
	}
	
	public void setInputText(String text, OnClickListener listener)
	{
		if(inputField != null)
		{
			// The text is parsed as HTML inside small italic tags and grayed so it reads like a
			// hint; a click clears it before the neutral listener runs.
			inputField.setText(Html.fromHtml("<small><i>" + text + "</i></small>"));
			inputField.setTextColor(Color.GRAY);
			neutralListener = listener;
			if(listener != null)
			{
				inputField.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v) 
					{
						inputField.setText("");
						neutralListener.onClick(self, DialogInterface.BUTTON3);
					}
				});
			}
		}
	}
	
	public String getInputText()
	{
		return inputField.getText().toString();
	}
	
	/**
	 * Set as the view's background rather than its image, and setImageSize measures that
	 * background.
	 */
	public void setBackgroundImage(Drawable backgroundDrawable)
	{
		backgroundDrawable.setColorFilter(null);
		backgroundImage.setColorFilter(null);
		backgroundImage.setBackgroundDrawable(backgroundDrawable);
	}
		
	public void setContentVisible(boolean visible)
	{
		if(visible)
			contentLayout.setVisibility(View.GONE);
		else
			contentLayout.setVisibility(View.VISIBLE);
	}
		
	public void setIconVisible(Boolean visible)
	{
		if(visible)
			iconImage.setVisibility(View.VISIBLE);
		else
			iconImage.setVisibility(View.GONE);
	}
	
	/**
	 * Sets the longer side to size and scales the other to keep the ratio: a background 100 wide
	 * and 200 high with size 300 gives a minimum of 150 by 300. Multiplying before dividing limits
	 * integer truncation. A background must be set first.
	 */
	public void setImageSize(int size)
	{
		int height = backgroundImage.getBackground().getIntrinsicHeight();
		int width = backgroundImage.getBackground().getIntrinsicWidth();
		
		if(height > width)
		{
			backgroundImage.setMinimumWidth(size * width/height);
			backgroundImage.setMinimumHeight(size);
		}
		else
		{
			backgroundImage.setMinimumWidth(size);
			backgroundImage.setMinimumHeight(size * height/width);
		}
	}
}
