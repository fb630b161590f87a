/*
 * Uploads an image as a multipart/form-data POST to an upload host derived from the current API
 * server URL. uploadFile reads the whole input into memory, then posts it up to three times until
 * the server answers 200, building each body through writeStream. The last status goes to the
 * IUpload callback, which is skipped only when the input is null.
 */
package base.hubble.meapi;

import android.content.Context;

import base.hubble.Api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class Upload
{
	public interface IUpload
	{
		/**
		 * Receives the last status read, or 0 if an IOException ended the first attempt before any
		 * status.
		 */
		public abstract void onComplete(int responseCode);
	}

	private static final String			TAG					= "Upload";
	private static final String			UPLOAD_IMAGE_URL	= "/uploads/image.json";
	/**
	 * Computed once when the class loads, so later PublicDefines.setUploadURL calls do not change
	 * it.
	 */
	private static final String			UPLOAD_SERVER_URI	= PublicDefines.getUploadURL() + UPLOAD_IMAGE_URL;
	private static String				lineEnd				= "\r\n";
	private static String				twoHyphens			= "--";
	private static String				boundary			= "*****";

	public static void uploadFile(Context context, final InputStream in, String apiKey, String user_upload_token, String regId, IUpload upload)
	{
		int responseCode = 0;
		
		String ApiServerUrl = Api.getInstance().getURL();
		
		ApiServerUrl = ApiServerUrl.replace("https://", "");
		int endApi			= 0;
		// Whatever precedes "api.vendor" in the API host (for example "dev-") is put before
		// "upload1", so dev-api maps to dev-upload1; when the marker is missing, substring throws
		// here, outside the try.
		endApi				= ApiServerUrl.indexOf("api.vendor", 0);
		String prefix		= ApiServerUrl.substring(0, endApi);				
		String subService 	= prefix+"upload1";
		String ServerUrl	= UPLOAD_SERVER_URI.replace("upload1", subService);
		
		if (in == null)
			return;
		
		try
		{
			URL uploadUrl = new URL(ServerUrl + "?api_key=" + apiKey);
			// The whole input is buffered so that each retry can resend the same bytes from a
			// fresh stream.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[2 * 1024 * 1024];
			int n;
			while ((n = in.read(chunk)) != -1)
				buffer.write(chunk, 0, n);
			in.close();
			byte[] data = buffer.toByteArray();
			int retry = 0;
			// Stops at the first 200 or after three attempts, so 500, 500, 500 reports 500;
			// writeStream's return value is ignored, and the status is read again below.
			while (retry < 3 && responseCode != 200)
			{
				HttpURLConnection connection = (HttpURLConnection) uploadUrl.openConnection();
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty("ENCTYPE", "multipart/form-data");
				connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
				writeStream(connection, new ByteArrayInputStream(data), user_upload_token, regId);
				responseCode = connection.getResponseCode();
				retry++;
			}
			if (upload != null)
				upload.onComplete(responseCode);
		}
		catch (ProtocolException e)
		{
			new StringBuilder().append("ProtocolException: ").append(e.getStackTrace());
			if (upload != null)
				upload.onComplete(responseCode);
		}
		catch (IOException e)
		{
			new StringBuilder().append("IOException: ").append(e.getStackTrace());
			if (upload != null)
				upload.onComplete(responseCode);
		}
	}

	/**
	 * Writes the token and registration-id fields and the image part, each after a --boundary
	 * line, then the closing --boundary-- line. It returns the status, or -1 on IOException.
	 * writeBytes keeps only the low byte of each char, so the field values must be ASCII to arrive
	 * unchanged.
	 */
	private static int writeStream(HttpURLConnection connection, InputStream in, String user_upload_token, String registrationId)
	{
		int responseCode = -1;
		try
		{
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			out.writeBytes(twoHyphens + boundary + lineEnd);
			out.writeBytes("Content-Disposition: form-data; name=\"user_upload_token\"" + lineEnd + lineEnd + user_upload_token + lineEnd);

			out.writeBytes(twoHyphens + boundary + lineEnd);
			out.writeBytes("Content-Disposition: form-data; name=\"registration_id\"" + lineEnd + lineEnd + registrationId + lineEnd);

			out.writeBytes(twoHyphens + boundary + lineEnd);
			out.writeBytes("Content-Disposition: form-data; name=\"image\"; filename=\"image.jpg\"" + lineEnd);

			out.writeBytes("Content-Type: image/jpeg" + lineEnd);
			out.writeBytes(lineEnd);

			int bufferSize = 2 * 1024 * 1024;
			byte[] b = new byte[bufferSize];
			int bytesRead = in.read(b, 0, bufferSize);
			// Copies the input until read returns 0 or -1.
			while (bytesRead > 0)
			{
				out.write(b, 0, bytesRead);
				bytesRead = in.read(b, 0, bufferSize);
			}
			out.writeBytes(lineEnd);
			out.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			in.close();
			out.flush();
			out.close();
			responseCode = connection.getResponseCode();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			responseCode = -1;
		}
		return responseCode;
	}
}

/* EOF */
