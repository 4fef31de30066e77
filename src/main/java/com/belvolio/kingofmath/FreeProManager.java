/*
 * Manages a device code that is fetched from a web service and stored in private shared
 * preferences, along with the activation count tied to it. initCode downloads the code on a
 * background thread only when none is stored. getCode returns the stored value, or null while it
 * is still missing, in which case it starts that download. getNumActivations and
 * increaseNumActivations each make one request on a new thread and report through an optional
 * callback on that thread, and codeEntered sends an entered code with a salted SHA-1 hash.
 */
package com.belvolio.kingofmath;

import android.content.Context;
import android.content.SharedPreferences;

import engrave.helper.Download;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FreeProManager {
	private static final String PREF = "freepro";
	private static final String PREF_CODE = "freepro_code";
	
	public static void initCode(final Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		// A null value means no code has been stored yet.
		String code = prefs.getString(PREF_CODE, null);
				
		if (code == null) {
			new Thread(new Runnable() {				
				@Override
				public void run() {
					String URL = "https://www.mathgame.example/king-of-math/pro/getCode.php";
					String newCode = Download.getSiteSource(URL);
					// Whatever getSiteSource returns is stored as is, and apply() writes it
					// asynchronously.
					ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(PREF_CODE, newCode).apply();
				}
			}).start();
		}		
	}
	
	public static String getCode(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		String code = prefs.getString(PREF_CODE, null);
		
		if (code == null) {
			initCode(ctx);
		}
		
		// Returns the value read before initCode, so the first call yields null even though the
		// download has started.
		return code;
	}
	
	public interface NumActivationsCallback {
		public void numActivations(int act);
	}
	
	public static void getNumActivations(final Context ctx, final NumActivationsCallback callback) {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				String content = Download.getSiteSource(String.format("https://www.mathgame.example/king-of-math/pro/getNumActivations.php?code=%s", getCode(ctx)));
				int numActivations = 0;
				
				try {
					// A reply that is not a plain integer, including null, leaves the count at 0.
					numActivations = Integer.parseInt(content);
				} catch (NumberFormatException ex) {
					// do nothing
				}
				
				if (callback != null) {
					callback.numActivations(numActivations);
				}
			}
		}).start();		
	}
	
	private interface IncreaseNumActivationsCallback {
		public void increased(String response);
	}
	
	public static void increaseNumActivations(final String code, final IncreaseNumActivationsCallback callback) {
		final String hash = SHA1(code + "HASH_SALT_PLACEHOLDER");		
		
		new Thread(new Runnable() {			
			@Override
			public void run() {
				String content = Download.getSiteSource(String.format("https://www.mathgame.example/king-of-math/pro/increaseNumActivations.php?code=%s&hash=%s", code, hash));
				
				if (callback != null) {
					callback.increased(content);
				}
			}
		}).start();		
	}
	
	private static String convertToHex(byte[] data) { 
		StringBuilder buf = new StringBuilder(); 
		for (byte b : data) { 
			// Writes two lowercase hex digits per byte, high nibble first, so 0x3A becomes "3a".
			int halfbyte = (b >>> 4) & 0x0F; 
			int two_halfs = 0; 
			do { 
				buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10))); 
				halfbyte = b & 0x0F; 
			} while(two_halfs++ < 1); 
		} 
		return buf.toString(); 
	}

	public static String SHA1(String text) { 
		byte[] sha1hash = null;
		
		try { 
			MessageDigest md; 
			md = MessageDigest.getInstance("SHA-1"); 
			byte[] textBytes = text.getBytes("iso-8859-1"); 
			md.update(textBytes, 0, text.length()); 
			sha1hash = md.digest(); 
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) { 
			// do nothing
		}
		
		return convertToHex(sha1hash); 
	}
	
	public static void codeEntered(final Context ctx, String code) {
		// Codes that are not exactly 14 characters long are dropped before any request.
		if (code == null || code.length() != 14) {
			return;
		}
		
		increaseNumActivations(code, new IncreaseNumActivationsCallback() {					
			@Override
			public void increased(String response) {
				// Whitespace around the reply is ignored. Only a reply of "1" triggers two
				// increments of the locally stored code's count.
				if (response.trim().equals("1")) {
					// increase my number again to get a total of two more!	
					increaseNumActivations(getCode(ctx), null);
					increaseNumActivations(getCode(ctx), null);
				}
			}
		});		
	}
}
