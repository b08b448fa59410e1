/*
 * Adapts the tank wall's commentList into RodWidget2 rows. A click on a row's icon container (id
 * 1000) or a long press on the row (id 2001) stores the comment as selectedComment. It then shows
 * dialog 3 when the current user owns the comment, or dialog 1 otherwise.
 */
package com.minetia.aquapets.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.widgets.RodWidget2;

import java.lang.ref.WeakReference;

class TankWallAdapter extends BaseAdapter 
implements OnClickListener, OnLongClickListener, AbsListView.OnScrollListener {
	
	/**
	 * Weak, so the adapter does not by itself keep the activity alive.
	 */
	private final WeakReference<TankWallActivity> activityRef;

	public TankWallAdapter(TankWallActivity activity) {
		this.activityRef = new WeakReference<TankWallActivity>(activity);
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int index, View reusableView, ViewGroup parent) {
		TankWallActivity activity = activityRef.get();
		View row; 
        // A recycled row is rebound to the comment at this index instead of being rebuilt;
        // listeners are set again in both cases.
        if (reusableView == null) {
            row = new RodWidget2(activity.getApplicationContext(), 
    				activity.commentList.get(index), index);
        } else {
            row = (RodWidget2) reusableView;
            ((RodWidget2)row).bind(activity.getApplicationContext(), 
            				activity.commentList.get(index), index);
        }

		((RodWidget2)row).getIconContainer().setOnClickListener(this);
		((RodWidget2)row).getRow().setOnLongClickListener(this);
		return row;
	}
	
	public int getCount(){
		TankWallActivity activity = activityRef.get();
		return activity.commentList.size();
	}
	
	public void onClick (View v){
		TankWallActivity activity = activityRef.get();
		// icon container of a comment row
		if (v.getId() == 1000){
			// The icon container is two levels below its RodWidget2, so the comment is read from
			// the grandparent.
			activity.selectedComment = ((RodWidget2)(v.getParent().getParent())).item;

			// own comments get dialog 3, others dialog 1
			if (SessionState2.getUsernameRaw().equalsIgnoreCase(activity.selectedComment.getOwner()))
				activity.showDialogSafely(3);
			else activity.showDialogSafely(1);
		}
	}
	
	public void onScroll (AbsListView v, int one, int two, int three){
		// intentionally blank
	}
	
	public void onScrollStateChanged (AbsListView v, int scrollState){
		// intentionally blank
	}
	
	public boolean onLongClick(View src) {
		TankWallActivity activity = activityRef.get();
		// comment row itself
		if (src.getId() == 2001){
			// The row view is a direct child of the widget, unlike the icon container, so only one
			// getParent is needed here.
			activity.selectedComment = ((RodWidget2)(src.getParent())).item;

			// The owner check ignores case, so a comment is treated as the user's own when its
			// owner differs from the username only in case.
			if (SessionState2.getUsernameRaw().equalsIgnoreCase(activity.selectedComment.getOwner()))
				activity.showDialogSafely(3);
			else activity.showDialogSafely(1);
		}
		// Returning false leaves the long press unconsumed, so it can still reach other handlers
		// after the dialog is requested.
		return false;
	}
	
}
