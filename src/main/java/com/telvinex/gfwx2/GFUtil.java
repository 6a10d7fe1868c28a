/*
 * Saves and loads strings as DES-encrypted, Base64-encoded files under GF/<APKGID>/data on
 * external storage, and posts form bodies to a server on a background thread. FileDataSave and
 * FileDataRead are inverses: save encrypts the string's bytes and writes Base64 text, and read
 * reverses both steps with the same key string. makeRequestToServer reads the whole reply, parses
 * it into the shared static retTemp, and sends the caller's Handler a message whose "kind" is 1
 * when the JSON has "result" and 2 otherwise, with caseType echoed so one handler can tell
 * requests apart.
 */
package com.telvinex.gfwx2;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;

public class GFUtil {
	/**
	 * Holds the JSON from the most recent 200 reply parsed by makeRequestToServer; each such reply
	 * replaces it, it is written from worker threads, and it stays null until the first one
	 * arrives.
	 */
	public static JSONObject retTemp = null;
	
	/**
	 * Returns the decrypted text, or null if the file is missing or unreadable or if Base64
	 * decoding or decryption fails, because every exception is swallowed and s stays null.
	 */
	public static String FileDataRead( String DESKey, String APKGID, String path) {
		String s = null;
		try {
			File dataDir = new File(
					Environment.getExternalStorageDirectory(), "/GF/"
							+ APKGID + "/data");

			File dataFile = new File(dataDir, path);
			FileInputStream fin = new FileInputStream(dataFile);
			byte[] data = new byte[(int) dataFile.length()];
			new DataInputStream(fin).readFully(data);
			fin.close();

			// DESKeySpec takes the first 8 bytes of the key string, so a key shorter than 8 bytes
			// throws here and the method returns null.
			DESKeySpec dks = new DESKeySpec(DESKey.getBytes());
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			SecretKey desKey = skf.generateSecret(dks);
			// The transformation "DES" with no mode or padding uses the provider default;
			// FileDataSave uses the same string, and the two must stay matched.
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, desKey);

			// The file holds Base64 text, so it is decoded before decryption, mirroring
			// FileDataSave, which encodes after encrypting.
			byte[] result = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
			s = new String(result);
		} catch (Exception e) {
		}

		return s;
	}

	/**
	 * Returns null on success and the exception text on failure, the opposite convention from
	 * FileDataRead.
	 */
	public static String FileDataSave( String DESKey, String APKGID, String path, String data)
	{
		String s = null;
		try {
			File dataDir = new File(
					Environment.getExternalStorageDirectory(), "/GF/"
							+ APKGID + "/data");

			// Only saving creates the directory tree; reading from a missing directory just fails
			// and returns null.
			if (!dataDir.exists()) {
				dataDir.mkdirs();
			}

			File dataFile = new File(dataDir, path);

			// Opening the stream truncates any existing file, so if key setup or encryption below
			// throws, the file is left empty and the error text is returned.
			FileOutputStream fout = new FileOutputStream(dataFile);

			DESKeySpec dks = new DESKeySpec(DESKey.getBytes());
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			SecretKey desKey = skf.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, desKey);

			byte databyte[] = data.getBytes();
			byte[] result = Base64.encode(cipher.doFinal(databyte),
					Base64.DEFAULT);
			
			fout.write(result);
			fout.flush();
			fout.close();
			
		} catch (Exception e) {
			s = e.toString();
		}
		
		return s;
	}
	
/**
 * Returns at once and does the request on a new thread; each path ends by sending one message, and
 * a null handler makes the call fire-and-forget, leaving only retTemp updated.
 */
public static void makeRequestToServer(final Handler handler, final String targetUrl, final String content, final int caseType) {
		
		Runnable myRunnable = new Runnable()
        {
			public void run()
			{
				Message msg= new Message();
				Bundle data= new Bundle();
				try {
					URL url = new URL(targetUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				    conn.setRequestProperty("Accept-Charset", "UTF-8");
				    conn.setRequestProperty("contentType", "UTF-8");
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.connect();
					// The body is sent as given in UTF-8, so callers must URL-encode field values
					// themselves.
					conn.getOutputStream().write(content.getBytes("utf-8"));
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						
						// 128 is only the initial buffer and chunk size; the loop reads until -1,
						// so a reply of any length is collected.
						int expectedDataLength = 128;
						ByteArrayOutputStream baos = new ByteArrayOutputStream(expectedDataLength);
						byte[] chunk = new byte[expectedDataLength];

						for (;;) {
							int numBytesJustRead = conn.getInputStream().read(chunk);

						    if (numBytesJustRead == -1) {
						        break;
						    }

							baos.write(chunk, 0, numBytesJustRead);
						}

						conn.disconnect();
	                    // A body that is not JSON throws here and ends in the catch below as kind
	                    // 2 with the exception text.
	                    retTemp = new JSONObject(baos.toString("UTF-8"));
		               
		                // Success is judged only by the presence of a "result" key; its value is
		                // not examined.
		                if (retTemp.has("result"))
		                {
		                	data.putInt("kind", 1);
		                	data.putInt("caseType", caseType);
		                	msg.setData(data);
		                	if (handler != null)
		                		handler.sendMessage(msg);
		                	return;
		                }
		                else
		                {
		                	if (retTemp.has("Message"))
		                	{
		                		Log.e("G+", retTemp.getString("Message"));
		                		data.putString("Message", retTemp.getString("Message"));
		                	}
		                	data.putInt("kind", 2);
		                	data.putInt("caseType", caseType);
		                	msg.setData(data);
		                	if (handler != null)
		                		handler.sendMessage(msg);
		                	return;
		                }
					}
					else {
						// A non-200 status yields kind 2 carrying the HTTP reason phrase.
						Log.e("G+", conn.getResponseMessage());
						data.putInt("kind", 2);
	                	data.putInt("caseType", caseType);
	                	data.putString("Message", conn.getResponseMessage());
	                	msg.setData(data);
	                	if (handler != null)
	                		handler.sendMessage(msg);
	                	return;
					}
				} catch (Exception e) {
					Log.e("G+", e.toString());
					data.putInt("kind", 2);
                	data.putInt("caseType", caseType);
                	data.putString("Message", e.toString());
                	msg.setData(data);
                	if (handler != null)
                		handler.sendMessage(msg);
                	return;
				}
			}
        };
        // Each call starts its own thread, so overlapping requests run in parallel and can finish
        // in any order.
        new Thread(myRunnable).start(); 
	}
}
