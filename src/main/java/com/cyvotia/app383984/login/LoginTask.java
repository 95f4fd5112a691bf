/*
 * Posts the username and password as a form-encoded body to the given URL on a background thread,
 * then reads a JSON reply whose authenticated flag decides success. authenticate turns each caught
 * failure into a false result plus a numeric errorCode: 1 rejected credentials, 2 bad status or
 * unreadable reply, 3 SSL, 4 other I/O or protocol trouble. onPostExecute then calls the
 * listener's onDone or onFailed on the UI thread. The client's connection manager is shut down
 * after the single request.
 */
package com.cyvotia.app383984.login;

import android.os.AsyncTask;

import com.cyvotia.app383984.ProgressListener;
import com.cyvotia.app383984.util.HttpStatusUtil;
import com.cyvotia.app383984.util.JsonUtils;
import com.cyvotia.app383984.services.LogService;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * An {@link AsyncTask} implementation performing an HTTP POST request where the payload consists of form-encoded login
 * credentials.
 */
public final class LoginTask extends AsyncTask
{

	private final String url;
	private final String username;
	private final String password;
	private final ProgressListener callback;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
	 * visible to the UI thread.
	 */
	private int errorCode;
	private HttpClient httpClient = new DefaultHttpClient();

	public LoginTask(String url, String username, String password, ProgressListener callback)
	{
		// All three strings must be non-blank. The callback may be null, and then the result is
		// dropped.
		if (url == null || url.trim().length() == 0 || username == null || username.trim().length() == 0 || password == null || password.trim().length() == 0)
		{
			throw new InvalidParameterException();
		}

		this.url = url;
		this.username = username;
		this.password = password;
		this.callback = callback;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected final Object doInBackground(Object[] params)
	{
		return authenticate();
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Object result)
	{
		Boolean outcome = (Boolean)result;

		if (callback != null)
		{
			// Unboxes the Boolean from authenticate; every caught path in authenticate assigns it,
			// so on those paths it is not null.
			if (outcome)
			{
				callback.onDone();
			}
			else
			{
				callback.onFailed(this.errorCode);
			}
		}
	}

	private Boolean authenticate()
	{
		Boolean outcome;
		
		try
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));

			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params));
			
			LogService.getLogger().info(String.format
			(
				"started submitting login credentials through HTTP POST (URL=%s)", url
			));
			
			HttpResponse response = httpClient.execute(post);
			StatusLine status = response.getStatusLine();
			int statusCode = status.getStatusCode();

			// Only a success status leads to reading the body; any other status gives errorCode 2
			// without parsing.
			if (HttpStatusUtil.isSuccessStatusCode(statusCode))
			{
				LogService.getLogger().info(String.format
				(
					"login credentials were successfully delivered (StatusCode=%s)", statusCode
				));
				
				try
				{
					JSONObject json = JsonUtils.parseJson(response.getEntity().getContent());
					
					// A missing or non-boolean authenticated field makes org.json throw
					// JSONException, which lands in the generic catch below as errorCode 2.
					if (json.getBoolean("authenticated"))
					{
						outcome = true;
						LogService.getLogger().info("login succeeded");
					}
					else
					{
						outcome = false;
						this.errorCode = 1;
						LogService.getLogger().info("login failed due to invalid credentials");
					}
				}
				catch (IOException e)
				{
					outcome = false;
					this.errorCode = 2;
					LogService.getLogger().info("login failed because the server response content could not be represented as a stream of data");
				}
				catch (Exception e)
				{
					outcome = false;
					this.errorCode = 2;
					LogService.getLogger().info("login failed because the server response is not in the correct JSON format");
				}
			}
			else
			{
				outcome = false;
				this.errorCode = 2;
				LogService.getLogger().info(String.format
				(
					"login failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode
				));
			}
		}
		catch (ClientProtocolException e)
		{
			// ClientProtocolException is a subclass of IOException, so it is caught first and
			// reported as a network failure, code 4.
			outcome = false;
			this.errorCode = 4;
			LogService.getLogger().info(String.format
			(
				"a ClientProtocolException occurred while sending login credentials: %s", e.getMessage()
			));
		}
		catch (IOException e)
		{
			outcome = false;
			
			// SSLException also extends IOException; it is separated out so the activity can show
			// the secure-connection message, code 3.
			if (e instanceof SSLException)
			{
				this.errorCode = 3;
				LogService.getLogger().info(String.format
				(
					"an SSLException occurred while sending login credentials: %s", e.getMessage()
				));
			}
			else
			{
				this.errorCode = 4;	
				LogService.getLogger().info(String.format
				(
					"an IOException occurred while sending login credentials: %s", e.getMessage()
				));
			}
		}
		finally
		{
			// The client serves this task alone; shutting it down releases the connection.
			httpClient.getConnectionManager().shutdown();
		}
		
		return outcome;
	}
	
	/**
	 * Must be called before execute, since authenticate uses whatever client this field holds when
	 * it runs.
	 */
	public final void setHttpClient(HttpClient httpClient)
	{
		this.httpClient = httpClient;
	}
}
