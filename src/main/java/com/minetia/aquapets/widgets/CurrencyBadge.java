package com.minetia.aquapets.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.utilities.BPApplication;

public class CurrencyBadge extends RelativeLayout {
    private ImageView backgroundIcon;
    private ImageView iconImage;
    private TextView topText;
    private TextView bottomText;
    private TextView amountText;
    RelativeLayout container;
    /**
     * requestId is a drawable resource id, not a view id, and is passed straight to
     * Resources.getDrawable. Nothing here runs inside a try block, so a requestId with no drawable
     * behind it throws Resources.NotFoundException out of the constructor.
     */
    public CurrencyBadge(
            Context context, int requestId, String topText, String bottomText, String amountText, int idModifier) {
        super(context);
        this.setId(8000 + idModifier);
        addIconRow(context, requestId, amountText, idModifier);
        addTopText(context, topText, idModifier);
        addBottomText(context, bottomText, idModifier);
    }

    /**
     * Builds the icon row as a nested RelativeLayout, stores it in container and adds it to this
     * badge. Each call creates new views and repoints the fields rather than reusing earlier ones.
     */
    public void addIconRow(Context context, int requestId, String amountText, int idModifier) {
        Resources resources = context.getResources();
        container = new RelativeLayout(context);
        // the text rows are anchored to this id
        container.setId(9000 + idModifier);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                             LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.backgroundIcon = new ImageView(context);
        backgroundIcon.setBackgroundDrawable(resources.getDrawable(R.drawable.icon_blue_shop_square));
        container.addView(backgroundIcon, containerParams);
        this.iconImage = new ImageView(context);
        iconImage.setBackgroundDrawable(resources.getDrawable(requestId));
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                             LayoutParams.WRAP_CONTENT);
        // The centred icon and the amount text are added after the background image, and
        // RelativeLayout draws later children on top, so both appear over the square.
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(iconImage, iconParams);
        this.amountText = new TextView(context);
        this.amountText.setText(amountText);
        this.amountText.setTypeface(BPApplication.getWonkersFont());
        // getDimension already returns pixels for the current screen density, so the size is
        // applied in PX units to avoid scaling it a second time.
        this.amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    resources.getDimension(R.dimen.currency_num_font_size));
        this.amountText.setTextColor(Color.BLACK);
        this.amountText.setPadding(0, resources.getDimensionPixelOffset(R.dimen.currency_num_padding_top), 0, 0);
        this.amountText.setGravity(Gravity.BOTTOM);
        RelativeLayout.LayoutParams amountParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                           LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so these 7px left and 5px bottom margins do not scale with
        // density, unlike the dimension resources used above.
        amountParams.setMargins(7, 0, 0, 5);
        amountParams.addRule(RelativeLayout.CENTER_VERTICAL);
        container.addView(this.amountText, amountParams);
        RelativeLayout.LayoutParams containerParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                                LayoutParams.WRAP_CONTENT);
        this.addView(container, containerParams2);
    }


    /**
     * Adds the white line to the right of the icon row. The id it receives is what addBottomText
     * uses to stack its line underneath.
     */
    public void addTopText(Context context, String text, int idModifier) {
        Resources resources = context.getResources();
        topText = new TextView(context);
        // the bottom text is placed below this id
        topText.setId(9700 + idModifier);
        topText.setText(text);
        topText.setTypeface(BPApplication.getWonkersFont());
        topText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                  resources.getDimension(R.dimen.currency_num_font_size));
        topText.setTextColor(Color.WHITE);
        // This 7 is also in raw pixels and pushes the white text down from the top of the row.
        this.topText.setPadding(0, 7, 0, 0);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.RIGHT_OF, 9000 + idModifier);
        textParams.setMargins(7, 0, 0, 0);
        this.addView(topText, textParams);
    }

    /**
     * Adds the black line using two rules: right of the icon row (9000 + idModifier) and below the
     * top line (9700 + idModifier). For the lines to stack, addTopText must have been given the
     * same idModifier.
     */
    public void addBottomText(Context context, String text, int idModifier) {
        Resources resources = context.getResources();
        bottomText = new TextView(context);
        bottomText.setText(text);
        bottomText.setTypeface(BPApplication.getWonkersFont());
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                               resources.getDimension(R.dimen.currency_num_font_size));
        bottomText.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.RIGHT_OF, 9000 + idModifier);
        textParams.addRule(RelativeLayout.BELOW, 9700 + idModifier);
        textParams.setMargins(7, 0, 0, 0);
        this.addView(bottomText, textParams);
    }
}
