/*
 * Sends player sign-up and update requests to a REST server whose base address is given to the
 * constructor. signup builds the URL and picks PUT when a user id is present or POST otherwise. It
 * then form-encodes the fields and passes them to doRequest, which runs the shared HTTP client and
 * returns the response body as text. signup parses that body as JSON and maps its "player" entry
 * to a Player, then returns that player's id as a string. login performs no request and returns
 * false.
 */
package com.minetia.aquapets.utilities;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserRestAPI implements UserApi {

    // The server address comes from the server_base_url setting (ApiFactory).
    private final String BASE_URL;
    private static final String PLAYERS = "/players";
    private static final String JSON = ".json";
    private static final String JSON_ID = "id";
    
    /**
     * One client is shared by every instance, taken from the MineTiaHTTPClient singleton when the
     * class loads.
     */
    private static final HttpClient client = MineTiaHTTPClient.getInstance().getHttpClient();

    public UserRestAPI(String baseUrl) {
        BASE_URL = baseUrl;
    }
    
    @Override
    public String signup(String userName, String password, String email,
            String userId) throws ApiException {
        
        StringBuilder sb = new StringBuilder();
        sb.append(BASE_URL).append(PLAYERS);
        
        HttpEntityEnclosingRequest httpPostReq;
        // With base B and user id "7" the URL becomes B/players/update/7.json sent as PUT; with a
        // blank id it is B/players.json sent as POST.
        if(!StringValidator.isEmpty(userId)) {
        	sb.append("/update/").append(userId).append(JSON);
            httpPostReq = new HttpPut(sb.toString());
        } else {
        	sb.append(JSON);
            httpPostReq = new HttpPost(sb.toString());
        }
        
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("username", userName));

        // A blank, null or "null" password is left out of the form, while username and email are
        // always added, even when they are null.
        if(!StringValidator.isEmpty(password)) {
        	postParameters.add(new BasicNameValuePair("password", password));
        }

        postParameters.add(new BasicNameValuePair("email", email));

        try {
            String jsonString = doRequest(httpPostReq, postParameters);
            BPDebug.log("Sign-up response: " + jsonString);
            
            Gson gson = new Gson();
            // The response must parse as a JSON object holding a "player" entry that Gson can map
            // to Player; otherwise an exception is thrown here.
            JSONObject jsonResp = new JSONObject(jsonString);
			Player newPlayer = gson.fromJson(jsonResp.getString("player"), Player.class);
            BPDebug.log(newPlayer.toString());

            return String.valueOf(newPlayer.getId());
			
		} catch (Exception e) {
            BPDebug.log(e);
			throw new ApiException(e);
		}
    }

    @Override
    public boolean login(String userName, String password) {
        return false;
    }
    
    /**
     * Attaches the parameters as a URL-encoded form body when the list is non-null, executes the
     * request, and returns the response body read line by line.
     */
    private String doRequest(HttpEntityEnclosingRequest httpReq, List<NameValuePair> postParameters) throws IOException {
        BufferedReader in = null;
        String result = null;
        
        if (httpReq instanceof HttpPost) {
        }
        
        try {
            if (postParameters != null) {
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters);
                httpReq.setEntity(formEntity);
            }

            // The cast succeeds for the HttpPost and HttpPut passed by signup, since both also
            // implement HttpUriRequest.
            HttpResponse response = client.execute((HttpUriRequest) httpReq);

            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            StringBuffer sb = new StringBuffer("");
            
            // Each line gets the platform line separator appended, so the returned text ends with
            // one even if the body did not.
            String NL = System.getProperty("line.separator");
            String line;
            
            while ((line = in.readLine()) != null) {
                sb.append(line + NL);
            }

            in.close();

            result = sb.toString();
            
            BPDebug.log("JSON result: " + result);
            
        } catch (IOException e) {
            BPDebug.log(e);
            throw e;
            
        } finally {
            // The reader is closed again on every exit path; it is non-null only once the response
            // body was opened, and a close error is logged and rethrown.
            if (in != null) {
                try {
                    in.close();
                    
                } catch (IOException e) {
                    BPDebug.log(e);
                    throw e;
                }
            }
        }
        
        return result;
    }
}
