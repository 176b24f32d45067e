/*
 * Performs one backend request off the UI thread. The listener supplies the parameters, the task
 * adds the "os" and "build" fields and sends them form-encoded to Constants.BACKEND_URL. It then
 * parses the reply as JSON and passes it to the listener on the UI thread. Tools and the activity
 * are taken from the listener in the constructor. A network failure, a non-200 status or an
 * unparsable body all reach the listener as a null result.
 */
package com.raltanix.hanziwriter.network;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.raltanix.hanziwriter.Tools;
import com.raltanix.hanziwriter.model.Constants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestTask extends AsyncTask<String, Integer, Long> {

    private JSONObject requestResult;

    private RequestTaskListener listener;

    private Tools tools;

    private Activity activity;

    public RequestTask(RequestTaskListener listener){
        this.listener = listener;
        this.tools = listener.getTools();
        this.activity = listener.getActivity();
    }

    @Override
    protected Long doInBackground(String... strings) {

        HashMap<String, String> params = this.listener.getPostParams(strings);

        // Added after the listener's parameters, so these two keys overwrite any values the
        // listener put under the same names.
        params.put("os", "android");
        params.put("build", "" + tools.getAppBuild());

        String result = this.performPostCall(Constants.BACKEND_URL, params);

        try{
            // An empty response, produced by both failure paths in performPostCall, fails to parse
            // and lands in the catch block, which sets a null result.
            this.requestResult = new JSONObject(result);
        }
        catch(Exception ex){
            ex.printStackTrace();
            Log.e(this.getClass().getName(),"JSON ERROR: " + result);
            this.requestResult = null;
        }

        // The Long result carries nothing; the outcome travels through requestResult.
        return null;
    }

    @Override
    protected void onPostExecute(Long result) {
        // Runs on the UI thread after doInBackground, so the listener may touch views here.
        this.listener.processRequestResult(this.requestResult);
    }

    public String performPostCall(String requestURL,
                                  HashMap<String, String> postDataParams) {

        String response = "";
        HttpURLConnection conn = null;
        try {
            Log.d("XX", "requesting " + requestURL);

            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            // Each timeout is 15000 ms; a timeout surfaces as an exception and yields an empty
            // response.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(true);


            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // The parameters are written into the request body, so the output stream must be
            // written and closed before getResponseCode sends the request.
            writer.write(getPostDataString(postDataParams));

            writer.flush();
            writer.close();
            os.close();
            int responseCode=conn.getResponseCode();

            // Only HTTP 200 is read; any other status returns an empty string.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                Log.d("XX", "reading result from " + requestURL);
                BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line=br.readLine()) != null) {
                    // Lines are joined without separators, so the line breaks in the body are
                    // dropped; JSON parsing is unaffected.
                    response+=line;
                }
                br.close();
            }
            else {
                response="";
            }
        } catch (Exception e) {
            // An exception mid-read returns whatever was appended so far.
            e.printStackTrace();
        } finally {
            // Disconnecting in finally releases the connection on both the success path and the
            // failure path.
            if (conn != null) conn.disconnect();
        }

        return response;
    }

    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException{
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // The order follows HashMap iteration, not insertion. For example, {"a":"x y","b":"1"}
        // encodes as a=x+y&b=1, because URLEncoder turns spaces into "+".
        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }
}
