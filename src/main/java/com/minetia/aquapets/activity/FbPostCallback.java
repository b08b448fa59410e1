/*
 * Reports the outcome of a post request to the main menu through its handler. A graph object with
 * no error posts hideLoadingRunnable, and an error posts restoreMenuRunnable.
 */
package com.minetia.aquapets.activity;

import com.minetia.aquapets.utilities.Logger;
import com.facebook.Request;
import com.facebook.Response;

import org.json.JSONObject;

public class FbPostCallback implements Request.Callback 
{

    final GameMainMenuActivity activity;

    public FbPostCallback(GameMainMenuActivity act)
    {
        activity = act;
    }

    @Override
    public void onCompleted(Response response)
    {
        Logger.logInfo("Facebook Upload complete" + response);
        try
        {
            JSONObject rootJSON = response.getGraphObject().getInnerJSONObject();
            // isNull is true both when the error key is missing and when it holds JSON null, so
            // either case counts as success; unlike FbBragCallback, no id is required.
            if (rootJSON.isNull("error"))
            {
                Logger.logInfo("****************");
                Logger.logInfo(" FB SUCCESS! ");
                Logger.logInfo("****************");
                activity.handler.post(activity.hideLoadingRunnable);
            }
            else
            {
                Logger.logInfo("****************");
                Logger.logInfo(" FB ERROR ");
                Logger.logInfo("****************");
                activity.handler.post(activity.restoreMenuRunnable);
            }
        }
        catch (Exception e)
        {
            // Any Exception lands here, including a missing graph object, and the menu is restored.
            Logger.logInfo("JSON Error in response");
            Logger.logInfo("Error: " + e.getMessage());
            activity.handler.post(activity.restoreMenuRunnable);
        }
    }

}
