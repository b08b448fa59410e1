/*
 * Keeps one static list of ChatMessage objects, shared by every CommentStore instance and by the
 * static parseComments. Constructing a store empties whatever an earlier store or parse left in
 * the list. parseComments fills the list from a JSON array, and the instance methods add and
 * remove entries in place.
 */
package com.minetia.aquapets.game;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.minetia.aquapets.servercommunication.SessionState2;
import com.minetia.aquapets.utilities.StringUtils;

public class CommentStore {
	/**
	 * Stays null until parseComments or addComment first runs; removeComment and
	 * removeCommentsByUuid expect it to exist already.
	 */
	private static ArrayList<ChatMessage> comments;
	
	public CommentStore(){
		
		if(comments != null){
			if(!comments.isEmpty()){
				comments.clear();
			}
		}
		
	}
	
	/**
	 * Returns the shared list itself, so changes the caller makes show in every store.
	 */
	public ArrayList<ChatMessage> getComments(){
		return comments;
	}
	
	
	
	public static boolean parseComments(String commentString){
		//Returns true if any parsed comment's user matches the current user
		//else returns false
		
		if(comments == null || comments.size() == 0){
			comments = new ArrayList<ChatMessage>();
		}
		
		boolean myComment = false;
		
		
		try
		{
			
			JSONArray commentInformationList = new JSONArray(commentString);
			
			for(int i =0; i < commentInformationList.length(); i++)
			{
			
				JSONObject commentInfo = commentInformationList.getJSONObject(i);
				String owner = commentInfo.getString("user");
				
				if(owner != null)
				{
					if(owner.equalsIgnoreCase(SessionState2.getUsernameRaw()))
					{
						// This is set before the remaining keys are read, so a matching entry that
						// then fails on a later key still makes the method return true.
						myComment = true;
					}
						
				}
				
				String uuid = commentInfo.getString("uuid");
				Long timestamp = commentInfo.getLong("timestamp");
				// For example, 1500 seconds becomes 1500000 milliseconds.
				timestamp = timestamp*1000; //Seconds to milliseconds
				
				String authorName = commentInfo.getString("commenter");
				String text = commentInfo.getString("body");
				String authorIcon = commentInfo.getString("icon");
				
				ChatMessage comment = new ChatMessage(uuid, timestamp, text, authorName, authorIcon);
			
				// contains relies on ChatMessage.equals, so parsing the same array again adds no
				// entry that equals already matches.
				if(!comments.contains(comment))
				{
					comments.add(comment);
				}
				
			}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return myComment;
	}
	
	public void addComment(ChatMessage comment)
	{
		if(comments == null || comments.size() == 0){
			comments = new ArrayList<ChatMessage>();
		}
		
		comments.add(comment);
	}
	
	public void removeComment(ChatMessage comment)
	{
		if(comments.contains(comment))
		{
			comments.remove(comment);
		}
	}
	
	public void removeCommentsByUuid(String uuid)
	{
		// The iterator's own remove is used so that deleting while looping does not throw
		// ConcurrentModificationException.
		for(Iterator<ChatMessage> it = comments.iterator(); it.hasNext();)
		{
			ChatMessage comment = it.next();
		  
			if(comment != null)
			{
				if(comment.getOwner() != null && !StringUtils.isBlank(comment.getOwner()))
				{
					if(comment.getOwner().equalsIgnoreCase(uuid))
					{
						it.remove();
					}
				}
			}
		}
	}
}
