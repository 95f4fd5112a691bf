/*
 * Posts a message, with an optional picture, as a multipart HTTP POST off the UI thread, then
 * reports the outcome back on the UI thread. doInBackground runs submit, which builds the fields
 * from the app config, the message and the file, sends them with the current HttpClient, and turns
 * the outcome into true or into an error code. onPostExecute then calls the ProgressListener's
 * onDone or onFailed with that code. setHttpClient must be called before execute, because submit
 * uses the client once and then shuts down its connection manager, so each task serves a single
 * submission.
 */
package com.cyvotia.app383984.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.ProgressListener;
import com.cyvotia.app383984.util.HttpStatusUtil;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.config.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The Boolean result is true only when the server answered with a status that HttpStatusUtil
 * counts as success.
 */
public final class MessageSubmitTask extends AsyncTask<Object, Object, Boolean> {
        private final String url;
        private final String message;
        private final File photoFile;
        private final ProgressListener listener;
        /**
         * Stays 0 until a failure sets it: 1 non-success status, 2 SSL error, 3 other network or
         * protocol error, 4 attachment file not found. onPostExecute reads it only when the result
         * is false.
         */
        private int errorCode;
        /**
         * Default client, which setHttpClient can replace before execute.
         */
        private HttpClient httpClient =
        	new DefaultHttpClient();
        
        public MessageSubmitTask(String url, String message, File photoFile,
            ProgressListener listener) {
            // Blank values throw before the task can run; for example, a message of only spaces
            // trims to length 0. A null photoFile is allowed and means no attachment.
            if (url == null || url.trim().length() == 0) {
                throw new InvalidParameterException();
            }
            
            if (message == null  ||  message.trim().length() == 0) {
                throw new InvalidParameterException();
            }
            
            this.url = url;
            this.message = message;
            this.photoFile = photoFile;
            this.listener = listener;
        }
        
        @Override
        protected final Boolean doInBackground(Object... args) {
            return this.submit();
        }

        @Override
        protected final void onPostExecute(Boolean result) {
            // With a null listener the outcome is only logged.
            if (this.listener != null) {
                // submit returns a non-null value whenever it returns, so unboxing here always has
                // a value.
                if (result)
                    this.listener.onDone();
                else    
                    this.listener.onFailed(this.errorCode);
            }
        }
        
        private Boolean submit() {
            // Stays true unless a catch block or a non-success status clears it.
            boolean result = true;
            
            try {
        		final AppConfig config =  AppManager.getInstance().
    	            getConfigService().getConfig();
            	
            	final String deviceId = config.getDeviceId();
                final String applicationName = config.getDisplayName();        
                // The numeric key from the config is sent as decimal text.
                final String applicationId = Integer.toString(config.getPk());
                
                final HttpPost postRequest = new HttpPost(this.url);
                final MultipartEntity entityBuilder = 
                	new MultipartEntity();
                
                entityBuilder.addPart("device_id", 
                    new StringBody(deviceId));
                
                entityBuilder.addPart("application_id", 
                    new StringBody(applicationId));
                
                // The name and the message get an explicit UTF-8 charset, while the two ids use
                // StringBody's default charset.
                entityBuilder.addPart("application_name", 
                    new StringBody(applicationName, Charset.forName("UTF-8")));
                
            	entityBuilder.addPart("message", 
            		new StringBody(this.message, Charset.forName("UTF-8")));
                
                // A missing attachment file is reported as FileNotFoundException while the request
                // is sent, and is mapped to code 4 below.
                if (this.photoFile != null) {
                    entityBuilder.addPart("photo", 
                    	new FileBody(this.photoFile));
                }
                
                postRequest.setEntity(entityBuilder);

                LogService.getLogger().log(String.format(
                	"started submitting a message through HTTP POST (URL=%s)", this.url));
                
                final HttpResponse response = this.httpClient.execute(postRequest);
                
                int statusCode = response.getStatusLine().getStatusCode();
                // Any status that HttpStatusUtil does not count as success gives code 1, even
                // though the request reached the server.
                if (HttpStatusUtil.isSuccessStatusCode(statusCode)) {
                    LogService.getLogger().log(String.format(
                    	"a message was successfully delivered (StatusCode=%s)", 
                    	statusCode));
                }
                else {
                    this.errorCode = 1;
                    result = false;
                    
                    LogService.getLogger().log(String.format(
                        "message delivery failed because of a non-success HTTP status code " 
                        + "received from the server (StatusCode=%s)", statusCode));
                }
            }
            catch (UnsupportedEncodingException e) {
            	// An unsupported encoding escapes as an unchecked exception, so no error code is
            	// set and the listener is not called.
            	throw new RuntimeException(e);
            }
            catch (ClientProtocolException e) {
                // Protocol errors share code 3 with plain I/O failures, so the user sees the
                // network message for both.
                this.errorCode = 3;
                result = false;
                
                LogService.getLogger().log(String.format(
                	"a ClientProtocolException occurred while sending a message: %s", 
                	e.getMessage()));
            }
            catch (IOException e) {
            	// The error code tells the activity which message to show
                if (e instanceof SSLException) {
                    // SSLException is a subclass of IOException, so it is caught in this block and
                    // must be tested before the generic branch to get its own code 2.
                    this.errorCode = 2;
                    result = false;
                    
                    LogService.getLogger().log(String.format(
                    	"an SSLException occurred while sending a message: %s", 
                    	e.getMessage()));
                }
                else if (e instanceof FileNotFoundException) {
                    this.errorCode = 4;
                    result = false;
                    
                    LogService.getLogger().log(String.format(
                        "a FileNotFoundException occurred while reading an attachment " 
                        + "picture from the device during message submission: %s", 
                        e.getMessage()));
                }
                else {
                    this.errorCode = 3;
                    result = false;
                    
                    LogService.getLogger().log(String.format(
                    	"an IOException occurred while sending a message: %s", 
                    	e.getMessage()));
                }
            }
            finally {
                // The client serves this task alone; shutting it down releases the connection
                this.httpClient.getConnectionManager().shutdown();
            }
            
            return result;
        }
        
        /**
         * Replaces the HTTP client used for the submission.
         * 
         * @param httpClient
         */
        public final void setHttpClient(HttpClient httpClient) {
        	// Must be called before execute, since submit reads this field once and shuts down its
        	// connection manager in finally.
        	this.httpClient = httpClient;
        }
    }
