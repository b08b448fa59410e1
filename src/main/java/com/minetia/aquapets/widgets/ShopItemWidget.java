/*
 * Builds one shop row for a Bait item entirely in code. The left side holds an icon stack: a
 * square frame, the item art, a new badge, a selected checkmark and the quantity held. The item
 * name sits to the right of that stack. A priced item also gets an optional required-level star, a
 * currency icon with price text, sale marks when on sale, and a buy button at the right edge. The
 * item with id "bait_icon_bug01" gets only a free label in place of these. Views are positioned by
 * RelativeLayout rules that point at each other's ids. Any exception during construction is caught
 * and logged, which leaves only the views added before the failure.
 */
package com.minetia.aquapets.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.Bait;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

public class ShopItemWidget extends RelativeLayout{
	public Bait item;
	private ImageView shopIcon;
	private ImageView itemImage;
	private ImageView newBadge;
	private ImageView selectedCheck;
	private TextView quantityText;
	private TextView priceText;
	private TextView salePriceText;
	private RelativeLayout iconLayout;
	private RelativeLayout buyLayout;
	
	private TextView nameText;
	/**
	 * Created only for priced items, and added to the row only when the required level is above 1.
	 */
	RelativeLayout levelLayout;
	private ImageView levelStar;
	private TextView levelText;
	private ImageView currencyIcon;
	
	/**
	 * Never assigned for the free item, so the getter below returns null for that row.
	 */
	private ImageView buyButtonBackground;
	private TextView buyText;
	
	private ImageView strikeLine;
	private ImageView saleIcon;
	
	public ImageView getShopIcon(){
		return shopIcon;
	}	
	
	/**
	 * @return the buyButtonBackground
	 */
	public ImageView getBuyButtonBackground() {
		// Exposed so a caller can reach the buy button image, for example to attach its own click
		// handling.
		return buyButtonBackground;
	}

	/**
	 * Does not call the superclass, so the only effect is on the checkmark: it is visible when the
	 * row is selected and invisible otherwise, while its space in the layout is kept.
	 */
	@Override
	public void setSelected(boolean selected){
		if(selected){
			selectedCheck.setVisibility(RelativeLayout.VISIBLE);
		}
		else{
			selectedCheck.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setQuantity(int number){
		// Concatenating with an empty string turns the number into its decimal text, so 12 shows
		// as "12".
		quantityText.setText(number + "");
	}
	
	/**
	 * index makes the two container ids differ between rows: index 3 gives 400003 for the buy
	 * layout and 300003 for the icon layout. The other fixed ids are the same in every row and are
	 * resolved only among siblings inside one widget. userData supplies the held quantity and the
	 * currently chosen bait.
	 */
	public ShopItemWidget(Context context, final Bait item, PlayerData userData, int index){
		super(context);
		
		this.item = item;
		
		try{
			Resources r = context.getResources();
			RelativeLayout.LayoutParams params;
			
			// The free item skips the buy button; every other id gets one.
			if(!item.id.equalsIgnoreCase("bait_icon_bug01")){		
				//Set up the buy button layout
				buyLayout = new RelativeLayout(context);
				buyLayout.setId(400000 + index);
				buyLayout.setSoundEffectsEnabled(false);				
				
				//Add in the buy button background
				buyButtonBackground = new ImageView(context);
				buyButtonBackground.setBackgroundDrawable(r.getDrawable(R.drawable.button_buy_or_sell));
				buyButtonBackground.setId(4000);
				buyButtonBackground.setSoundEffectsEnabled(false);
				
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				// The background and the text are both centered in buyLayout. The text is added
				// second, so it is drawn on top of the background.
				buyLayout.addView(buyButtonBackground, params);
				
				//Add in the buy text
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				
				buyText = new TextView(context);
				buyText.setTypeface(BPApplication.getWonkersFont());
				buyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimension(R.dimen.standard_buyText_font_size));
				buyText.setTextColor(0xffffffff);
				buyText.setText(r.getString(R.string.button_buy));
				
				buyLayout.addView(buyText, params);
				
				//Add the buy button layout to the display
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				// The buy button is centered vertically and pinned to the right edge of the row.
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								
				this.addView(buyLayout, params);
			}			
			
			//Set up the layout for the icons
			iconLayout = new RelativeLayout(context);
			iconLayout.setId(300000 + index);
			
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			
			iconLayout.setSoundEffectsEnabled(false);
			
			//Add the background item icon to the layout
			shopIcon = new ImageView(context);
			shopIcon.setImageResource(R.drawable.icon_blue_shop_square);
			shopIcon.setSoundEffectsEnabled(false);
			// Id 3000 is the anchor that the checkmark and the sale icon align to inside
			// iconLayout.
			shopIcon.setId(3000);
			
			iconLayout.addView(shopIcon, params);
			
			//Add in the item icon
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			
			itemImage = new ImageView(context);
			// The drawable is looked up at runtime by the resource name in item.icon within this
			// package, so that string must match the name of a drawable.
			itemImage.setImageResource(r.getIdentifier(item.icon, "drawable", context.getPackageName()));
			itemImage.setSoundEffectsEnabled(false);
			
			iconLayout.addView(itemImage, params);
			
			//Add the new icon
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_LEFT);
			params.addRule(RelativeLayout.ALIGN_TOP);

			newBadge = new ImageView(context);
			newBadge.setImageResource(R.drawable.new_icon);
			// The badge starts out invisible and is shown only for new items. A sale hides it
			// again further down, because the sale icon sits in the same corner.
			newBadge.setVisibility(View.INVISIBLE);

			iconLayout.addView(newBadge, params);					
			
			if(item.isNew){
				newBadge.setVisibility(View.VISIBLE);
			}
			
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_RIGHT, shopIcon.getId());
			params.addRule(RelativeLayout.ALIGN_BOTTOM, shopIcon.getId());

			selectedCheck = new ImageView(context);
			selectedCheck.setImageResource(R.drawable.icon_checkmark);
			selectedCheck.setId(1011);
			selectedCheck.setSoundEffectsEnabled(false);

			// The checkmark stays visible only when the player's current bait equals this id
			// exactly. This comparison is case-sensitive, unlike the free-item check.
			if(!userData.currentBait.equals(item.id)){
				selectedCheck.setVisibility(View.INVISIBLE);
			}

			iconLayout.addView(selectedCheck, params);			
			
			//Add the number of items held
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
					 								 RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			params.addRule(RelativeLayout.ALIGN_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			// The count sits at the bottom of the icon stack, inset by the two margin dimensions.
			params.setMargins(r.getDimensionPixelOffset(R.dimen.icon_quantity_margin_left), 0, 0, r.getDimensionPixelOffset(R.dimen.icon_quantity_margin_bottom));
			
			quantityText = new TextView(context);
			quantityText.setId(1018);
			quantityText.setTextColor(0xff000000);
			// The starting count comes from the player data; setQuantity replaces it later.
			quantityText.setText(userData.getBaitQuantity(item.id) + "");
			quantityText.setTypeface(BPApplication.getWonkersFont());
			quantityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimension(R.dimen.widget_currency_amount_font_size));
			
			iconLayout.addView(quantityText, params);
			
			//Add the images
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			
			this.addView(iconLayout, params);
			
			//Add the item name
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_TOP);
			// Id 12345 is assigned below so that the level layout can be placed under the name.
			params.addRule(RelativeLayout.RIGHT_OF, iconLayout.getId());
			
			nameText = new TextView(context);
			nameText.setTypeface(BPApplication.getWonkersFont());
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimension(R.dimen.standard_itemName_font_size));
			nameText.setTextColor(0xffffffff);
			nameText.setText(item.name);
			nameText.setId(12345);
			
			this.addView(nameText, params);
			
			boolean hasLevel = false;
			
			if(item.id.equalsIgnoreCase("bait_icon_bug01") == false){
				LayoutParams starParams;
				
				// Only a required level above 1 produces the star, so level 1 and level 0 items
				// show no level badge.
				if(item.requiredLevel > 1){
					hasLevel = true;
				}

				//Add the required level display
				levelLayout = new RelativeLayout(context);
				levelLayout.setId(999);
				
				if(hasLevel){
				    // getDimension already gives pixels. Adding 0.5 before the int cast rounds to the
				    // nearest pixel: 19.95 plus 0.5 is 20.45, which becomes 20.
				    int dimensionPixelSize = (int) (r.getDimension(R.dimen.standard_requiredLevel_icon_size) + 0.5f);
				    
					starParams = new RelativeLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize);

					levelStar = new ImageView(context);
					levelStar.setId(1002);
					levelStar.setBackgroundDrawable(r.getDrawable(R.drawable.icon_level_star));
				
					levelLayout.addView(levelStar, starParams);
				
					//Add in the text
					LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					// The number is centered over the star, since both are children of levelLayout
					// and the star sets its size.
					textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					
					levelText = new TextView(context);
					levelText.setTypeface(BPApplication.getWonkersFont());
					levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimension(R.dimen.standard_requiredLevel_font_size));
					levelText.setTextColor(0xffffffff);
					levelText.setText("" + item.requiredLevel);
					levelText.setGravity(Gravity.CENTER);
				
					levelLayout.addView(levelText, textParams);
				
					//Add the level layout to the display
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.BELOW, nameText.getId());
					params.addRule(RelativeLayout.RIGHT_OF, iconLayout.getId());
					params.setMargins(0, 0, 0, r.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));
					
					this.addView(levelLayout, params);
				}
				
				//Add in the image next to the price
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, iconLayout.getId());
				// The currency icon follows the level badge when there is one, and follows the
				// icon stack otherwise. Both options keep it bottom-aligned with the icon stack.
				params.addRule(RelativeLayout.RIGHT_OF, (hasLevel == true) ? levelLayout.getId() : iconLayout.getId());
				params.setMargins(0, 0, 0, r.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));
				
				currencyIcon = new ImageView(context);
				
				// Only a currency of "pearls", compared without regard to case, shows the pearl
				// icon. Any other value shows the coin.
				if(item.purchaseCurrency.equalsIgnoreCase("pearls")){
					currencyIcon.setImageResource(R.drawable.icon_pearl_small);
				}
				else{
					currencyIcon.setImageResource(R.drawable.icon_coin);
				}
				
				currencyIcon.setId(1003);
				
				this.addView(currencyIcon, params);
				
				//Add the quantity of items purchased for the cost
				RelativeLayout priceLayout = new RelativeLayout(context);
				// Id 18141 lets the sale price be placed right of and bottom-aligned with this
				// layout.
				priceLayout.setId(18141);
				
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, currencyIcon.getId());
				params.addRule(RelativeLayout.RIGHT_OF, currencyIcon.getId());
				
				this.addView(priceLayout, params);			
				
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
														 RelativeLayout.LayoutParams.WRAP_CONTENT);
				
				priceText = new TextView(context);
				priceText.setTypeface(BPApplication.getWonkersFont());				
				priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimension(R.dimen.widget_currency_amount_font_size));
				priceText.setTextColor(0xff000000);
				// The regular price text is built from item.originalCost and item.purchaseQuantity.
				// If item.onSale is true, this text is replaced below.
				priceText.setText(String.format(r.getString(R.string.baitshop_currency_amount), item.originalCost, item.purchaseQuantity));
				
				priceLayout.addView(priceText, params);
				
				String check = "";
				saleIcon = new ImageView(context);
				
				// item.onSale switches the row into sale display: the old price is struck
				// through, a sale icon appears, and the new price comes from item.purchaseCost.
				if(item.onSale){					
					// On sale, the formatted text is replaced with the bare original cost, so the
					// struck-through number carries no quantity.
					check = "" + item.originalCost;
					priceText.setText(check);
					//Add the strike-through line over the old price
					params = new RelativeLayout.LayoutParams((int)(check.length() * r.getDimension(R.dimen.strikeThroughPerTextWidth)), (int)r.getDimension(R.dimen.strikeThroughPerTextHeight));
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					
					strikeLine = new ImageView(context);
					strikeLine.setBackgroundColor(0xffff0000);

					// The line is added after priceText, so it is drawn over the number and
					// centered vertically.
					priceLayout.addView(strikeLine, params);
					//Add the sale icon				
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_LEFT, shopIcon.getId());
					params.addRule(RelativeLayout.ALIGN_TOP, shopIcon.getId());

					saleIcon.setImageResource(R.drawable.sale_icon);			
					
					// The sale icon shares the top-left corner of the frame with the new badge,
					// which is why the badge is hidden next.
					iconLayout.addView(saleIcon, params);
					
					saleIcon.setVisibility(View.VISIBLE);
					newBadge.setVisibility(View.INVISIBLE);

					//Add in the new price
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_BOTTOM, priceLayout.getId());
					params.addRule(RelativeLayout.RIGHT_OF, priceLayout.getId());

					salePriceText = new TextView(context);
					salePriceText.setTypeface(BPApplication.getWonkersFont());					
					salePriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimension(R.dimen.widget_new_currency_amount_font_size));
					salePriceText.setTextColor(0xff000000);
					// The sale price uses purchaseCost together with the same quantity. It has a
					// leading space and a larger font dimension than the struck price.
					salePriceText.setText(" " + String.format(r.getString(R.string.baitshop_currency_amount), item.purchaseCost, item.purchaseQuantity));

					this.addView(salePriceText, params);				
				}
				else{
					saleIcon.setVisibility(View.INVISIBLE);				
				}
			}
			else{ //free bait item
				// The free item's label sits right of the icon stack, bottom-aligned with it, and
				// directly in the widget with no price layout.
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, iconLayout.getId());
				params.addRule(RelativeLayout.RIGHT_OF, iconLayout.getId());
				params.setMargins(0, 0, 0, r.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));
				
				priceText = new TextView(context);
				priceText.setTypeface(BPApplication.getWonkersFont());				
				priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimension(R.dimen.widget_currency_amount_font_size));
				priceText.setTextColor(0xff000000);
				priceText.setText(r.getString(R.string.baitshop_currency_free));
				
				this.addView(priceText, params);
			}
		}
		catch(Exception e){
			// Construction errors are only logged, so the widget is still returned, but with only
			// the views added before the exception.
			Logger.logDebugException(e);
			Logger.logInfo("FAILED TO CREATE ROD WIDGET");
		}
	}
}
