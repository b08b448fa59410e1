/*
 * Builds one row of the rod store as a RelativeLayout with several parts. The left part is a
 * framed rod picture with "new" or sale badges and a checkmark. Next to it are the rod name and,
 * below the name, either a level star, a currency icon and a price (struck through with a sale
 * price when on sale) or an "owned" label. A buy button sits on the right for rods that are not
 * yet unlocked. The constructor reads PlayerData once to choose between the locked and owned
 * layouts, setSelected later toggles only the checkmark, and markOwned turns an already built
 * locked row into the owned look in place.
 */
package com.minetia.aquapets.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.game.RodData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

import java.lang.ref.WeakReference;

public class RodStoreWidget extends RelativeLayout {

	/**
	 * The rod this row shows; set once in the constructor and not changed afterwards.
	 */
	public RodData rod;

	private RelativeLayout rodLayout;
	/**
	 * Created only when the rod was locked at construction, and attached to the row only if the
	 * rod needs a level above 1; stays null for owned rods, which is why markOwned checks it.
	 */
	RelativeLayout levelLayout;
	/**
	 * Holds the buy button and its label; null when the rod was already unlocked at construction.
	 */
	RelativeLayout lockedLayout;
	private TextView rodNameText;

	private ImageView checkmark;
	private ImageView shopRodIcon;
	private ImageView rodImage;
	private ImageView buyButtonIcon;
	private ImageView levelStar;
	private ImageView currencyIcon;

	private TextView buyText;
	private TextView priceText;
	private TextView salePriceText;
	private TextView levelText;
	private ImageView saleIcon;

	private ImageView newBadge;

	/**
	 * markOwned resolves its resources through this reference; get() returns null once the context
	 * has been collected.
	 */
	private WeakReference<Context> contextRef;

	public ImageView getShopRodIcon() {
		return shopRodIcon;
	}

	public ImageView getBuyButtonIcon() {
		return buyButtonIcon;
	}

	/**
	 * Only the checkmark's visibility changes: View.VISIBLE for true, View.INVISIBLE (still taking
	 * space) for false. super is not called, so the view's own selected state is left as it was.
	 */
	@Override
	public void setSelected(boolean newSelected) {
		if (newSelected) {
			checkmark.setVisibility(View.VISIBLE);
		} else {
			checkmark.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Hides every purchase-only view and reuses priceText to show the owned string in place of the
	 * cost. The level, locked, sale-price, strike and sale-icon views exist only for some rods,
	 * hence the null checks.
	 */
	public void markOwned() {
		if (levelLayout != null)
			levelLayout.setVisibility(View.GONE);
		
		if (lockedLayout != null)
			lockedLayout.setVisibility(View.GONE);
		
		if (salePriceText != null)
			salePriceText.setVisibility(View.GONE);
		
		if (strikeLine != null)
			strikeLine.setVisibility(View.GONE);
			
		if (saleIcon != null)
			saleIcon.setVisibility(View.GONE);
			
		currencyIcon.setVisibility(View.GONE);
		priceText.setText(contextRef.get().getResources()
				.getString(R.string.store_widget_owned));
	}
	
	/**
	 * Created only on the locked, on-sale path, where it is laid over the original price inside
	 * the price wrapper.
	 */
	private ImageView strikeLine;

	/**
	 * itemStoreIndex offsets the ids of the two layouts other rows may refer to, so each row gets
	 * its own: index 3 gives 400003 for the buy block and 300003 for the rod block. The other
	 * children use fixed ids, which repeat across rows. RelativeLayout rules only look up siblings
	 * inside the same parent, so those repeats do not clash.
	 */
	public RodStoreWidget(Context context, RodData newRod, PlayerData playerData, int itemStoreIndex) {
		super(context);

		rod = newRod;
		contextRef = new WeakReference<Context>(context);

		try {
			Resources res = context.getResources();
			LayoutParams params;

			// The same isRodUnlocked test is repeated further down to choose the price or owned
			// branch, so both halves of the row follow the same answer.
			if (!playerData.isRodUnlocked(rod.id)) {
				// Add a layout holding the buy button
				lockedLayout = new RelativeLayout(context);
				lockedLayout.setId(400000 + itemStoreIndex); //item id

				buyButtonIcon = new ImageView(context);
				buyButtonIcon.setBackgroundDrawable(res.getDrawable(R.drawable.button_buy_or_sell));
				buyButtonIcon.setId(4000);
				buyButtonIcon.setSoundEffectsEnabled(false);
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				lockedLayout.addView(buyButtonIcon, params);
				lockedLayout.setSoundEffectsEnabled(false);

				// Get a textview
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.CENTER_VERTICAL);

				buyText = new TextView(context);
				buyText.setTypeface(BPApplication.getWonkersFont());
				buyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.standard_buyText_font_size));
				buyText.setTextColor(Color.WHITE);
				buyText.setText(res.getString(R.string.button_buy));
				lockedLayout.addView(buyText, params);

				// Add it to the right
				params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				// ALIGN_PARENT_RIGHT pins the buy block to the row's right edge, while the rod
				// block and texts stack from the left.
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				this.addView(lockedLayout, params);
			}

			// Add a layout for the rod's image
			rodLayout = new RelativeLayout(context);
			// This id must be set before later rules read rodLayout.getId() for RIGHT_OF, BELOW
			// and ALIGN_BOTTOM, because each rule stores the id value at the moment it is added.
			rodLayout.setId((300000 + itemStoreIndex)); //rod id
			rodLayout.setSoundEffectsEnabled(false);

			params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);

			shopRodIcon = new ImageView(context);
			shopRodIcon.setImageResource(R.drawable.icon_blue_shop_square);
			shopRodIcon.setId(3000);
			shopRodIcon.setSoundEffectsEnabled(false);
			rodLayout.addView(shopRodIcon, params);

			// First add the actual rod image to the center
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.CENTER_VERTICAL);

			rodImage = new ImageView(context);
			// rod.icon is looked up as a drawable name in this package; getIdentifier returns 0
			// when no such drawable exists.
			rodImage.setImageResource(res.getIdentifier(rod.icon, "drawable", context.getPackageName()));
			rodImage.setSoundEffectsEnabled(false);
			rodLayout.addView(rodImage, params);

			params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.addRule(ALIGN_LEFT);
			params.addRule(ALIGN_TOP);

			newBadge = new ImageView(context);
			newBadge.setImageResource(R.drawable.new_icon);
			// The badge starts hidden and is shown only for new rods; the sale branch below hides
			// it again, because the sale icon takes the same top-left corner.
			newBadge.setVisibility(View.INVISIBLE);
			rodLayout.addView(newBadge, params);

			if (rod.isNew)
				newBadge.setVisibility(View.VISIBLE);

			// Also add the checkmark to the bottom right, hidden unless this is the current rod
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Anchored to shopRodIcon's right and bottom edges, which puts the checkmark in the
			// frame's bottom-right corner; both are children of rodLayout, so the id resolves.
			params.addRule(ALIGN_RIGHT, shopRodIcon.getId());
			params.addRule(ALIGN_BOTTOM, shopRodIcon.getId());

			checkmark = new ImageView(context);
			checkmark.setImageResource(R.drawable.icon_checkmark);
			checkmark.setId(1011);

			// This is only the starting state, taken from playerData.currentRod; after
			// construction the checkmark follows setSelected.
			if (!playerData.currentRod.equals(rod.id))
				checkmark.setVisibility(View.INVISIBLE);

			rodLayout.addView(checkmark, params);

			// Now add the layout to the widget
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.addRule(ALIGN_LEFT);
			params.addRule(CENTER_VERTICAL);

			this.addView(rodLayout, params);

			// Textview on the top
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.addRule(ALIGN_TOP);
			// The name sits to the right of the rod block along the top, and the level, currency
			// and owned views are placed below or beside it.
			params.addRule(RIGHT_OF, rodLayout.getId());

			rodNameText = new TextView(context);
			rodNameText.setTypeface(BPApplication.getWonkersFont());
			rodNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.standard_itemName_font_size));
			rodNameText.setTextColor(Color.WHITE);
			rodNameText.setText(rod.name);
			rodNameText.setId(12345);
			this.addView(rodNameText, params);

			/* Start adding the currency and price stuff below the name text view */
			if (!playerData.isRodUnlocked(rod.id)) {
				// Only add the level requirement if it's more than level 1
				boolean showLevel = rod.requiredLevel > 1;

				// Add the layout for the levelText/Icon
				levelLayout = new RelativeLayout(context);
				// levelLayout is built even when showLevel is false, but it is added to the row
				// only inside the branch below.
				levelLayout.setId(999);

				if (showLevel) {
					// The dimension is already in pixels. The +0.5f makes the int cast round to the
					// nearest pixel. For example, 40 + 0.5 = 40.5 becomes 40.
					params = new LayoutParams((int) (res
							.getDimension(R.dimen.standard_requiredLevel_icon_size) + 0.5f),
							(int) (res
									.getDimension(R.dimen.standard_requiredLevel_icon_size) + 0.5f));
					params.addRule(RelativeLayout.BELOW, rodLayout.getId());

					Logger.logInfo("CREATING WIDGET");

					// Add the level icon
					levelStar = new ImageView(context);
					levelStar.setId(1002);
					levelStar.setBackgroundDrawable(res
							.getDrawable(R.drawable.icon_level_star));
					levelLayout.addView(levelStar, params);

					// Add the level text on top of it
					params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);

					levelText = new TextView(context);
					levelText.setTypeface(BPApplication.getWonkersFont());
					levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res
							.getDimension(R.dimen.standard_requiredLevel_font_size));
					levelText.setTextColor(Color.WHITE);
					levelText
							.setText(new StringBuilder("").append(rod.requiredLevel)
									.toString());
					levelText.setGravity(Gravity.CENTER);
					levelLayout.addView(levelText, params);

					// Now add the level layout below the name
					params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.BELOW, rodNameText.getId());
					params.addRule(RelativeLayout.RIGHT_OF, rodLayout.getId());
					params.setMargins(
							0,
							0,
							0,
							res.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));
					this.addView(levelLayout, params);
				}

				// Now add the currency icon next to the level holder
				params = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params.addRule(
						RelativeLayout.ALIGN_BOTTOM,
						rodLayout.getId());
				params.addRule(RelativeLayout.RIGHT_OF,
						showLevel ? levelLayout.getId() : rodLayout.getId());
				params.setMargins(
						0,
						0,
						0,
						res.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));

				currencyIcon = new ImageView(context);

				// The match is case-insensitive, so "Pearls" also picks the pearl icon; any other
				// currency string falls back to the coin.
				if (rod.purchaseCurrency
						.equalsIgnoreCase("pearls"))
					currencyIcon.setImageResource(R.drawable.icon_pearl_small);
				else
					currencyIcon.setImageResource(R.drawable.icon_coin);

				currencyIcon.setId(1003);
				this.addView(currencyIcon, params);

				// now for the price text, right of the icon
				RelativeLayout textViewWraper = new RelativeLayout(context);
				// The wrapper lets the strike line sit over priceText in the same parent, and
				// gives salePriceText one sibling id to sit right of.
				textViewWraper.setId(18141);
				params = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_BOTTOM,
						currencyIcon.getId());
				params.addRule(RelativeLayout.RIGHT_OF, currencyIcon.getId());
				this.addView(textViewWraper, params);

				params = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

				priceText = new TextView(context);
				priceText.setTypeface(BPApplication.getWonkersFont());
				priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res
						.getDimension(R.dimen.widget_currency_amount_font_size));
				priceText.setTextColor(Color.BLACK);
				// The regular price is rod.originalCost. When the rod is on sale, this number is struck
				// through and purchaseCost is shown after it.
				priceText.setText(new StringBuilder("").append(rod.originalCost).toString());
				textViewWraper.addView(priceText, params);

				// add the sale stuff
				saleIcon = new ImageView(context);
				if (rod.onSale) {
					// The line's width scales with the digit count of the price. For example, an
					// original cost of 250 has 3 characters, giving 3 × strikeThroughPerTextWidth.
					params = new LayoutParams(
							(int) (new StringBuilder(String.valueOf(rod.originalCost)).length() * res
									.getDimension(R.dimen.strikeThroughPerTextWidth)),
							(int) res
									.getDimension(R.dimen.strikeThroughPerTextHeight));
					// CENTER_VERTICAL inside the wrapper lays the line across the middle of the
					// original price digits.
					params.addRule(CENTER_VERTICAL);
					// add the strike through (its red)
					strikeLine = new ImageView(context);
					strikeLine.setBackgroundColor(Color.RED);
					textViewWraper.addView(strikeLine, params);

					// the sale icon
					params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);

					params.addRule(ALIGN_LEFT, shopRodIcon.getId());
					params.addRule(ALIGN_TOP, shopRodIcon.getId());
					saleIcon.setImageResource(R.drawable.sale_icon);
					rodLayout.addView(saleIcon, params);
					saleIcon.setVisibility(VISIBLE);
					newBadge.setVisibility(INVISIBLE);

					// The sale priceText
					params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_BOTTOM,
							textViewWraper.getId());
					params.addRule(RelativeLayout.RIGHT_OF,
							textViewWraper.getId());

					salePriceText = new TextView(context);
					salePriceText.setTypeface(BPApplication.getWonkersFont());
					salePriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res
							.getDimension(R.dimen.widget_new_currency_amount_font_size));
					salePriceText.setTextColor(Color.BLACK);
					// The leading space keeps the sale price apart from the struck original price.
					salePriceText.setText(" "
							+ new StringBuilder("").append(rod.purchaseCost).toString());
					this.addView(salePriceText, params);

				} else {
					// Off sale, the icon is hidden but never added to any layout.
					saleIcon.setVisibility(View.INVISIBLE);
				}
			} else {
				// Next to the sprite, add the Owned string
				params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				params.addRule(ALIGN_BOTTOM, rodLayout.getId());
				params.addRule(RIGHT_OF, rodLayout.getId());
				params.setMargins(0, 0, 0, res.getDimensionPixelOffset(R.dimen.store_text_margin_bottom));

				priceText = new TextView(context);
				priceText.setTypeface(BPApplication.getWonkersFont());
				priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.widget_currency_amount_font_size));
				priceText.setText(res.getString(R.string.store_widget_owned));
				priceText.setTextColor(Color.BLACK);

				this.addView(priceText, params);
			}
		} catch (Exception e) {
			Logger.logDebugException(e);
			Logger.logInfo("FAILED TO CREATE ROD WIDGET");
		}

	}
}
