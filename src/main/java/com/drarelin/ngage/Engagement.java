/*
 * Builds a flat list of rows from the record groups the ApiClient holds, lays them out top to
 * bottom, and redraws itself on a frame timer while any row's animation is running. refresh()
 * copies the client's record array into the volatile groups field, and init() turns that snapshot
 * into rows, so new records appear only after both have run in that order. Layout follows the view
 * width and is redone when the width changes, along with the two row bitmaps. Animation delays are
 * counted down in onDraw, so the stagger is measured in drawn frames rather than in time.
 */
package com.drarelin.ngage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import java.util.ArrayList;

/**
 * The achievements screen nGageActivity hosts: the player's records, group by group, one row each
 * with its name, text, progress and reward. Finished records show on a gold row. The rows pop in
 * one after another (ScaleAnimation), each one a few frames after the one above.
 */
public class Engagement extends View {
	/**
	 * One line of the list: a group title (record null) or a record.
	 */
	static final class Row {
		final String title;
		final ServerRecord record;
		final ScaleAnimation animation = new ScaleAnimation();
		Bounds bounds;
		
		Row(String title, ServerRecord record) {
			this.title = title;
			this.record = record;
		}
		
		/**
		 * Count above limit also counts as done; the limit comes from the reply and is 1 when the
		 * reply leaves it out.
		 */
		boolean done() {
			return record.count >= record.limit;
		}
	}
	
	static final byte ANIMATION_POP = 5;
	/**
	 * Row i starts after i * 3 drawn frames, so the fifth row (i = 4) waits 12 frames, at least
	 * about 192 ms at the 16 ms redraw spacing.
	 */
	static final int ROW_DELAY_FRAMES = 3;
	static final long FRAME_MS = 16;
	static final int BACKGROUND = Color.rgb(16, 44, 84);
	static final int ROW_OPEN = Color.rgb(58, 96, 140);
	static final int ROW_DONE = Color.rgb(214, 168, 38);
	
	final nGageActivity activity;
	long lastUpdate;
	boolean resumed;
	
	/**
	 * refresh() may write this off the UI thread; init() reads it once into a local, so a
	 * concurrent refresh cannot swap the array partway through the loop.
	 */
	volatile ApiClient.RecordGroup[] groups;
	/**
	 * Starts empty so that layoutRows and onDraw have nothing to walk before init runs.
	 */
	Row[] rows = new Row[0];
	Bitmap openRow, doneRow;
	
	final float density;
	final Paint titlePaint, namePaint, textPaint;
	
	public Engagement(nGageActivity activity) {
		super(activity);
		this.activity = activity;
		density = getResources().getDisplayMetrics().density;
		
		titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setColor(Color.WHITE);
		titlePaint.setTextSize(22 * density);
		titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
		
		namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		namePaint.setColor(Color.WHITE);
		namePaint.setTextSize(18 * density);
		namePaint.setTypeface(Typeface.DEFAULT_BOLD);
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(14 * density);
		
		// refresh must come first, because init builds the rows from the groups that refresh
		// takes.
		refresh();
		init();
	}
	
	/**
	 * Takes the records the client holds now. Safe off the UI thread; init() shows them.
	 */
	void refresh() {
		groups = activity.sdk.tracker.records;
		lastUpdate = System.currentTimeMillis();
	}
	
	/**
	 * Builds the rows from the records taken by refresh(), lays them out and starts their pop-in.
	 */
	void init() {
		ArrayList<Row> list = new ArrayList<Row>();
		ApiClient.RecordGroup[] current = groups;
		if(current != null) {
			for(ApiClient.RecordGroup group : current) {
				list.add(new Row(group.name, null));
				for(ServerRecord record : group.entries) {
					list.add(new Row(null, record));
				}
			}
		}
		rows = list.toArray(new Row[list.size()]);
		
		// The view width is 0 until it is measured, so the display width is used until
		// onSizeChanged lays the rows out again.
		layoutRows(getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels);
		
		for(int i = 0; i < rows.length; i++) {
			rows[i].animation.start(ANIMATION_POP, i * ROW_DELAY_FRAMES);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Row tops depend only on density, so a change in height alone needs no new layout.
		if(w > 0 && w != oldw) {
			layoutRows(w);
		}
	}
	
	private void layoutRows(int width) {
		int margin = (int)(12 * density);
		int titleHeight = (int)(40 * density);
		int rowHeight = (int)(64 * density);
		int gap = (int)(6 * density);
		
		// At density 2, margin is 24, a title row 80, a record row 128 and the gap 12, so a title
		// followed by a record puts their tops at 24 and 116.
		int y = margin;
		for(Row row : rows) {
			int height = row.record == null ? titleHeight : rowHeight;
			row.bounds = new Bounds(margin, y, width - margin, y + height);
			y += height + gap;
		}
		
		// Kept at least 1 because Bitmap.createBitmap rejects a zero or negative width.
		int rowWidth = Math.max(1, width - 2 * margin);
		openRow = solid(rowWidth, rowHeight, ROW_OPEN);
		doneRow = solid(rowWidth, rowHeight, ROW_DONE);
	}
	
	private static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		
		boolean animating = false;
		for(Row row : rows) {
			ScaleAnimation animation = row.animation;
			if(animation.delayFrames > 0) {
				animation.delayFrames--;
			}
			
			Bounds bounds = row.bounds;
			int saved = canvas.save();
			if(row.record == null) {
				animation.draw(canvas, null, bounds.left, bounds.top, bounds.right - bounds.left, bounds.bottom - bounds.top);
				// The title's baseline sits 10 dp above the bottom of its row.
				canvas.drawText(row.title, bounds.left, bounds.bottom - 10 * density, titlePaint);
			}
			else {
				drawRecord(canvas, row, bounds);
			}
			canvas.restoreToCount(saved);
			
			animating |= animation.active;
		}
		
		// Once every animation has finished, or the activity is paused, no further redraw is
		// posted, and the view draws again only when something else invalidates it.
		if(animating && resumed) {
			postInvalidateDelayed(FRAME_MS);
		}
	}
	
	private void drawRecord(Canvas canvas, Row row, Bounds bounds) {
		ServerRecord record = row.record;
		int padding = (int)(10 * density);
		
		row.animation.draw(canvas, row.done() ? doneRow : openRow, bounds.left, bounds.top, bounds.right - bounds.left, bounds.bottom - bounds.top);
		
		canvas.drawText(record.name, bounds.left + padding, bounds.top + padding + namePaint.getTextSize(), namePaint);
		canvas.drawText(record.message, bounds.left + padding, bounds.bottom - padding, textPaint);
		
		// Count is capped at limit, so a count of 7 against a limit of 5 reads "5 / 5".
		String progress = Math.min(record.count, record.limit) + " / " + record.limit;
		String reward = "+" + record.score;
		// Right-aligned by subtracting the measured text width from the right edge.
		canvas.drawText(progress, bounds.right - padding - textPaint.measureText(progress), bounds.top + padding + namePaint.getTextSize(), textPaint);
		canvas.drawText(reward, bounds.right - padding - textPaint.measureText(reward), bounds.bottom - padding, textPaint);
	}
}
