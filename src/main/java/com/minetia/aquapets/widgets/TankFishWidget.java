/*
 * Builds one row of the tank-management list for a fish. The name sits across the top, colored by
 * rarity. Below it, left to right, come a tank tile with the count in the tank, a two-sided arrow,
 * a storage tile with the fish picture and the count not in the tank, the size, and a sell button
 * with a coin price under it. The constructor keeps playerData so that bindFish can later point
 * the same views at another fish and recompute the counts. setTankCount and setInventoryCount
 * overwrite the count labels directly without reading playerData.
 */
package com.minetia.aquapets.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.Collectible;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

public class TankFishWidget extends RelativeLayout {

	/**
	 * The fish currently shown; replaced by bindFish when the row is reused.
	 */
	public Collectible fish;
	
	private RelativeLayout fishRow;
	private TextView nameText;
	private ImageView tankIcon;
	private ImageView arrowIcon;
	private ImageView fishImage;
	
	private ImageView storageIcon;
	private RelativeLayout storageLayout;
	private ImageView shopIcon;
	private TextView tankCountText;
	private TextView inventoryCountText;
	private TextView priceText;
	private ImageView coinIcon;
	private RelativeLayout sellLayout;
	private ImageView sellButtonIcon;
	private TextView sellText;
	/**
	 * Kept from the constructor so bindFish can read tank and inventory counts for the new fish.
	 */
	private PlayerData playerData;
	private TextView sizeText;
	private TextView sizeLabel;

	public ImageView getStorageIcon(){
		return storageIcon;
	}
	
	public ImageView getShopIcon(){
		return shopIcon;
	}
	
	public ImageView getSellButtonIcon(){
		return sellButtonIcon;
	}
	
	/**
	 * Writes the number as given. The constructor and bindFish fill this same label with the
	 * inventory count minus the tank count.
	 */
	public void setInventoryCount(int input){
		inventoryCountText.setText("" + input);
	}
	
	public void setTankCount(int input){
		tankCountText.setText("" + input);
	}

	public TankFishWidget(Context context, Collectible fish, PlayerData playerData) {
		super(context);
		
		this.playerData = playerData;
		this.fish = fish;
		
		try {
			// All resources and every child view in this constructor use the application context
			// rather than the context passed in.
			Resources res = context.getApplicationContext().getResources();
			RelativeLayout.LayoutParams params;
			
			//the pet name on the top 
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			nameText = new TextView(context.getApplicationContext());
			nameText.setTypeface(BPApplication.getWonkersFont());
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.tank_fish_name_font_size));
			
			// Rarity is matched case-insensitively against four names, each with its own fixed
			// ARGB value. Anything else, such as "common", keeps the name white.
			int textColor = Color.WHITE;
			if(this.fish.rarity.equalsIgnoreCase("uncommon"))
				textColor = 0xffB4D8A3;
			else if(this.fish.rarity.equalsIgnoreCase("rare"))
				textColor = 0xff6F68AF;
			else if(this.fish.rarity.equalsIgnoreCase("legendary"))
				textColor = 0xffEAC344;
			else if(this.fish.rarity.equalsIgnoreCase("gift"))
				textColor = 0xffF4C6E5;
			
			nameText.setTextColor(textColor);
			nameText.setText(this.fish.displayName);
			// Fixed ids repeat in every row. RelativeLayout resolves rule ids only among siblings
			// of one parent, so each row's rules still find their own views.
			nameText.setId(996);
			this.addView(nameText, params);
			
			//the tank on the left
			fishRow = new RelativeLayout(context.getApplicationContext());
			fishRow.setId(998);
			fishRow.setSoundEffectsEnabled(false);
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			
			shopIcon = new ImageView(context.getApplicationContext());
			shopIcon.setImageResource(R.drawable.icon_blue_shop_square);
			shopIcon.setId(3000);
			shopIcon.setSoundEffectsEnabled(false);
			fishRow.addView(shopIcon, params);
		
			//the tank image
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			
			tankIcon = new ImageView(context.getApplicationContext().getApplicationContext());
			tankIcon.setSoundEffectsEnabled(false);
			tankIcon.setId(1021);
			tankIcon.setImageResource(R.drawable.icon_tank);
			fishRow.addView(tankIcon, params);
			
			//the count
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_LEFT);
			// Pins the tank count to the bottom-left of the tank tile, pulled in by the quantity
			// margins.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			params.setMargins(res.getDimensionPixelOffset(R.dimen.icon_quantity_margin_left), 
					0, 
					0, 
					res.getDimensionPixelOffset(R.dimen.icon_quantity_margin_bottom));
			
			tankCountText = new TextView(context.getApplicationContext().getApplicationContext());
			tankCountText.setId(1018);
			tankCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.tank_quantity_font_size));
			tankCountText.setTextColor(Color.BLACK);
			// The number of this fish currently in the tank, keyed by itemId.
			tankCountText.setText("" + playerData.getFishFromTank(this.fish.itemId));
			tankCountText.setTypeface(BPApplication.getWonkersFont());
			fishRow.addView(tankCountText, params);
			
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_LEFT);
			// The tank tile goes under the name at the left; the arrow, storage tile and size
			// texts then chain to its right through RIGHT_OF rules.
			params.addRule(RelativeLayout.BELOW, this.nameText.getId());
			this.addView(fishRow, params);
			
			//The arrow
			arrowIcon = new ImageView(context.getApplicationContext());
			arrowIcon.setImageResource(R.drawable.icon_arrow_2sided);
			arrowIcon.setId(1041);
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// RIGHT_OF reads fishRow's id now, which is why setId on fishRow came before this
			// rule.
			params.addRule(RelativeLayout.RIGHT_OF, fishRow.getId());
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			this.addView(arrowIcon, params);
			
			storageLayout = new RelativeLayout(context.getApplicationContext());
			storageLayout.setId(997);
			
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		
			storageIcon = new ImageView(context.getApplicationContext());
			storageIcon.setImageResource(R.drawable.icon_storagebox);
			storageIcon.setId(3008);
			storageIcon.setSoundEffectsEnabled(false);
			storageLayout.addView(storageIcon, params);
			
			//the fish sprite in the middle
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
				
			fishImage = new ImageView(context.getApplicationContext());
			fishImage.setSoundEffectsEnabled(false);
			fishImage.setId(1081);
			// The fish picture is looked up by icon as a drawable name. getIdentifier returns
			// 0 when no drawable of that name exists.
			fishImage.setImageResource(res.getIdentifier(this.fish.icon, "drawable", context.getApplicationContext().getPackageName()));
			storageLayout.addView(fishImage, params);
			
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			params.setMargins(res.getDimensionPixelOffset(R.dimen.icon_quantity_margin_left), 
					0, 
					0, 
					res.getDimensionPixelOffset(R.dimen.icon_quantity_margin_bottom));
			
			inventoryCountText = new TextView(context.getApplicationContext());
			inventoryCountText.setId(1019);
			inventoryCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.tank_quantity_font_size));
			inventoryCountText.setTextColor(Color.BLACK);
			// The storage count is the inventory count minus the tank count. For example, 5 owned
			// with 2 in the tank shows 3.
			inventoryCountText.setText("" + (playerData.getFishFromInventory(this.fish.itemId) - playerData.getFishFromTank(this.fish.itemId)));
			
			inventoryCountText.setTypeface(BPApplication.getWonkersFont());
			storageLayout.addView(inventoryCountText, params);
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, arrowIcon.getId());
			params.addRule(RelativeLayout.BELOW, this.nameText.getId());
			this.addView(storageLayout, params);
			
			sizeLabel = new TextView(context.getApplicationContext());
			sizeLabel.setTypeface(BPApplication.getWonkersFont());
			sizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.tank_fish_size_header_font_size));
			sizeLabel.setTextColor(Color.WHITE);
			sizeLabel.setText(res.getString(R.string.managetank_widget_size));
			sizeLabel.setId(1042);
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, storageLayout.getId());
			params.addRule(RelativeLayout.BELOW, this.nameText.getId());
			// The top margin is the dimension cast to int, which drops any fraction of a pixel.
			params.setMargins(0, (int)res.getDimension(R.dimen.tank_manage_arrows_padding_top), 0, 0);
			this.addView(sizeLabel, params);
			
			sizeText = new TextView(context.getApplicationContext());
			sizeText.setTypeface(BPApplication.getWonkersFont());
			sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.tank_fish_size_header_font_size));
			sizeText.setTextColor(Color.WHITE);
			
			// Only size 1 to 5 produces text. Any other value leaves the size empty here, and
			// leaves the previous fish's size in bindFish.
			switch(this.fish.size){
				case 1:
					sizeText.setText("1");
					break;
				case 2:
					sizeText.setText("2");
					break;
				case 3:
					sizeText.setText("3");
					break;
				case 4:
					sizeText.setText("4");
					break;
				case 5:
					sizeText.setText("5");
					break;
			}
			
			
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, storageLayout.getId());
			// sizeText sits under sizeLabel, and both sit to the right of the storage tile.
			params.addRule(RelativeLayout.BELOW, this.sizeLabel.getId());
			this.addView(sizeText, params);
			
			//the sell button on the right
			sellLayout = new RelativeLayout(context.getApplicationContext());
			sellLayout.setId(546);
			
			sellButtonIcon = new ImageView(context.getApplicationContext());
			sellButtonIcon.setBackgroundDrawable(res.getDrawable(R.drawable.button_buy_or_sell));
			sellButtonIcon.setId(1051);
			sellButtonIcon.setSoundEffectsEnabled(false);
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			sellLayout.addView(sellButtonIcon, params);
			
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			
			sellText = new TextView(context.getApplicationContext());
			sellText.setTypeface(BPApplication.getWonkersFont());
			sellText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.tank_fish_name_font_size));
			sellText.setTextColor(Color.WHITE);
			sellText.setText(res.getString(R.string.button_sell));
			
			sellLayout.addView(sellText, params);
			
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, this.nameText.getId());
			// The sell block sits at the row's right edge, below the name.
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			
			this.addView(sellLayout, params);
		
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, sellLayout.getId());
			// The coin sits under the sell block, left-aligned with it, and the price text is
			// bottom-aligned to its right.
			params.addRule(RelativeLayout.ALIGN_LEFT, sellLayout.getId());
			params.setMargins(0, 
					0, 
					0, 
					res.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));
			coinIcon = new ImageView(context.getApplicationContext());
			coinIcon.setImageResource(R.drawable.icon_coin);
			coinIcon.setId(1003);
			this.addView(coinIcon, params);
			
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, coinIcon.getId());
			params.addRule(RelativeLayout.RIGHT_OF, coinIcon.getId());
			params.setMargins(0, 
					0, 
					0, 
					res.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));
			
			priceText = new TextView(context.getApplicationContext());
			priceText.setTypeface(BPApplication.getWonkersFont());
			priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.widget_currency_amount_font_size));
			priceText.setTextColor(Color.BLACK);
			// The figure beside the coin is the fish's getRarityWeight(), written as plain text.
			priceText.setText("" + fish.getRarityWeight());
			this.addView(priceText, params);
		} catch (Exception e) {
			Logger.logDebugException(e);
			Logger.logInfo("FAILED TO CREATE TANK WIDGET");
		}
		
	}
	
	/**
	 * Rebinds this row to another fish without rebuilding views. It updates the price, size, both
	 * counts, the picture and the name color from the stored playerData. It needs the constructor
	 * to have finished, because every label it writes must already exist.
	 */
	public void bindFish(Collectible fish, Context context){
		this.fish = fish;
		
		priceText.setText("" + this.fish.getRarityWeight());
		
		switch(this.fish.size){
			case 1:
				sizeText.setText("1");
				break;
			case 2:
				sizeText.setText("2");
				break;
			case 3:
				sizeText.setText("3");
				break;
			case 4:
				sizeText.setText("4");
				break;
			case 5:
				sizeText.setText("5");
				break;
		}
		
		inventoryCountText.setText("" + (playerData.getFishFromInventory(this.fish.itemId) - playerData.getFishFromTank(this.fish.itemId)));
		// The picture is looked up through the passed context's resources and package name,
		// whereas the constructor used the application context.
		fishImage.setImageResource(context.getResources().getIdentifier(this.fish.icon, "drawable", context.getPackageName()));
		tankCountText.setText("" + playerData.getFishFromTank(this.fish.itemId));
		
		int textColor = Color.WHITE;
		
		// This repeats the constructor's rarity rule, so a reused row gets the same color a fresh
		// one would.
		if(this.fish.rarity.equalsIgnoreCase("uncommon"))
			textColor = 0xffB4D8A3;
		else if(this.fish.rarity.equalsIgnoreCase("rare"))
			textColor = 0xff6F68AF;
		else if(this.fish.rarity.equalsIgnoreCase("legendary"))
			textColor = 0xffEAC344;
		else if(this.fish.rarity.equalsIgnoreCase("gift"))
			textColor = 0xffF4C6E5;
		
		nameText.setTextColor(textColor);
		nameText.setText(this.fish.displayName);
		
		nameText.setText(this.fish.displayName);
	}
}
