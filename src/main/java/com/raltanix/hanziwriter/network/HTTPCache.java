/*
 * Manages the process-wide HttpResponseCache. The cache is installed at most once, in the app
 * cache directory, and flushed on request.
 */
package com.raltanix.hanziwriter.network;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.util.Log;

import java.io.File;

public class HTTPCache {
    public static boolean install(final Context context, long maxSize){
        try{
            // Installing only when none exists lets this be called repeatedly. The method returns
            // true whether a cache was installed now or earlier, and false only on an exception.
            if(HTTPCache.getCache() == null){
                HttpResponseCache.install(new File(context.getCacheDir(),"http"), maxSize);
            }

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public static HttpResponseCache getCache(){
        HttpResponseCache cache = HttpResponseCache.getInstalled();

        try{
            // When no cache is installed, cache is null; the exception this throws is swallowed
            // and null is returned.
            Log.d("CACHE", "XSIZE: " + cache.size());
        } catch(Exception ex){}

        return  cache;
    }

    public static void flush(){

        HttpResponseCache cache = HTTPCache.getCache();

        // With no cache installed, flush does nothing.
        if(cache != null){
            cache.flush();
        }
    }
}
