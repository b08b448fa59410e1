/*
 * A saved tank: its background id, a map of fish to integer counts, and a contents size. toJson
 * serializes with Gson set to version 1.0319. Gson writes only fields whose @Since value is at or
 * below that version, and all three fields here qualify.
 */
package com.minetia.aquapets.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Since;

import java.util.HashMap;
import java.util.Map;

public class TankData {


	@Since(1.0204)
	private String tankBackground;

	@Since(1.0204)
	private Map<String, Integer> fishInTank;
	@Since(1.0204)
	private int tankContents;

	/**
	 * A new tank starts with an empty fish map, the "tank_background01" background and zero
	 * contents.
	 */
	public TankData(){
		this.fishInTank = new HashMap<String, Integer>();
		this.tankBackground = "tank_background01";
		this.tankContents = 0;
	}

	public Map<String, Integer> getFishInTank() {
		return fishInTank;
	}
	public String getBackground() {
		return tankBackground;
	}
	public void setTank(Map<String, Integer> tank){
		// Copies the argument, so later changes to the caller's map don't reach this tank.
		this.fishInTank = new HashMap<String, Integer>(tank);
	}
	public void clearTank(){
		// Resets the map and the contents size together so they stay in step.
		this.fishInTank.clear();
		this.tankContents = 0;
	}
	public void setBackground (String backId) {
		this.tankBackground = backId;
	}

	public void modifyContentSize(int modification){
		// Adds a signed delta with no bounds, so a negative value reduces the size and can take it
		// below zero.
		this.tankContents += modification;
	}

	public void setContentsSize(int tankContents) {
		this.tankContents = tankContents;
	}

	public int getContentsSize() {
		return tankContents;
	}

	public String toJson() {
		Gson gson = new GsonBuilder().setVersion(1.0319).create();
		return gson.toJson(this, TankData.class);
	}

}
