/*
 * Keeps the promotion-ads flag in a private SharedPreferences file named user-preference, through
 * a single lazily created instance. The context from the first getInstance call is the one kept.
 */
package melnorex.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreference
{
	private String prefName = "user-preference";
	private Context context;
	private SharedPreferences prefs;

	public static UserPreference instance;
	
	public static String KEY_PROMOTION_ADS = "promotion_ads";

	
	private UserPreference(Context context)
	{
		this.context = context;
		prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	public static UserPreference getInstance(Context c)
	{
		if (instance == null)
			instance = new UserPreference(c);

		return instance;
	}


	
	
	
	
	public void setKeyPromotionAds(boolean isAds)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_PROMOTION_ADS, isAds);
		// commit writes synchronously before it returns.
		editor.commit();
	}

	public boolean getKeyPromotionAds()
	{
		// Returns false when the flag has never been set.
		return prefs.getBoolean(
				KEY_PROMOTION_ADS, false);
	}

	
	
	
	
	
	
}
