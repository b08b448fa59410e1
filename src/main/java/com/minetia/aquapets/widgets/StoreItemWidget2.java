/*
 * Builds a store row for a FoodItem. The left icon stack holds a blue square, the food icon, a
 * checkmark when this is the player's current food, and a sale badge when the item is on sale.
 * Beside it are the name and a price line of currency icon plus amount, and a buy button is pinned
 * to the right. For items on sale, a red strike line is drawn inside the price box and food.cost
 * is shown as a second amount after it. setSelected drives only the checkmark, and
 * setBuyButtonHidden drives the buy button and the sale extras.
 */
package com.minetia.aquapets.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.FoodItem;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

/** 
 * Store row for a food item: icon, name, price and buy button.
 */
public class StoreItemWidget2 extends RelativeLayout {
	private ImageView fishImage;
	private RelativeLayout iconLayout;
	private TextView nameText;
	private TextView priceText;
	private RelativeLayout buyLayout;
	private ImageView buttonBackground;
	private TextView buyText;
	private ImageView saleIcon;
	private ImageView currencyIcon;
	private TextView oldPriceText;
	private ImageView checkmark;
	private ImageView icon;
	
	
	/**
	 * The FoodItem shown; it is set once in the constructor.
	 */
	public FoodItem storeItem;

    public ImageView getIcon(){
        return icon;
    }

    public ImageView getButtonBackground(){return buttonBackground;}


    /**
     * Overrides View.setSelected without calling super, so the view's own selected state stays
     * unchanged and the call only shows or hides the checkmark.
     */
    @Override
    public void setSelected (boolean selected){

        if(selected)
        {
            checkmark.setVisibility(View.VISIBLE);
        }
        else
        {
            checkmark.setVisibility(View.INVISIBLE);

        }

    }

    public void setBuyButtonHidden (boolean hidden){

        // Hiding also hides the second price, the strike line and the sale badge. The first two
        // are null-checked because only sale items create them. Showing again restores the buy
        // button alone.
        if(hidden)
        {
            buyLayout.setVisibility(View.INVISIBLE);
            if(oldPriceText != null) {oldPriceText.setVisibility(View.INVISIBLE);}
            if(strikeLine != null) {strikeLine.setVisibility(View.INVISIBLE);}
            if(saleIcon != null) {saleIcon.setVisibility(View.INVISIBLE);}
        }
        else
        {
            buyLayout.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Created only in the on-sale branch of the constructor; otherwise it stays null.
     */
    private ImageView strikeLine;

	public StoreItemWidget2 (Context context, FoodItem food, PlayerData playerData, int position){
	    super(context);


        this.storeItem = food;

		// A failure anywhere in the try is only logged, and the row keeps whatever views were
		// added before it. Fields set after that point stay null, so setSelected or
		// setBuyButtonHidden would then throw.
		try {
            Resources res = context.getResources();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            //set buy button layout
            buyLayout = new RelativeLayout(context);
            // Position-offset ids, 700000 plus position here and 600000 plus position for
            // iconLayout, keep these containers apart from the small fixed ids of the row's other
            // children.
            buyLayout.setId(700000 + position);

            //set buy button background
            buttonBackground = new ImageView(context);
            buttonBackground.setBackgroundDrawable(res.getDrawable(R.drawable.button_buy_or_sell));
            buttonBackground.setId(7000);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            buyLayout.addView(buttonBackground, params);


            //rule for text on buy button
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params2.addRule(RelativeLayout.CENTER_VERTICAL);

            //set text on buy button
            buyText = new TextView(context);
            buyText.setTypeface(BPApplication.getWonkersFont());
            buyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.standard_buyText_font_size));
            buyText.setTextColor(Color.WHITE);
            buyText.setText(res.getString(R.string.button_buy));
            buyLayout.addView(buyText, params2);

                    //add buy button to screen
            RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params9.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params9.addRule(RelativeLayout.CENTER_VERTICAL);
            // Pinned to the right edge, and the centre rules keep it vertically centred in the
            // row.
            params9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            addView(buyLayout, params9);


            //MAIN ICON
            iconLayout = new RelativeLayout(context);
            iconLayout.setId(600000 + position);
            LayoutParams params3 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params3.addRule(RelativeLayout.ALIGN_LEFT);
            params3.addRule(RelativeLayout.CENTER_VERTICAL);

            //blue shop square icon
            icon = new ImageView(context);
            icon.setImageResource(R.drawable.icon_blue_shop_square);
            icon.setId(6000);
            iconLayout.addView(icon, params3);

                    //food icon
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params4.addRule(RelativeLayout.CENTER_VERTICAL);

            fishImage = new ImageView(context);

            // The food icon is looked up by name through getIdentifier, which gives 0 when no
            // drawable matches; no fallback image is chosen here.
            fishImage.setImageResource(res.getIdentifier(food.icon, "drawable", context.getPackageName()));
            iconLayout.addView(fishImage, params4);



            //if the player currently has this food selected
                //put check mark over icon
            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Puts the checkmark on the bottom-right corner of the blue square, whose id 6000 is
            // looked up among iconLayout's children.
            params5.addRule(RelativeLayout.ALIGN_RIGHT, icon.getId());
            params5.addRule(RelativeLayout.ALIGN_BOTTOM, icon.getId());



            checkmark = new ImageView(context);

            checkmark.setImageResource(R.drawable.icon_checkmark);
            checkmark.setId(5011);


            // The checkmark starts visible and is hidden when the player has no current food or
            // its id differs from food.id, ignoring case. The null test comes first, so
            // equalsIgnoreCase is never called on null.
            if(playerData.getCurrentFood() == null || !playerData.getCurrentFood().equalsIgnoreCase(food.id))
            {
                checkmark.setVisibility(View.INVISIBLE);
            }

            iconLayout.addView(checkmark,params5);

            //add iconLayout to screen
            RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params6.addRule(RelativeLayout.ALIGN_LEFT);
            params6.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(iconLayout, params6);


            //item name
            RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params7.addRule(RelativeLayout.ALIGN_TOP);
            params7.addRule(RelativeLayout.RIGHT_OF, iconLayout.getId());

            nameText = new TextView(context);
            nameText.setTypeface(BPApplication.getWonkersFont());
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.standard_itemName_font_size));
            nameText.setTextColor(Color.WHITE);
            nameText.setText(food.name);
            addView(nameText, params7);


            //currency icon
            RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params8.addRule(RelativeLayout.ALIGN_BOTTOM, iconLayout.getId());
            params8.addRule(RelativeLayout.RIGHT_OF, iconLayout.getId());
            // With ALIGN_BOTTOM, the bottom margin lifts the currency icon by
            // store_text_margin_bottom pixels above the icon stack's bottom edge.
            params8.setMargins(0,0,0, res.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));


            currencyIcon = new ImageView(context);

            // "pearls" in any letter case selects the pearl icon; every other currency value shows
            // the coin.
            if(food.costCurrency.equalsIgnoreCase("pearls"))
            {
                currencyIcon.setImageResource(R.drawable.icon_pearl_small);
            }
            else
            { currencyIcon.setImageResource(R.drawable.icon_coin);}

            currencyIcon.setId(5003);
            addView(currencyIcon, params8);


            //create price layout

            RelativeLayout.LayoutParams params44 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params44.addRule(RelativeLayout.ALIGN_BOTTOM, currencyIcon.getId());
            params44.addRule(RelativeLayout.RIGHT_OF, currencyIcon.getId());

            // Container for the price text and, on sale, the strike line laid over it. Its fixed
            // id 18141 is the anchor for the second price text.
            RelativeLayout bluelayout = new RelativeLayout(context);
            bluelayout.setId(18141);
            addView(bluelayout, params44);

            RelativeLayout.LayoutParams params45 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            //item currency amount
            priceText = new TextView(context);
            priceText.setTypeface(BPApplication.getWonkersFont());
            priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.widget_currency_amount_font_size));
            priceText.setTextColor(Color.BLACK);
            // The price box shows food.originalCost; the sale branch adds food.cost as a second
            // amount.
            priceText.setText(""+food.originalCost);
            bluelayout.addView(priceText, params45);


            //sale icon

            saleIcon = new ImageView(context);

            //if on sale
            if(food.onSale){

                final float STRIKE_PER_TEXT_WIDTH = res.getDimension(R.dimen.strikeThroughPerTextWidth);
                final int STRIKE_PER_TEXT_HEIGHT = (int)res.getDimension(R.dimen.strikeThroughPerTextHeight);

                // The strike width is the digit count of food.cost times the per-character
                // dimension, so a cost of 150 gives three times that width. The height is the
                // dimension truncated to whole pixels.
                RelativeLayout.LayoutParams strikeThroughParams = new LayoutParams((int) (String.valueOf(food.cost).length() * STRIKE_PER_TEXT_WIDTH), STRIKE_PER_TEXT_HEIGHT);
                strikeThroughParams.addRule(RelativeLayout.CENTER_VERTICAL);
                strikeLine = new ImageView(context);
                strikeLine.setBackgroundColor(Color.RED);
                // Added after priceText, so it is drawn over the amount and centred vertically
                // within bluelayout.
                bluelayout.addView(strikeLine, strikeThroughParams);

            	RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params10.addRule(RelativeLayout.ALIGN_LEFT, icon.getId());
                params10.addRule(RelativeLayout.ALIGN_TOP, icon.getId());


                saleIcon.setImageResource(R.drawable.sale_icon);
                // The sale badge is attached to iconLayout only on sale, aligned to the blue
                // square's top-left corner. Otherwise it is created but never added.
                iconLayout.addView(saleIcon,params10);
                saleIcon.setVisibility(View.VISIBLE);


                //sale price text


                RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params11.addRule(RelativeLayout.ALIGN_BOTTOM, bluelayout.getId());
                params11.addRule(RelativeLayout.RIGHT_OF, bluelayout.getId());

                oldPriceText = new TextView(context);
                oldPriceText.setTypeface(BPApplication.getWonkersFont());
                oldPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.widget_new_currency_amount_font_size));
                oldPriceText.setTextColor(Color.BLACK);
                // The leading space separates this amount from the price box it sits to the right
                // of.
                oldPriceText.setText(" " +food.cost);
                addView(oldPriceText, params11);
            }
            else
            {
                saleIcon.setVisibility(View.INVISIBLE);
            }
	    }
	    catch(Exception e){
	        Logger.logDebugException(e);
	        Logger.logInfo("FAILED TO CREATE ROD WIDGET");
	    }
	}


}
