/*
 * Callback that receives each ServerEvent handed to it by dispatch.
 */
package com.minetia.aquapets.servercommunication;

public interface ServerEventListener {
    public void onEvent(ServerEvent event);
}
