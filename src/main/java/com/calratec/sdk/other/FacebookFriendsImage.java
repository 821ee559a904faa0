/*
 * Downloads a Facebook user's profile picture through the Facebook SDK, saves it as a PNG in the
 * app's files directory and reports the file path or a failure to the game engine.
 * getFacebookFriendsImage builds and starts one request per user id and records it in
 * lastRequests; the SDK callback hands the response to processFacebookFriendsImageResponse, which
 * ignores any response that is no longer the recorded one. Results go out through the two static
 * callbacks, which run on MJAsyncManager's looper thread and pick the Cocos or Unity bridge by
 * MJSDK.callType. setActivity must be called first, since the activity supplies resources, the
 * files directory and the caller tag.
 */
package com.calratec.sdk.other;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.calratec.sdk.base.CallBackInterfaceForCocos;
import com.calratec.sdk.base.MJSDK;
import com.calratec.sdk.utils.LogUtil;
import com.calratec.sdk.utils.MJAsyncManager;
import com.facebook.AccessToken;
import com.facebook.R;
import com.facebook.internal.ImageDownloader;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.ImageResponse;
import com.facebook.m.t.s.e;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FacebookFriendsImage
{
	private final String LOG_TAG = "FacebookFriendsImageLog";
	private String strUserId="";
	private Activity currentactivity=null;
	/**
	 * Latest request per user id; the entry is removed once its response is processed, so an entry
	 * means that download is still pending.
	 */
	private Map<String, ImageRequest> lastRequests=new HashMap<>();

	/**
	 * cocos project 设置Activity。
	 * @param activity1
	 */
	public void setActivity(Activity activity1){currentactivity=activity1;}

    /**
     * 获取Facebook 好友头像， 调用 Facebook sdk
     * @param strUserid facebook 好友的userid
     * @param bisUseCache 是否使用缓存头像， true为使用缓存。
     */
	public void getFacebookFriendsImage(String strUserid, boolean bisUseCache)
	{
		// Only the last requested id is kept in this field; the response callback uses the id
		// captured from the parameter, so requests for different users don't mix.
		strUserId=strUserid;
		int profilePictureSizeResId = R.dimen.com_facebook_profilepictureview_preset_size_normal;
		// Size preset in pixels from the Facebook SDK's dimension resource, used for both width
		// and height of the picture; throws if no activity was set.
		int profilePictureSize = currentactivity.getResources().getDimensionPixelSize(profilePictureSizeResId);
		AccessToken accesstoken = AccessToken.getCurrentAccessToken();
		String strAccessToken="";
		if(accesstoken!=null)
			strAccessToken=accesstoken.getToken();
		// A missing token and an empty token both end here with the failure callback and no
		// request.
		if(strAccessToken.isEmpty())
		{
			Log.e(LOG_TAG, "getFacebookFriendsImage failed: no access token");
			facebookGetFriendsImageFaildCallback();
			return;
		}

		// With bisUseCache true the SDK may serve the picture URL from a cached redirect; the
		// response then reports isCachedRedirect, which triggers a fresh fetch after saving.
		ImageRequest imageRequest = new ImageRequest.Builder(currentactivity, ImageRequest.getProfilePictureUri(strUserId, profilePictureSize, profilePictureSize, strAccessToken)).setAllowCachedRedirects(bisUseCache).setCallerTag(currentactivity).setCallback(new ImageRequest.Callback()
		{
			public void onCompleted(ImageResponse imageResponse)
			{
				processFacebookFriendsImageResponse(imageResponse, strUserid);
			}
		}).build();

		// A newer request for the same friend replaces the earlier one; other friends' requests go on.
		if(lastRequests.get(strUserid)!=null)
		{
			ImageDownloader.cancelRequest(lastRequests.get(strUserid));
		}

		// Recorded before the download starts, so the identity check in
		// processFacebookFriendsImageResponse matches this request.
		lastRequests.put(strUserid, imageRequest);
		ImageDownloader.downloadAsync(imageRequest);
	}

	private void processFacebookFriendsImageResponse(ImageResponse imageResponse, String strUserId)
	{
		// Compared by identity: a response for a cancelled or replaced request finds a different
		// or missing entry and is dropped with no callback at all.
		if(imageResponse.getRequest() == lastRequests.get(strUserId))
		{
			lastRequests.remove(strUserId);
			Bitmap bitmap = imageResponse.getBitmap();
			Exception exception = imageResponse.getError();
			if(exception != null)
			{
				Log.e(LOG_TAG, "GetFacebookFriendsImageResponse has error:"+ exception);
				facebookGetFriendsImageFaildCallback();
			} else if(bitmap != null)
			{
				// One file per user id, e.g. user 123 gives <filesDir>/fb_123.png, so a later
				// download overwrites the earlier picture.
				String strfileName = currentactivity.getFilesDir().toString() + "/fb_" + strUserId + ".png";
				File localfile = new File(strfileName);
				if(localfile.exists())
				{
					localfile.delete();
				}

				try
				{
					FileOutputStream fileOutputStream = new FileOutputStream(localfile);
					try
					{
						// PNG is lossless, so Android ignores the quality value of 90.
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
						fileOutputStream.flush();
					} finally
					{
						fileOutputStream.close();
					}
					// Reported only after the stream is closed, so the file is complete when the
					// engine reads it.
					facebookGetFriendsImageSuccessCallback(strfileName);
					// A cached result is delivered first and the picture is then requested again
					// without cache, so the caller can get two success callbacks for the same
					// user, both with the same path.
					if(imageResponse.isCachedRedirect())
					{
						getFacebookFriendsImage(strUserId, false);
					}
				} catch(FileNotFoundException filenotfoundexception)
				{
					filenotfoundexception.printStackTrace();
					facebookGetFriendsImageFaildCallback();
				} catch(IOException ioexception)
				{
					ioexception.printStackTrace();
					facebookGetFriendsImageFaildCallback();
				}
			} else
			{
				Log.e(LOG_TAG, "GetFacebookFriendsImageResponse getBitmap return null");
				facebookGetFriendsImageFaildCallback();
			}
		}
	}

	/**
	 * Posted to MJAsyncManager's looper thread, so engine callbacks run there in posting order
	 * rather than on the SDK's callback thread. callType 2 routes to the Cocos native bridge, 3 to
	 * the Unity listener; any other value only logs an error.
	 */
	private static void facebookGetFriendsImageSuccessCallback(final String filepath)
	{
		MJAsyncManager.getInstance().EwLopTd(() -> {
			long startTimeMillis = System.currentTimeMillis();
			if (MJSDK.callType == 2) {
				CallBackInterfaceForCocos.nativeFacebookGetFriendsImageSuccess(filepath);

			} else if (MJSDK.callType == 3) {
				if (MJSDK.callbackUnity != null) {
					MJSDK.callbackUnity.onFacebookGetFriendsImageSuccessListener(filepath);

				} else {
					LogUtil.logError("AdPlugIn.callbackinterfaceforunity == null");
				}
			} else {
				LogUtil.logError("NO CALL TYPE");
			}
			e.tgFiTCBPE(startTimeMillis, "facebookGetFriendsImageSuccessCallback");
		});
	}

	/**
	 * Same dispatch as the success callback, with no path; every failure branch above ends here.
	 */
	private static void facebookGetFriendsImageFaildCallback()
	{
		MJAsyncManager.getInstance().EwLopTd(() -> {
			long startTimeMillis = System.currentTimeMillis();

			if (MJSDK.callType == 2) {
				CallBackInterfaceForCocos.nativeFacebookGetFriendsImageFailed();

			} else if (MJSDK.callType == 3) {
				if (MJSDK.callbackUnity != null) {
					MJSDK.callbackUnity.onFacebookGetFriendsImageFailedListener();

				} else {
					LogUtil.logError("AdPlugIn.callbackinterfaceforunity == null");
				}
			} else {
				LogUtil.logError("NO CALL TYPE");
			}
			e.tgFiTCBPE(startTimeMillis, "facebookGetFriendsImageFaildCallback");
		});
	}
}
