package engrave.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * some Tools to download something
 * 
 * 
 */
public final class Download {
	
	/**
	 * A TAG for logging purpose
	 */
	private static final String TAG = Download.class.getSimpleName();

	
	/**
	 * This class is not meant to be instantiated
	 */
	private Download() {
		// Prevent instantiation
	}
	

	/**
	 * downloads the source code of {@code url} and returns it as string or
	 * null if something went wrong 
	 * 
	 * @param urlName
	 *            URL to the page where the source code should be downloaded
	 * @return source of the URL given or null
	 */
	public static String getSiteSource(CharSequence urlName) {
		final String s;
		try {
			
			final StringBuilder builder;
			final URL url;
			
			BufferedReader rdr = null;
			builder = new StringBuilder();
			url = new URL(urlName.toString());
			// The whole body is read into memory in 4096-character chunks, decoded with the
			// platform default charset.
			rdr = new BufferedReader(new InputStreamReader(url.openStream()));
			
			final char[] buff = new char[4096];
			
			int len = -1;
			try {
				while ((len = rdr.read(buff)) != -1)
					builder.append(buff, 0, len);
			} finally {
				if (rdr != null)
					rdr.close();
			}
			
			s = builder.toString();
			
		}
		catch (MalformedURLException e) {
			// A malformed URL and a read failure both return null, so callers must check for null.
			e.printStackTrace();
			return null;
			
		}
		catch (IOException e) {
			e.printStackTrace();
			return null;
			
		}
		return s;
	}
	
	/**
	 * Makes POST request with the data given as params, to the url<br>
	 * <code>sendPostData(<url, "id", "12345");</code>
	 * 
	 * @param url
	 * @param nameValuePairs
	 *            Format <i>"key : value"</i> so need to appear at even
	 *            positions.
	 * @return The response from the server
	 */
 
	public static HttpResponse sendPostData(String url, String... nameValuePairs) {
		
		final HttpClient client;
		final HttpPost post;
		
		client = new DefaultHttpClient();
		post = new HttpPost(url);

		// Arguments are taken as key/value pairs: sendPostData(url, "id", "12345") sends id=12345.
		// An odd count throws ArrayIndexOutOfBoundsException on the last key.
		final int numItems = nameValuePairs.length / 2; 
		
		final List<NameValuePair> data = new ArrayList<NameValuePair>(numItems);
		for (int i = 0; i < nameValuePairs.length; i += 2) { 
			data.add(new BasicNameValuePair(nameValuePairs[i],
					nameValuePairs[i + 1]));
		}
		
		try {
			post.setEntity(new UrlEncodedFormEntity(data));
			
			// The response comes back unread; the caller consumes the entity, e.g. with
			// getContentFromHttpResponse.
			return client.execute(post);
			
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
			
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		// Any encoding, protocol or I/O failure ends here with null.
		return null;
	}
	
	/**
	 * Convert HttpResponse to string. Only works if the response is plain text.
	 * 
	 * @param response
	 *            answer to convert to string
	 * @return the response in plan text. may return "" is nothing was in there.
	 */
	public static String getContentFromHttpResponse(HttpResponse response) {
		StringBuilder total;
		
		total = new StringBuilder(4096);
		
		try {
			HttpEntity entity = response.getEntity();
			// A missing entity or an I/O failure returns null.
			if (entity == null)
				return null;
			
			InputStream is = entity.getContent();
			
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			 
			final char[] buff = new char[4096];
			for (int len; (len = rd.read(buff)) != -1;)
				total.append(buff, 0, len);
			
		}
		catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return total.toString();
	}
}
