package com.minetia.aquapets.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.StringUtils;

import java.io.ByteArrayOutputStream;

/**
 * A gift with its contents, level requirement and price.
 */
public class Gift implements Comparable {
	
	protected String giftId;
	protected String entryId;
	protected GiftType type = GiftType.UNKNOWN;
	protected int iconResId = -1;
	protected int minLevel;
	protected int quantity = 1;
	protected boolean refundOnly = false;
	protected boolean visible = false;
	
	protected String currencyType;
	protected int currencyAmount;
	
	protected int currencyIconResId = -1;
	
	public void setId(String id) {
		this.giftId = id;
	}
	
	public String getId() {
		return this.giftId;
	}
	
	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}
	
	public String getEntryId() {
		return this.entryId;
	}
	
	public void setType(GiftType type) {
		this.type = type;
	}
	
	public GiftType getType() {
		return this.type;
	}
	
	public void setMinLevel(int minLevel) {
		this.minLevel = minLevel;
	}
	
	public int getMinLevel() {
		return this.minLevel;
	}
	
	public void setIconResId(int resId) {
		this.iconResId = resId;
	}
	
	public int getIconResId() {
		return this.iconResId;
	}
	
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	public int getQuantity() {
		return this.quantity;
	}
	
	public void setRefundOnly(boolean refundOnly) {
		this.refundOnly = refundOnly;
	}
	
	public boolean isRefundOnly() {
		return this.refundOnly;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public boolean isVisible() {
		return this.visible;
	}
	
	public String getCurrencyType() {
		return this.currencyType;
	}
	
	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}
	
	public int getCurrencyAmount() {
		return this.currencyAmount;
	}
	
	public void setCurrencyAmount(int currencyAmount) {
		this.currencyAmount = currencyAmount;
	}
	
	/**
	 * Returns currencyAmount only when the currency type is "friends" in any letter case,
	 * otherwise 0. currencyType must be set before calling.
	 */
	public int getFriendsAmount() {
		int amount = 0;
		if(currencyType.equalsIgnoreCase("friends")) {
			amount = currencyAmount;
		}
		return amount;
	}
	
	/**
	 * Coin and pearl gifts are free only when their amount is zero or less. A gift in any other
	 * currency type, friends included, always counts as free. currencyType must be set.
	 */
	public boolean isFreeGift() {
		boolean free = false;
		
		if(currencyType.equalsIgnoreCase("coins") || currencyType.equalsIgnoreCase("pearls")) {
			if(currencyAmount <= 0) {
				free = true;
			}
		} else if(true) {
			free = true;
		}
		
		return free;
	}
		
	public void setCurrencyIconResId(int resId) {
		this.currencyIconResId = resId;
	}
	
	/**
	 * Get the proper name for this gift. In order to display currency properly, 
	 * you must pass in the Application to load the string resources. 
	 * @param application	the application instance
	 * @return	the display name of this gift
	 */
	public String getDisplayName(BPApplication application) {
		// Stays "???" when the type is UNKNOWN or when the dictionary lookup returns null.
		String name = "???";
		
		Resources res = application.getResources();
		
		if(GiftType.BAIT.equals(this.type)) {
			Bait bait = application.getBaitDictionary().getBait(this.entryId);
			if(bait != null) {
				name = bait.name;
			}
		} else if(GiftType.FISH.equals(this.type)) {
			Collectible fish = application.getFishDictionary().getFish(this.entryId);
			if(fish != null) {
				name = fish.displayName;
			}
		} else if(GiftType.COIN.equals(this.type)) {
			// COIN and PEARL names come from string resources, which is why the application has to
			// be passed in.
			name = res.getString(R.string.gift_name_coin);
		} else if(GiftType.PEARL.equals(this.type)) {
			name = res.getString(R.string.gift_name_pearl);
		}
		
		return name;
	}
	
	/**
	 * A gift needs a non-blank id, an icon id other than the -1 default and a known type.
	 * GiftDictionary.getSortedGiftIds leaves out gifts that fail this.
	 */
	public boolean isValid() {
		return (!StringUtils.isBlank(this.giftId) && this.iconResId != -1 && this.type != GiftType.UNKNOWN);
	}
	
	/**
	 * Generate a useable Android View for this Gift.
	 * @param inflater	the inflater used to create the view
	 * @return	the gift widget view
	 */
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.giftwidget, null);
		((ImageView)view.findViewById(R.id.imageGift)).setImageResource(this.getIconResId());
		((TextView)view.findViewById(R.id.textLevel)).setText("" + this.getMinLevel());
		((TextView)view.findViewById(R.id.textLevel)).setTypeface(BPApplication.getWonkersFont());
		
		ImageView selectImage = ((ImageView)view.findViewById(R.id.imageSelected));
		selectImage.setVisibility(View.GONE);
		
		TextView amountLabel = (TextView)view.findViewById(R.id.currencyAmount);
		amountLabel.setTypeface(BPApplication.getWonkersFont());
		
		// Friends gifts and amounts of zero or less are labelled free, and the currency icon is
		// not made visible for them.
		if(this.currencyAmount > 0 && !this.currencyType.equalsIgnoreCase("friends")) {
			amountLabel.setText("" + this.currencyAmount);
			((ImageView)view.findViewById(R.id.currency_icon)).setImageResource(this.currencyIconResId);
			((ImageView)view.findViewById(R.id.currency_icon)).setVisibility(View.VISIBLE);
		} else {
			amountLabel.setText("FREE!!");
		}
		
		// The quantity label is only filled in and shown for quantities above 1.
		if(this.quantity > 1) {
			((TextView)view.findViewById(R.id.textQuantity)).setText("x" + this.quantity);
			((TextView)view.findViewById(R.id.textQuantity)).setTypeface(BPApplication.getWonkersFont());
			((TextView)view.findViewById(R.id.textQuantity)).setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
	/**
	 * Creates an icon which displays this gift as an icon with the standard gift
	 * frame applied.
	 * 
	 * @param res	the android resources
	 * @return Bitmap	a bitmap containing the icon
	 */
	public Bitmap createIconBitmap(Resources res) {
		// Both bitmaps are copied to ARGB_8888 so the frame and the icon are drawn in the same
		// pixel format. The result takes the frame's size.
		Bitmap backgroundBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_blue_shop_square).copy(Bitmap.Config.ARGB_8888, true);
		Bitmap iconBitmap = BitmapFactory.decodeResource(res, this.iconResId).copy(Bitmap.Config.ARGB_8888, true);
		
		// Create a new bitmap the size of the background
		Bitmap newBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		
		// Draw both bitmaps
		Canvas canvas = new Canvas(newBitmap);
		
		// Draw the base bitmap, returned as newBitmap
		canvas.drawBitmap(backgroundBitmap, new Matrix(), null);
		
		// Center the overylay
		int offsetX = (backgroundBitmap.getWidth() - iconBitmap.getWidth()) / 2;
		// Example: a 100x100 frame and a 64x64 icon give offsets of 18. An icon larger than the
		// frame gets negative offsets and is clipped at the edges.
		int offsetY = (backgroundBitmap.getHeight() - iconBitmap.getHeight()) / 2;
		
		// draw the inlay
		canvas.drawBitmap(iconBitmap, offsetX, offsetY, null);
		
		return newBitmap;
	}
	
	/**
	 * Creates a PNG image of this gift's icon with the standard gift frame applied.
	 * 
	 * @param res	the android Resources
	 * @return byte[]	a byte array containing a PNG image
	 */
	public byte[] createIconPng(Resources res) {
		Bitmap bitmap = createIconBitmap(res);
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outstream);
		return outstream.toByteArray(); 
	}
	
	/**
	 * An argument that is not a Gift throws ClassCastException.
	 */
	public int compareTo(Object another) {
		return compareGifts((Gift)another);
	}
	
	/**
	 * Orders by minimum level ascending, then currency rank, currency amount, type in GiftType
	 * declaration order, entry id and quantity. currencyType and entryId must be non-null on both
	 * gifts. Gifts that match on all of these compare as 0 even when their ids differ.
	 */
	public int compareGifts(Gift other) {
		int result = this.minLevel - other.minLevel;
		
		if(result == 0) {
			// Order by currency: other currencies first, then coins, then pearls, then friends last.
    		int currencyRankA = 0;
    		int currencyRankB = 0;
    		if(this.currencyType.equalsIgnoreCase("coins")) {
    			currencyRankA = 1;
    		} else if(this.currencyType.equalsIgnoreCase("pearls")) {
    			currencyRankA = 2;
    		} else if(this.currencyType.equalsIgnoreCase("friends")) {
    			currencyRankA = 3;
    		}
    		
    		if(other.currencyType.equalsIgnoreCase("coins")) {
    			currencyRankB = 1;
    		} else if(other.currencyType.equalsIgnoreCase("pearls")) {
    			currencyRankB = 2;
    		} else if(other.currencyType.equalsIgnoreCase("friends")) {
    			currencyRankB = 3;
    		}
    		
    		result = currencyRankA - currencyRankB;
		}
		
		if(result == 0) {
			result = this.currencyAmount - other.currencyAmount;
		}
		
		// Then sort by type.
		if(result == 0) {
			result = this.type.compareTo(other.type);
		}
		
		// Then entry id
		if(result == 0) {
			result = this.entryId.compareTo(other.entryId);
		}
		
		if(result == 0) {
			result = this.quantity - other.quantity;
		}
		
		return result;
	}
	
	public String toString() {
		return String.format("GIFT: %s, %s, %s (minLevel=%d)", this.giftId, this.type.toString(), this.entryId, this.minLevel);
	}
}
