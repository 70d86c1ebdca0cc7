/*
 * Downloads the body of a URL with an HTTP GET and returns it as a UTF-8 string. Failures while
 * connecting and while reading are logged and rethrown as FetchException with a fixed message, so
 * callers see one exception type and only the log keeps the cause. The call blocks until the whole
 * body is read, so it belongs off Android's main thread, which rejects network access.
 */
package com.obrilia.worldfamousphotoframes;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextFetcher 
{
	
	public static String fetchText(String url) throws FetchException
	{
		InputStream is = null;
        try
        {
            // A new client is built for each call, so no connection state carries over between
            // fetches.
            cz.msebera.android.httpclient.impl.client.DefaultHttpClient client = new cz.msebera.android.httpclient.impl.client.DefaultHttpClient();
            cz.msebera.android.httpclient.client.methods.HttpGet get = new cz.msebera.android.httpclient.client.methods.HttpGet(url);
            is = client.execute(get).getEntity().getContent();
            Log.e("log_tag","connection success ");
        }
        catch(Exception e)
        {
            Log.e("log_tag","Error in http connection"+e.toString());
            throw new FetchException("Could not establish network connection");
        }
      
 
        String result="";
       
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine strips line endings and each line gets "\n" appended, so "\r\n" becomes
            // "\n" and any non-empty result ends with "\n". An empty body returns "".
            while ((line = reader.readLine()) != null) {
            		sb.append(line + "\n");
            }
            
            is.close();
            result=sb.toString();
        }
        catch(Exception e)
        {
            Log.e("log_tag","Error converting result "+e.toString());
            throw new FetchException("Error parsing the response");
            
        }    
        
       return result;
	}
}
