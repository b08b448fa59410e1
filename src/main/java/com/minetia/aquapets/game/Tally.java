/*
 * Pairs a collectible and its owning tank with a count and a total; add raises the count by the
 * given quantity and never changes the total.
 */
package com.minetia.aquapets.game;

class Tally 
{	final BaseTank owner;
	Collectible item;
	int count;
	int total;
	
	Tally( BaseTank owner, Collectible item, int count, int total )
	{	this.owner = owner;
		this.item = item;
		this.count = count;
		this.total = total;
	}//Constructor
	
	public void add( int pQuantity )
	{	this.count += pQuantity;
	}//add
	
}//Tally
