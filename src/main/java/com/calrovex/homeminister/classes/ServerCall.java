package com.calrovex.homeminister.classes;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Posts to the app's backend (Constant.newUrl) and returns the answer text, for the screens that
 * do not write the HttpURLConnection form post out themselves.
 */
public class ServerCall {

    /**
     * Posts the form body to Constant.newUrl and returns the answer text, or null when the call
     * failed or was not answered with HTTP 200.
     */
    public static String postForm(String urlParameters) {
        return postForm(Constant.newUrl, urlParameters);
    }

    /** As postForm(urlParameters), to the given address (AboutUsActivity's "URL" extra). */
    public static String postForm(String url, String urlParameters) {
        HttpURLConnection httpConnection = null;
        try {
            httpConnection = (HttpURLConnection) new URL(url).openConnection();
            httpConnection.setRequestMethod("POST");
            httpConnection.setDoOutput(true);
            DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
            dStream.writeBytes(urlParameters);
            dStream.flush();
            dStream.close();
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();
                return stringBuilder.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpConnection != null)
                httpConnection.disconnect();
        }
        return null;
    }

    /** Closes the reader and disconnects the connection; either may be null. */
    public static void closeConnection(BufferedReader reader, HttpURLConnection connection) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Posts the multipart entity to Constant.newUrl and returns the answer text whatever the HTTP
     * code, as the app's other uploads do.
     */
    public static String postMultipart(MultipartEntity reqEntity) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpContext localContext = new BasicHttpContext();
            HttpPost postRequest = new HttpPost(Constant.newUrl);
            postRequest.setEntity(reqEntity);
            HttpResponse response = httpClient.execute(postRequest, localContext);
            InputStream inputStream = response.getEntity().getContent();
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                return stringBuilder.toString();
            } finally {
                inputStream.close();
            }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
