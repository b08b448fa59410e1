package com.minetia.aquapets.cheezburger;

/**
 * Shared interface between objects that can utilize and handle Events. 
 */
public interface EventManager {
  /**
   * Do something special with the event passed in. Use this
   * as a way to pass off information or manipulate data. 
   * @param e
   */
  public void handleEvent(Event e);
}
