/*
 * Forwards profile record and image requests to ProfileManager, first checking the required
 * arguments for null. One instance is created on the first getInstance call and keeps that call's
 * Context. Each method passes that Context to ProfileManager.getInstance to reach the object that
 * performs the request. Results and failures arrive asynchronously through the Volley Listener and
 * ErrorListener the caller supplies. A failed argument check throws IllegalArgumentException on
 * the calling thread, and no request is made.
 */
package com.jalbebex.framework.service.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView.ScaleType;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.jalbebex.framework.networkinterface.profile.ProfileManager;
import com.jalbebex.framework.service.cloudclient.profile.pojo.request.ProfileID;
import com.jalbebex.framework.service.cloudclient.profile.pojo.request.ProfileImage;
import com.jalbebex.framework.service.cloudclient.profile.pojo.request.RegisterProfile;
import com.jalbebex.framework.service.cloudclient.profile.pojo.request.UpdateProfile;
import com.jalbebex.framework.service.cloudclient.profile.pojo.response.ProfileDeleteStatus;
import com.jalbebex.framework.service.cloudclient.profile.pojo.response.ProfileDetails;
import com.jalbebex.framework.service.cloudclient.profile.pojo.response.ProfileImageStatus;
import com.jalbebex.framework.service.cloudclient.profile.pojo.response.ProfileUpdateStatus;
import com.jalbebex.framework.service.cloudclient.profile.pojo.response.RegisterProfileDetails;

public class ProfileManagerService {

	/**
	 * Lazily created by getInstance and never reset, so one instance serves all callers.
	 */
	private static ProfileManagerService mInstance;
	private Context mContext;
	
	private ProfileManagerService(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance; the Context of
	 * the first call is kept and contexts passed later are ignored.
	 */
	public static synchronized ProfileManagerService getInstance(Context ctx) {
		if(mInstance == null) 
			mInstance = new ProfileManagerService(ctx);
		
		return mInstance;
	}
	
	public void deleteProfile(ProfileID profileID, Listener<ProfileDeleteStatus> listener, ErrorListener errorListener){

		// A null ID fails fast here, before ProfileManager is reached.
		if (null == profileID){
			throw new IllegalArgumentException("Invalid profileID parameter");
		}

		ProfileManager.getInstance(mContext).deleteProfile(profileID, listener, errorListener);
	}

	public void deleteProfileImage(ProfileID profileID, Listener<ProfileDeleteStatus> listener, ErrorListener errorListener){

		if (null == profileID){
			throw new IllegalArgumentException("Invalid profileID parameter");
		}

		ProfileManager.getInstance(mContext).deleteProfileImage(profileID, listener, errorListener);
	}

	/**
	 * Nothing is checked here; the image string, size bounds, scale type and bitmap config go
	 * straight to ProfileManager, and the decoded Bitmap comes back through listener.
	 */
	public void downloadProfileImage(String profileImage, int maxWidth, int maxHeight, ScaleType scaleType, 
			Bitmap.Config decodeConfig, Listener<Bitmap> listener, ErrorListener errorListener){
		ProfileManager.getInstance(mContext).downloadProfileImage(profileImage, maxWidth, maxHeight, scaleType, decodeConfig, listener, errorListener);
	}

	public void getProfileData(String profileID, Listener<ProfileDetails> listener, ErrorListener errorListener){
		
		if (null == profileID){
			throw new IllegalArgumentException("Invalid apiKey parameter");
		}
		
		ProfileManager.getInstance(mContext).getProfileDataRequest(profileID, listener, errorListener);
	}
	
	public void registerProfile(String apiKey, RegisterProfile request, Listener<RegisterProfileDetails> listener, ErrorListener errorListener){

		// Both the key and the request body are required; if either is null the method throws
		// before any request is built.
		if (null == apiKey || null == request){
			throw new IllegalArgumentException("Invalid register parameter");
		}

		ProfileManager.getInstance(mContext).registerProfile(apiKey, request, listener, errorListener);
	}
	
	public void updateProfile(UpdateProfile updateProfile, Listener<ProfileUpdateStatus> listener, ErrorListener errorListener){

		if (null == updateProfile){
			throw new IllegalArgumentException("Invalid updateProfile parameter");
		}

		ProfileManager.getInstance(mContext).updateProfileRequest(updateProfile, listener, errorListener);
	}

	/**
	 * Only profileImage is checked; profileID is forwarded as given, even when null, to
	 * ProfileManager.uploadTrackerProfileImage.
	 */
	public void uploadNorleRaProfileImage(String profileID, ProfileImage profileImage, Listener<ProfileImageStatus> listener, ErrorListener errorListener){
		if (null == profileImage){
			throw new IllegalArgumentException("Invalid profileImage parameter");
		}
		ProfileManager.getInstance(mContext).uploadTrackerProfileImage(profileID, profileImage, listener, errorListener);
	}

	/**
	 * Same check as the method above, but the call goes to ProfileManager.uploadProfileImage.
	 */
	public void uploadProfileImage(String profileID, ProfileImage profileImage, Listener<ProfileImageStatus> listener, ErrorListener errorListener){
		if (null == profileImage){
			throw new IllegalArgumentException("Invalid profileImage parameter");
		}

		ProfileManager.getInstance(mContext).uploadProfileImage(profileID, profileImage, listener, errorListener);
	}
}
