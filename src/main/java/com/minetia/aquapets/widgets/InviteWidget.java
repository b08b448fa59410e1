/*
 * Builds one row of the invite-friends list for a Contact: a white box button with a checkmark
 * stacked on it, an optional phone or email icon, and the contact's name cut to one line. The
 * button and checkmark get ids offset by the row position, so a button id identifies its row.
 * updateInvite reassigns those ids and the content when the row shows another contact.
 * toggleCheckmark flips the checkmark's visibility without touching the Contact.
 */
package com.minetia.aquapets.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetia.aquapets.R;
import com.minetia.aquapets.game.Contact;
import com.minetia.aquapets.game.PlayerData;
import com.minetia.aquapets.utilities.BPApplication;
import com.minetia.aquapets.utilities.Logger;

/** 
 * layout class for a single contact in the invite friends list 
 */
public class InviteWidget extends RelativeLayout {

    private RelativeLayout inviteLayout;
    private Button inviteButton;
    private TextView nameText;
    private ImageView contactIcon;
    private ImageView checkmark;

    public Contact invite;
    /**
     * Static, so every InviteWidget shares it, and it holds the player given to the most recently
     * constructed row.
     */
    public static PlayerData currentPlayer;

    public InviteWidget(Context context, Contact invite, PlayerData player, int position) {

        super(context);
        currentPlayer = player;
        this.invite = invite;

        Resources res = context.getResources();
        Resources text = context.getResources();

        // An exception anywhere below is only logged and leaves the later views null.
        // updateInvite, toggleCheckmark and getInviteButtonId use those views without checks.
        try {
            inviteLayout = new RelativeLayout(context);

            inviteButton = new Button(context);
            checkmark = new ImageView(context);

            RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params0.addRule(RelativeLayout.ALIGN_LEFT);
            params0.addRule(RelativeLayout.CENTER_VERTICAL);

            inviteLayout.setId(1000);
            // Button ids are 2000 plus the position and checkmark ids are 3000 plus the position.
            // For position 4 the button is 2004, so the position is the button id minus 2000.
            inviteButton.setId(2000 + position);
            inviteButton.setBackgroundDrawable(res.getDrawable(R.drawable.icon_contact_whitebox));
            inviteLayout.addView(inviteButton, params0);

            checkmark.setBackgroundDrawable(res.getDrawable(R.drawable.icon_checkmark));
            checkmark.setId(3000 + position);
            checkmark.setVisibility(invite.isSelected() ? View.VISIBLE : View.INVISIBLE);
            // The contact's name is stored as the checkmark's tag.
            checkmark.setTag(invite.getName());
            // The button and checkmark share params0 inside the same layout, so they overlap; the
            // checkmark, added later, is drawn on top of the box.
            inviteLayout.addView(checkmark, params0);
            inviteLayout.setPadding(10, 5, 10, 5);

            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params5.addRule(RelativeLayout.ALIGN_LEFT);
            params5.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(inviteLayout, params5);

            // align alternative contact icon after invite button (Facebook contacts have none)
            RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params6.addRule(RelativeLayout.RIGHT_OF, inviteLayout.getId());
            params6.addRule(RelativeLayout.CENTER_VERTICAL);

            contactIcon = new ImageView(context);
            // Facebook contacts get no contact drawable. Other contacts show the phone icon when a
            // phone is present, otherwise the email icon when an email is present, and nothing
            // when both are null. The empty icon view is still added with id 4002.
            if (!invite.isFacebook()) {
                // if not a Facebook contact, try to choose proper alternative contact mode icon
                if (invite.getPhone() != null) {
                    contactIcon.setBackgroundDrawable(res.getDrawable(R.drawable.icon_contact_phone));
                } else if (invite.getEmail() != null) {
                    contactIcon.setBackgroundDrawable(res.getDrawable(R.drawable.icon_contact_email));
                }
            }
            contactIcon.setPadding(10, 0, 10, 0);
            contactIcon.setId(4002);
            addView(contactIcon, params6);

            RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            // check if contact is Facebook or not, need to adjust where to align TextView
            if (invite.isFacebook())
                params7.addRule(RelativeLayout.RIGHT_OF, inviteLayout.getId());
            else
                params7.addRule(RelativeLayout.RIGHT_OF, contactIcon.getId());
            params7.addRule(RelativeLayout.CENTER_VERTICAL);

            nameText = new TextView(context);
            nameText.setTypeface(BPApplication.getWonkersFont());
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getDimension(R.dimen.standard_itemName_font_size));
            nameText.setTextColor(Color.WHITE);
            nameText.setText(invite.getName());
            nameText.setMaxLines(1);
            nameText.setSingleLine(true);
            // Together with the single-line setting, a long name ends in an ellipsis instead of
            // wrapping.
            nameText.setEllipsize(TextUtils.TruncateAt.END);
            nameText.setPadding(10, 5, 10, 0);
            nameText.setId(4001);
            addView(nameText, params7);

        } catch (Exception e) {
            Logger.logDebugException(e);
            Logger.logInfo("FAILED TO CREATE INVITE WIDGET");
        }
    }
    
    /**
     * Refreshes this row with the data of the given contact
     */
    public void updateInvite(Contact invite, Context context, int position) {
        
        Resources res = context.getResources();
        nameText.setText(invite.getName());
        nameText.setTextColor(Color.WHITE);
        this.invite = invite;
        // Assigning the position-based ids again keeps getInviteButtonId in step with the row's
        // new position.
        inviteButton.setId(2000 + position);
        checkmark.setId(3000 + position);
        // Visibility is taken from the contact's selected flag, which overrides any earlier
        // toggleCheckmark on this row.
        checkmark.setVisibility(invite.isSelected()?View.VISIBLE : View.INVISIBLE);

        if (!invite.isFacebook()) {
            // if not a Facebook contact, try to choose proper alternative contact mode icon
            if (invite.getPhone() != null) {
                contactIcon.setBackgroundDrawable(res.getDrawable(R.drawable.icon_contact_phone));
            } else if (invite.getEmail() != null) {
                contactIcon.setBackgroundDrawable(res.getDrawable(R.drawable.icon_contact_email));
            }
        }
        
    }
    
    public Button getInviteButton(){
        
        return inviteButton;
    }
    
    /**
     * Shows the checkmark if it is hidden, hides it otherwise
     */
    public void toggleCheckmark() {
        
        // Only INVISIBLE switches to VISIBLE; any other state, including VISIBLE, becomes
        // INVISIBLE. The Contact's selected flag is not changed here.
        if(checkmark.getVisibility()==View.INVISIBLE)
            checkmark.setVisibility(View.VISIBLE);
        else
            checkmark.setVisibility(View.INVISIBLE);
    }
    
    public int getInviteButtonId(){
        
        return inviteButton.getId();
    }
}
