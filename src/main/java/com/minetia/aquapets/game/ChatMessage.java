/*
 * Holds one chat message, with an optional id, a posting time, a body, an owner and a label, and
 * orders messages by posting time. An instance works both as its own Comparable and as a
 * Comparator, and both paths come down to Long.compareTo on postedDate. For equals and hashCode,
 * identity is the id alone, compared without regard to case, so messages with ids "A1" and "a1"
 * are equal whatever their text.
 */
package com.minetia.aquapets.game;

import java.util.Comparator;

public class ChatMessage implements Comparable, Comparator
{
	/**
	 * Lets any instance serve as a sort comparator; both arguments must be ChatMessages with a
	 * non-null postedDate.
	 */
	@Override
	public int compare(Object pChatMessage1, Object pChatMessage2 )
	{	return this.compareDates((ChatMessage)pChatMessage1,(ChatMessage)pChatMessage2);
	}//compare
	
	@Override
	public int compareTo(Object pOther)
	{	return this.compareDateTo((ChatMessage)pOther);
	}//compareTo
	
	private String id;
	private String body;
	private String owner;
	private Long postedDate;
	private String label;

	public ChatMessage(String mId, Long mPostedDate, String mBody, String mOwner, String mLabel) {
		this.setId(mId);
		this.setPostedDate(mPostedDate);
		this.setBody(mBody);
		this.setOwner(mOwner);
		this.setPostedDate(mPostedDate);
		this.setLabel(mLabel);
	}		
	
	/**
	 * Leaves id null, so hashCode returns 0 for such a message.
	 */
	public ChatMessage(Long mPostedDate, String mBody, String mOwner, String mLabel) {
		this.setPostedDate(mPostedDate);
		this.setBody(mBody);
		this.setOwner(mOwner);
		this.setPostedDate(mPostedDate);
		this.setLabel(mLabel);
	}		
	

	public String getBody() {
		return body;
	}

	public void setBody(String mBody) {
		this.body = mBody;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String mOwner) {
		this.owner = mOwner;
	}

	public Long getPostedDate() {
		return postedDate;
	}

	public void setPostedDate(Long mPostedDate) {
		this.postedDate = mPostedDate;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String mLabel) {
		this.label = mLabel;
	}

	public String getId() {
		return id;
	}

	public void setId(String mId) {
		this.id = mId;
	}

	
	
	@Override
	public String toString() {

		return "postedDate: "+postedDate.toString()+" | body: "+body+" | owner: "+owner;
	}
	
	
	/**
	 * Earlier dates sort first; e.g. 1000 against 2000 gives a negative result.
	 */
	public int compareDateTo(ChatMessage pOther)
	{	return this.postedDate.compareTo(pOther.postedDate);
	}//compareDateTo

	@Override
	public boolean equals(Object obj) {
		
		boolean result = false;
		
		if (!(obj instanceof ChatMessage)) {
			return result;
		}
		
		ChatMessage other = (ChatMessage)obj;
		// Compares ignoring case, which matches hashCode below, so equal ids always hash alike.
		result = this.id.equalsIgnoreCase(other.getId());

		return result;
	}//equals

	@Override
	public int hashCode() {
		int h = 0;
		if (id != null) {
			for (int i = 0; i < id.length(); i++) {
				// Uses the same multiplier-31 scheme as String.hashCode but over lowercased
				// characters, so "Ab" and "aB" both give 31*97+98 = 3105.
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(id.charAt(i)));
			}
		}
		return h;
	}//hashCode
	
	public int compareDates(ChatMessage firstPerson, ChatMessage secondPerson) {
		return firstPerson.postedDate.compareTo(secondPerson.postedDate);
	}

	
}
