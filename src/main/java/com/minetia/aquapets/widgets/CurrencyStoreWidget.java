/*
 * Declares a currency store row as a plain View whose setters write numbers, text and an icon into
 * child view fields. The class itself creates no child views and lays none out, since onLayout is
 * empty. A click only logs the name of the RodData held in theRod.
 */
package com.minetia.aquapets.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.game.RodData;
import com.minetia.aquapets.utilities.BPDebug;

public class CurrencyStoreWidget extends View implements View.OnClickListener {

	private ImageView costIcon;
	private TextView currencyAmount;

	RelativeLayout levelView;
	private TextView currencyNum;
	RodData theRod;
	private TextView blurbText;
	private ImageView ownedMark;
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b){}
	public void onClick(View v) {
		BPDebug.log("ROD BUY CLICKED "+theRod.name);
	}

	/**
	 * Writes the number as decimal text.
	 */
	public void setCurrencyNum(int num) {
		currencyNum.setText(""+num);
	}
	public void setCurrencyAmount(String num) {
		currencyAmount.setText(num);
	}

	public void setCurrencyBlurb(String blurb) {
		blurbText.setText(blurb);
	}
	public void setIcon(int resourceId) {
		costIcon.setImageResource(resourceId);
	}
	public CurrencyStoreWidget(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	public CurrencyStoreWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CurrencyStoreWidget(Context context) {
		super(context);
	}

}
