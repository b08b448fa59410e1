/*
 * Builds, entirely in code, one row for managing a single fish species: the name tinted by rarity,
 * a tank icon with the count of that fish in the tank, a two-sided arrow, a storage-box icon with
 * the count held outside the tank, a size label, and a sell button with the coin value under it.
 * The FishData/PlayerData constructor creates and lays out every child view, and the other three
 * constructors create none. swapTo later re-points the same views at another fish, reading counts
 * from the PlayerData kept at construction. Fixed integer ids on the children anchor the
 * RelativeLayout rules, and three of them are public constants.
 */
package com.minetia.aquapets.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.FishData;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.BPDebug;

public class ManageTankWidget extends RelativeLayout {

	/**
	 * Kept from the constructor so swapTo can read tank and inventory counts without being given
	 * the player again.
	 */
	private PlayerData playerData;
	
	/**
	 * Fish currently shown; swapTo replaces it, and every displayed value is derived from it.
	 */
	public FishData theFish;
	private TextView fishName;
	private RelativeLayout tankIconContainer;
	private ImageView tankIcon;
	private ImageView iconTankBackground;
	private TextView tankQuantity;
	private ImageView arrows;
	private RelativeLayout fishIconContainer;
	private ImageView fishIcon;
	private ImageView iconFishBackground;
	private TextView inventoryQuantity;
	private TextView fishSize;
	private TextView fishSizeHeader;
	private RelativeLayout sellButtonView;
	private ImageView buttonSell;
	RelativeLayout levelView;
	/**
	 * Ids set on the sell button, the tank background and the storage background; outside code can
	 * compare a view's getId against these.
	 */
	public static final int BUTTON_SELL_ID = 1051;
	public static final int TANK_ICON_ID = 3000;
	public static final int FISH_ICON_ID = 3008;
	private ImageView costIcon;
	private TextView currencyAmount;
	private TextView sellText;
	
	/**
	 * Returns the storage-box background that carries FISH_ICON_ID, not fishIcon, the image drawn
	 * on top of it.
	 */
	public ImageView getFishIcon(){
		return iconFishBackground;
	}
	
	/**
	 * Returns the blue square background carrying TANK_ICON_ID, not the tank image above it.
	 */
	public ImageView getTankIcon(){
		return iconTankBackground;
	}
	
	public ImageView getSellButton(){
		return buttonSell;
	}
	
	/**
	 * Writes num as given, while the constructor and swapTo show inventory minus tank here, so
	 * callers should pass that difference to keep the label's meaning.
	 */
	public void setInventoryNum(int num){
		inventoryQuantity.setText(""+num);
	}
	
	public void setTankNum(int num){
		tankQuantity.setText(""+num);
	}
	
	/**
	 * These three constructors only call super and build no children, so the getters return null
	 * and the setters and swapTo expect the fish constructor to have been used.
	 */
	public ManageTankWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ManageTankWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ManageTankWidget(Context context) {
		super(context);

	}

	/**
	 * Deprecation is suppressed for setBackgroundDrawable and Resources.getDrawable(int) used on
	 * the sell button.
	 */
	@SuppressWarnings("deprecation")
	public ManageTankWidget(Context contextPart, FishData fish, PlayerData player) {
		super(contextPart);
		playerData = player;
		theFish = fish;
		
		// Any exception while building is logged and swallowed, so the widget can come back half
		// built with later child fields still null.
		try{
			// Child views are created from the application context rather than the context passed
			// in.
			Context context = contextPart.getApplicationContext();
			Resources res = context.getResources();
			RelativeLayout.LayoutParams relTemp;
		
			//create item name
			relTemp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			relTemp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			fishName = new TextView(context);
			fishName.setTypeface(BPApplication.getWonkersFont());
			fishName.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.tank_fish_name_font_size));
			// Rarity is matched case-insensitively; "uncommon", "rare" and "legendary" get their
			// own colours, and any other value stays white. A null rarity throws here and lands in
			// the catch below.
			int color = Color.WHITE;
			if(fish.rarity.equalsIgnoreCase("uncommon")){
				color = 0xffb4d8a3;
			}
			else if(fish.rarity.equalsIgnoreCase("rare")){
				color = 0xff6f68af;
			}
			
			else if(fish.rarity.equalsIgnoreCase("legendary")){
				color = 0xffeac344;
			}
			fishName.setTextColor(color);
			fishName.setText(theFish.name);
			// Id 996 must be set before the containers, size header and sell button read it for
			// their BELOW rules.
			fishName.setId(996);
			addView(fishName, relTemp);
			
			//create tank icon
			tankIconContainer = new RelativeLayout(context);
			tankIconContainer.setId(998);
			// Click sounds are turned off on the container and each icon.
			tankIconContainer.setSoundEffectsEnabled(false);
			
			//item background
			relTemp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			relTemp.addRule(RelativeLayout.ALIGN_LEFT);
			relTemp.addRule(RelativeLayout.CENTER_VERTICAL);
			iconTankBackground = new ImageView(context);
			iconTankBackground.setImageResource(R.drawable.icon_blue_shop_square);
			iconTankBackground.setId(ManageTankWidget.TANK_ICON_ID);
			iconTankBackground.setSoundEffectsEnabled(false);
			
			tankIconContainer.addView(iconTankBackground, relTemp);
			
			//item image
			relTemp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			relTemp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			relTemp.addRule(RelativeLayout.CENTER_VERTICAL);
			tankIcon = new ImageView(context.getApplicationContext());
			tankIcon.setSoundEffectsEnabled(false);
			tankIcon.setId(1021);
			tankIcon.setImageResource(R.drawable.icon_tank);
			tankIconContainer.addView(tankIcon, relTemp);
			
			//quantity
			relTemp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			relTemp.addRule(RelativeLayout.ALIGN_LEFT);
			relTemp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// The count sits at the container's bottom-left, inset by the shared quantity margins.
			relTemp.setMargins(res.getDimensionPixelOffset(R.dimen.icon_quantity_margin_left), 0, 0, res.getDimensionPixelOffset(R.dimen.icon_quantity_margin_bottom));
			tankQuantity = new TextView(context.getApplicationContext());
			tankQuantity.setId(1018);
			tankQuantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.tank_quantity_font_size));
			tankQuantity.setTextColor(Color.BLACK);
			// Shows how many of this fish the player has in the tank.
			tankQuantity.setText(""+player.getFishFromTank(theFish.ID));
			tankQuantity.setTypeface(BPApplication.getWonkersFont());
			tankIconContainer.addView(tankQuantity, relTemp);
			
			//add container
			relTemp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			relTemp.addRule(ALIGN_LEFT);
			// Places the tank container under the name on the left.
			relTemp.addRule(BELOW, fishName.getId());
			addView(tankIconContainer, relTemp);
		
			//arrows
			arrows = new ImageView(context);
			arrows.setImageResource(R.drawable.icon_arrow_2sided);
			arrows.setId(1041);
			
			relTemp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The arrow sits right of the tank container, vertically centred in the row.
			relTemp.addRule(RelativeLayout.RIGHT_OF, tankIconContainer.getId());
			relTemp.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(arrows, relTemp);
			
			//create FISH icon
			fishIconContainer = new RelativeLayout(context.getApplicationContext());
			fishIconContainer.setId(997);
			
			//item background
			relTemp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			relTemp.addRule(RelativeLayout.ALIGN_LEFT);
			relTemp.addRule(RelativeLayout.CENTER_VERTICAL);
			iconFishBackground = new ImageView(context.getApplicationContext());
			iconFishBackground.setImageResource(R.drawable.icon_storagebox);
			iconFishBackground.setId(ManageTankWidget.FISH_ICON_ID);
			iconFishBackground.setSoundEffectsEnabled(false);
			
			fishIconContainer.addView(iconFishBackground, relTemp);
			
			//item image
			relTemp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			relTemp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			relTemp.addRule(RelativeLayout.CENTER_VERTICAL);
			fishIcon = new ImageView(context.getApplicationContext());
			fishIcon.setSoundEffectsEnabled(false);
			fishIcon.setId(1081);
			// The image is looked up by the drawable name in theFish.icon at run time;
			// getIdentifier returns 0 when no drawable of that name exists.
			fishIcon.setImageResource(res.getIdentifier(theFish.icon, "drawable", context.getApplicationContext().getPackageName()));
			fishIconContainer.addView(fishIcon, relTemp);
			
			//quantity
			relTemp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			relTemp.addRule(RelativeLayout.ALIGN_LEFT);
			relTemp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			relTemp.setMargins(res.getDimensionPixelOffset(R.dimen.icon_quantity_margin_left), 0, 0, res.getDimensionPixelOffset(R.dimen.icon_quantity_margin_bottom));
			inventoryQuantity = new TextView(context.getApplicationContext());
			inventoryQuantity.setId(1019);
			inventoryQuantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.tank_quantity_font_size));
			inventoryQuantity.setTextColor(Color.BLACK);
			// Shows inventory minus tank, e.g. 5 owned with 2 in the tank displays "3".
			inventoryQuantity.setText(""+(player.getFishFromInventory(theFish.ID)-player.getFishFromTank(theFish.ID)));
			inventoryQuantity.setTypeface(BPApplication.getWonkersFont());
			fishIconContainer.addView(inventoryQuantity, relTemp);
			
			//add container
			relTemp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Storage container goes right of the arrow, giving the order tank, arrow, storage.
			relTemp.addRule(RIGHT_OF, arrows.getId());
            relTemp.addRule(BELOW, fishName.getId());
			addView(fishIconContainer, relTemp);
			
			
			//size header
			fishSizeHeader = new TextView(context.getApplicationContext());
			fishSizeHeader.setTypeface(BPApplication.getWonkersFont());
			fishSizeHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.tank_fish_size_header_font_size));
			fishSizeHeader.setTextColor(Color.WHITE);
			
			fishSizeHeader.setText("size");
			fishSizeHeader.setId(1042);
			
			relTemp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			relTemp.addRule(RelativeLayout.RIGHT_OF,fishIconContainer.getId());
			relTemp.addRule(BELOW, fishName.getId());
			
			// The top margin pushes the "size" header down from the name.
			relTemp.setMargins(0, (int)res.getDimension(R.dimen.tank_manage_arrows_padding_top), 0,0);
			addView(fishSizeHeader, relTemp);
			
			fishSize = new TextView(context.getApplicationContext());
			fishSize.setTypeface(BPApplication.getWonkersFont());
			fishSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.tank_fish_size_header_font_size));
			fishSize.setTextColor(Color.WHITE);
			
			//add constraints to the size num
			RelativeLayout.LayoutParams fishSizeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Only sizes 1 to 5 set any text; any other size, e.g. 7, leaves this label empty.
			switch(theFish.size){
			case 1:
				fishSize.setText("1");
				break;
			case 2:
				fishSize.setText("2");
				break;
			case 3:
				fishSize.setText("3");
				break;
			case 4:
				fishSize.setText("4");
				break;
			case 5:
				fishSize.setText("5");
				break;
			}

	        fishSizeParams.addRule(RIGHT_OF, fishIconContainer.getId());
	        // The size number stacks under the header, both right of the storage container.
	        fishSizeParams.addRule(BELOW, fishSizeHeader.getId());
			
			addView(fishSize, fishSizeParams);
		
			
			
			//Sell button
			sellButtonView = new RelativeLayout(context);
			// Id 546 anchors the coin icon's BELOW and ALIGN_LEFT rules, so it must be set before
			// those rules are built.
			sellButtonView.setId(546);
			
			//button image
			buttonSell = new ImageView(context);
			buttonSell.setBackgroundDrawable(res.getDrawable(R.drawable.button_buy_or_sell));
			buttonSell.setId(BUTTON_SELL_ID);
			buttonSell.setSoundEffectsEnabled(false);
			
			relTemp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			relTemp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			relTemp.addRule(RelativeLayout.CENTER_VERTICAL);
			sellButtonView.addView(buttonSell, relTemp);
			
			//sell text
			relTemp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			relTemp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The "SELL" text is centred over the button image in the same container.
			relTemp.addRule(RelativeLayout.CENTER_VERTICAL);

			BPDebug.log("I");
			
			sellText = new TextView(context);
			sellText.setTypeface(BPApplication.getWonkersFont());
			sellText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.tank_fish_name_font_size));
			sellText.setTextColor(Color.WHITE);
			
			sellText.setText("SELL");
			
			sellButtonView.addView(sellText, relTemp);
			
			relTemp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			relTemp.addRule(RelativeLayout.BELOW, fishName.getId());
			// Sell button is pinned to the widget's right edge, under the name.
			relTemp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addView(sellButtonView, relTemp);
			
			//cost icon
			relTemp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The coin icon sits under the sell button with left edges lined up.
			relTemp.addRule(RelativeLayout.BELOW, sellButtonView.getId());
			relTemp.addRule(RelativeLayout.ALIGN_LEFT, sellButtonView.getId());
			relTemp.setMargins(0, 0, 0, res.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));
			costIcon = new ImageView(context);
			costIcon.setImageResource(R.drawable.icon_coin);
			BPDebug.log("K");
			costIcon.setId(1003);
			addView(costIcon, relTemp);
			
			//currencyAmount
			relTemp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The amount is bottom-aligned with the coin and right of it, sharing the coin's
			// bottom margin.
			relTemp.addRule(ALIGN_BOTTOM, costIcon.getId());
			relTemp.addRule(RIGHT_OF, costIcon.getId());
			
			relTemp.setMargins(0, 0, 0, res.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));
			
			currencyAmount = new TextView(context);
			currencyAmount.setTypeface(BPApplication.getWonkersFont());
			currencyAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.widget_currency_amount_font_size));
			currencyAmount.setTextColor(Color.BLACK);
			// The sell value comes from the fish's getValueCoins.
			currencyAmount.setText(""+  fish.getValueCoins());
			BPDebug.log("!@#");
			addView(currencyAmount, relTemp);
			BPDebug.log("P");

			
		}catch(Exception e){
			BPDebug.log(e);
			BPDebug.log("FAILED TO CREATE TANK WIDGET");
		}
	}
	
	
	
	/**
	 * Reuses the existing children instead of rebuilding, so it relies on the fish constructor
	 * having created them. The icon is resolved through the given context's resources and package,
	 * while layout and the sell button stay as they were.
	 */
	public void swapTo(FishData fishData, Context instance){

		theFish = fishData;
		
		currencyAmount.setText(""+ theFish.getValueCoins());
		
		// As in the constructor, sizes outside 1 to 5 set nothing here, so the previous fish's
		// size text stays.
		switch(theFish.size){
		case 1:
			fishSize.setText("1");
			break;
		case 2:
			fishSize.setText("2");
			break;
		case 3:
			fishSize.setText("3");
			break;
		case 4:
			fishSize.setText("4");
			break;
		case 5:
			fishSize.setText("5");
			break;
		}
		
		
		// Same inventory-minus-tank count as the constructor, read from the stored playerData.
		inventoryQuantity.setText(""+ (playerData.getFishFromInventory(theFish.ID) - playerData.getFishFromTank(theFish.ID)));
		//DISPLAY THE ICON
		fishIcon.setImageResource(instance.getResources().getIdentifier(theFish.icon, "drawable", instance.getPackageName()));
		
		tankQuantity.setText("" + playerData.getFishFromTank(theFish.ID));
		
		// Same rarity-to-colour mapping as the constructor; a change to one should be mirrored in
		// the other.
		int color = Color.WHITE;
		if(theFish.rarity.equalsIgnoreCase("uncommon")){
			color = 0xffb4d8a3;
		}
		else if(theFish.rarity.equalsIgnoreCase("rare")){
			color = 0xff6f68af;
		}
		
		else if(theFish.rarity.equalsIgnoreCase("legendary")){
			color = 0xffeac344;
		}
		fishName.setTextColor(color);
		
		fishName.setText(theFish.name);
		
		fishName.setText(theFish.name);
		
		
	}

}
