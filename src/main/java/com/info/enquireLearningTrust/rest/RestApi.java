/*
 * Runs one HTTP request off the UI thread and hands the outcome to a NetworkResponse listener. A
 * constructor builds the full URL from Schudio.BaseURL and stores the body, either as a ready
 * string or as form-encoded pairs. After execute, doInBackground lets the inner CallRestApi open
 * the connection, write any POST body and read the reply into a two-element array holding a status
 * flag and a text. onPostExecute, on the UI thread, turns that array into one onSuccess or onError
 * call, each time passing back the caller's requestCode. As an AsyncTask, each instance can be
 * executed only once.
 */
package com.info.enquireLearningTrust.rest;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.info.enquireLearningTrust.application.Schudio;
import com.info.enquireLearningTrust.model_classes.BasicNameValuePair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class RestApi extends AsyncTask<Void, Void, Object[]> {
    private String url;
    private String type;
    /**
     * The form-encoded body that is written only for POST; the GET path never sends it.
     */
    private final String nameValueList;
    private Context context;
    private NetworkResponse response;
    private int requestCode;
    /**
     * Takes a body that is already encoded and stores it exactly as given.
     */
    public RestApi(Context mcontext, NetworkResponse response, int requestCode, String type, String url,String nameValueList) {
        this.response = response;
        this.requestCode = requestCode;
        this.type = type;
        this.nameValueList = nameValueList;
        this.context = mcontext;
        // Trimming happens after the two parts are joined, so only spaces at the ends are removed;
        // inner spaces remain and the GET path later turns them into %20.
        this.url = (Schudio.BaseURL + url).trim();
    }


    /**
     * UnsupportedEncodingException comes from URLEncoder.encode being called with a charset name.
     */
    public RestApi(Context mcontext, NetworkResponse response, int requestCode, String type, String url, ArrayList<BasicNameValuePair> nameValueList) throws UnsupportedEncodingException {
        this.response = response;
        this.requestCode = requestCode;
        this.type = type;
        this.context = mcontext;
        this.url = (Schudio.BaseURL + url).trim();
        this.nameValueList = getPostDataString(nameValueList);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }


    @Override
    protected Object[] doInBackground(Void... voids) {
        // Runs on a background thread; connect catches its own exceptions, so the array it returns
        // is the only outcome.
        return new CallRestApi().connect(url, type,nameValueList);
    }


    @Override
    protected void onPostExecute(Object[] objects) {
        super.onPostExecute(objects);

        // The flag in objects[0] is 1 when a 2xx body was read, 2 for any other HTTP status with
        // the code as text, and 0 when an exception was caught.
        int isSuccess = (int) objects[0];
        String result = (String) objects[1];

        if (isSuccess == 1) {
            result = result.replace("\r", "\n");
            if ((result != null) && !(result.equals("null"))) {
                // A body starting with '<', such as an HTML error page, is reported as a server
                // exception and never reaches onSuccess.
                if (result.startsWith("<")) {
                    response.onError("Server Exception ", requestCode);
                }else if (result.equals("[]")){
                    response.onError("No Result Found ", requestCode);
                }
                else if (result.equals("")){
                    response.onError("No Result Found ", requestCode);
                } else {
                    response.onSuccess(result, requestCode);
                }

            } else
                response.onError("No Result Found", requestCode);

        } else {
            // For flag 2 the message is the status digits, so a 404 reply reaches onError as
            // "404"; for flag 0 it is the exception message.
            response.onError(result, requestCode);
        }
    }

    /**
     * Joins the pairs as name=value separated by '&', with each side URL-encoded as UTF-8; pairs
     * (school, "St Mary") and (q, "a&b") give "school=St+Mary&q=a%26b", and an empty list gives
     * "".
     */
    private String getPostDataString(ArrayList<BasicNameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        // The first flag keeps a '&' from being put in front of the first pair.
        for (BasicNameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.name, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.value, "UTF-8"));
        }

        Log.d("Post data", result.toString());
        return result.toString();
    }

    class CallRestApi {
        /**
         * Returns {flag, text} and never throws; the connection is disconnected in finally on
         * every path.
         */
        public Object[] connect(String url, String type, String urlParameters) {
            Object[] obj = new Object[2];
            HttpURLConnection connection = null;
            URL Url = null;

            String result = null;
            try {
                Log.d("url", "" + url);
                Log.d("type", type);
                Log.d("urlparams", String.valueOf(urlParameters));
                //Create connection
                if (type.equalsIgnoreCase("GET")) {
					// Only spaces are escaped, so "news?cat=Year 7" becomes "news?cat=Year%207";
					// every other character must already be URL-safe.
					url=url.replace(" ","%20");

                    Url = new URL(url);
                    Log.i("MURL: ", Url.toString());
                    Log.i("URL: ", url);
                    connection = (HttpURLConnection) Url.openConnection();


                } else if (type.equals("POST")) {

                    Url = new URL(url);
                    connection = (HttpURLConnection) Url.openConnection();

                }


                // A GET sends no body, so any parameters must already be part of the url.
                if (type.equalsIgnoreCase("GET")) {
                    connection.setDoOutput(false);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                } else if (type.equals("POST")) {
                    // setDoOutput(true) must come before getOutputStream, otherwise the body
                    // cannot be written.
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);

                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    // getOutputStream starts the request, so the method and the Content-Type
                    // header have to be set before it; the writer is closed before getResponseCode
                    // so the whole body has been sent.
                    OutputStream os = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // A null body still sends the POST, with an empty body.
                    if (urlParameters != null)
                        writer.write(urlParameters);

                    writer.flush();
                    writer.close();
                    os.close();
                }

                int status = connection.getResponseCode();
                System.out.println("status===" + status);
                // Only 200, 201 and 202 count as success; any other code, such as 204 or 500,
                // becomes flag 2 and its body is not read.
                if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED || status == HttpURLConnection.HTTP_ACCEPTED) {
                    InputStream in = new BufferedInputStream(connection.getInputStream());
                    result = convertStreamToString(in);
                    Log.d("result", result);
                    in.close();
                    obj[0] = 1;
                    obj[1] = result;
                } else {
                    obj[0] = 2;
                    obj[1] = status + "";
                }


            } catch (ConnectException e) {
                e.printStackTrace();
                obj[0] = 0;
                obj[1] = result;
            } catch (Exception e) {
                e.printStackTrace();
                obj[0] = 0;
                obj[1] = e.getMessage();
            } finally {
                if (connection != null)
                    connection.disconnect();
            }


            return obj;

        }

        /**
         * To convert the InputStream to String we use the BufferedReader.readLine()
         * method. We iterate until the BufferedReader return null which means
         * there's no more data to read. Each line will appended to a StringBuilder
         * and returned as String.
         */
        private String convertStreamToString(InputStream is) throws IOException {
            // Uses the platform default charset, and readLine drops the original line endings. A
            // read that fails part way throws, so a cut-off body is reported as an error.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();

            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    // Every line, the last one included, gets a trailing newline, so a one-line
                    // body "ok" comes back as "ok\n".
                    sb.append(line + "\n");
                }
            } finally {
                try {
                    // The stream is closed whether the read succeeds or fails; an error while
                    // closing is only logged.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }
    }
}
