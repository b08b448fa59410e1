/*
 * Builds a shop row for a Collectible: a blue square at the left with the item's icon centred on
 * it, and the item's display name to its right. The constructor has no try/catch, so an exception
 * during construction reaches the caller.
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

/** 
 * Shop row for a collectible: icon and name.
 */
public class ShopItemWidget2 extends RelativeLayout {

	private ImageView itemImage;
	private RelativeLayout iconLayout;
	private ImageView background;
	private TextView nameText;
	/**
	 * The Collectible shown; it is set once in the constructor and not changed anywhere in this
	 * class.
	 */
	public Collectible shopItem;

	/**
	 * Returns the blue square image view that sits behind the item icon, the same instance held by
	 * this row.
	 */
	public ImageView getBackgroundView(){
	    return background;
	}
	
	public ShopItemWidget2 (Context context, Collectible item, PlayerData playerData, int position){
	    
	    super(context);
	    
	    this.shopItem = item;
	    
	    Resources res = context.getResources();
	    LayoutParams params2 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    
	    //MAIN ICON
        iconLayout = new RelativeLayout(context);
        // nameText's RIGHT_OF rule anchors to this position-based id.
        iconLayout.setId(1000+position);
        iconLayout.setSoundEffectsEnabled(false);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.ALIGN_LEFT);
        params3.addRule(RelativeLayout.CENTER_VERTICAL);

        //blue shop square icon
        background = new ImageView(context);
        background.setImageResource(R.drawable.icon_blue_shop_square);
        background.setId(2000);
        background.setSoundEffectsEnabled(false);
        iconLayout.addView(background, params3);
        
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params4.addRule(RelativeLayout.CENTER_VERTICAL);

        itemImage = new ImageView(context);
        // The drawable name is taken from item.icon. getIdentifier returns 0 if no drawable
        // has that name.
        itemImage.setImageResource(res.getIdentifier(item.icon,
            "drawable", context.getPackageName()));
        // The icon name comes straight from item.icon with no fallback drawable.
        itemImage.setSoundEffectsEnabled(false);
        iconLayout.addView(itemImage, params4);
        
        
        RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params9.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(iconLayout, params9);
	    
	    //item name
	    
        nameText = new TextView(context);
        nameText.setTypeface(BPApplication.getWonkersFont());
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.standard_buyText_font_size));
        nameText.setTextColor(Color.WHITE);
        nameText.setText(item.displayName);
        
        RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params7.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params7.addRule(RelativeLayout.CENTER_VERTICAL);
        // Besides the RIGHT_OF rule, the name is centred horizontally and vertically in the row.
        params7.addRule(RelativeLayout.RIGHT_OF, iconLayout.getId());
        addView(nameText, params7);
	    
	}
}
