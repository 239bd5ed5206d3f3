/*
 * Manages a rewarded video ad and positioned interactive ad views for the app through one shared
 * instance. initialize stores the application context, selects single-view mode and starts the
 * SDK. When the SDK reports it is ready, the first rewarded load is posted to the main thread.
 * setActivity must supply an activity before showAd does anything; showAd then places a view
 * inside a transparent full-screen container and reports load results through the AdLoadCallback.
 * Rewarded loading is gated by the loading and showing flags, which the ad listener, an 8-second
 * timeout and the close event reset, and each close starts a fresh load.
 */
package ads4;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenreria.sdk.core.AdError;
import com.fenreria.sdk.core.FenreRiaSdk;
import com.fenreria.sdk.core.FenreriaAd;
import com.fenreria.sdk.core.SdkConfiguration;
import com.fenreria.sdk.core.SdkInitializationListener;
import com.fenreria.sdk.interactive.InteractiveAdListener;
import com.fenreria.sdk.interactive.InteractiveAdView;
import com.fenreria.sdk.rewardedvideo.RewardedVideoAd;
import com.fenreria.sdk.rewardedvideo.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

import analytics.Tracker;
import strings.StringDecoder;

public class FenreRiaManager 
{  
	private static String logTag = StringDecoder.decode(new byte[] {}, "");
	/**
	 * Created on the first getInstance call; every later call returns the same object.
	 */
	private static FenreRiaManager instance = null;
	
	private Context appContext;	
	private RewardedVideoAd rewardedVideoAd;	
	private RewardedAdListener rewardedListener;	
	private boolean sdkInitialized = false;	
	private boolean debuggable = false;
	
	// for single interactive
	private InteractiveAdView interactiveView = null;
		
	// for multiple interactive
	private Map<String, InteractiveAdView> interactiveViews = null;
	/**
	 * Chooses between one shared view (false) and a map of views keyed by unit id (true);
	 * initialize sets it to false.
	 */
	private boolean multiViewMode = false;	
	
	/**
	 * Transparent full-screen FrameLayout added to an activity's content; it holds the interactive
	 * views and is moved when a different activity shows an ad.
	 */
	private FrameLayout container = null;
	
	/**
	 * Starts at 15 and is replaced by setMultiViewMode with 10 dp converted to pixels.
	 */
	private int marginPx = 15;
	
	private Activity currentActivity = null;
	private Activity lastActivity = null;	
	private AdLoadCallback callback = null;	
	private String unitId = null;	
	/**
	 * True from the start of a rewarded load until a load callback, the timeout, a show or a close
	 * clears it; while true, loadRewardedAd returns at once.
	 */
	private boolean loading = false;
	/**
	 * True between the rewarded ad being shown and its close or show error, so no new load starts
	 * while an ad is on screen.
	 */
	private boolean showing = false;

	/**
	 * Bound to the main looper, so the load timeout and the post-initialization load run on the UI
	 * thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Fires 8000 ms after a load starts and clears loading, so a later loadRewardedAd can retry
	 * even if neither load callback ever arrives.
	 */
	private Runnable loadTimeout = new Runnable() 
	{
        @Override
        public void run() 
        {
        	loading = false;
        }
    };
	
	private FenreRiaManager()
	{			
	}
	
	public static FenreRiaManager getInstance()
	{
		if (instance == null)
			instance = new FenreRiaManager();
		
		return instance;
	}
	
	private Activity getCurrentActivity()
	{
		return currentActivity;
	}
	
	/**
	 * Each guard returns silently: SDK not ready, no or empty unit id, a load already running, no
	 * network, or an ad on screen. Only when all pass is a load started.
	 */
	private void loadRewardedAd() 
	{
		if (!sdkInitialized) return;
		
		if (TextUtils.isEmpty(unitId) || TextUtils.equals(unitId, StringDecoder.decode(new byte[] {}, "")))
			return;
		
		if (loading)
			return;
		
		if (!hasNetworkConnection(appContext)) return;
		
		if (showing)
			return;

		// The ad object and its listener are created once and reused, so the listener is
		// registered a single time per manager.
		if (rewardedVideoAd == null)
		{
			rewardedVideoAd = RewardedVideoAd.getInstance(unitId);

			rewardedVideoAd.setRewardedVideoListener(new RewardedVideoListener() 
			{
				@Override
				public void onRewardedAdLoadSuccess(FenreriaAd ad) 
				{					
					// A result arrived, so the pending timeout is dropped and loading cleared.
					cancelLoadTimeout();
					
					if (rewardedListener != null)
						rewardedListener.onRewardedAdLoadSuccess(ad);
				}

				@Override
				public void onRewardedAdLoadFailure(FenreriaAd ad, AdError error) 
				{					
					cancelLoadTimeout();
					
					if (rewardedListener != null)
						rewardedListener.onRewardedAdLoadFailure(ad, error);
				}

				@Override
				public void onRewardedAdShowed(FenreriaAd ad) 
				{
					trackEvent(logTag, StringDecoder.decode(new byte[] {}, ""));
					
					// Setting showing blocks loads while the ad is visible; loading is cleared
					// because the loaded ad is now in use.
					showing = true;
					loading = false;
					
					reportRewardEvent(StringDecoder.decode(new byte[] {}, ""), 
							StringDecoder.decode(new byte[] {}, ""), 
							ad.getUnitId(), StringDecoder.decode(new byte[] {}, ""), 
							StringDecoder.decode(new byte[] {}, ""), 
							0, 
							"", 
							"", 
							StringDecoder.decode(new byte[] {}, ""),
							ad.getUnitId());
					
					if (rewardedListener != null)
						rewardedListener.onRewardedAdShowed(ad);
				}

				@Override
				public void onRewardedAdShowError(FenreriaAd ad, AdError error) 
				{
					trackEvent(logTag, StringDecoder.decode(new byte[] {}, "")+error);
					
					cancelLoadTimeout();
					
					// Clearing showing lets the next checkRewardedReady start a load.
					showing = false;

					if (rewardedListener != null)
						rewardedListener.onRewardedAdShowError(ad, error);
				}

				@Override
				public void onRewardedAdClick(FenreriaAd ad) 
				{		
					trackEvent(logTag, StringDecoder.decode(new byte[] {}, ""));
					
					reportRewardEvent(StringDecoder.decode(new byte[] {}, ""), 
									StringDecoder.decode(new byte[] {}, ""), 
									ad.getUnitId(), 
									StringDecoder.decode(new byte[] {}, ""), 
									StringDecoder.decode(new byte[] {}, ""), 
									0, 
									"", 
									"",
									StringDecoder.decode(new byte[] {}, ""),
									ad.getUnitId());
					
					if (rewardedListener != null)
						rewardedListener.onRewardedAdClick(ad);
				}

				@Override
				public void onRewardedAdClosed(FenreriaAd ad) 
				{
					trackEvent(logTag, StringDecoder.decode(new byte[] {}, ""));
					
					showing = false;
					
					reportRewardEvent(StringDecoder.decode(new byte[] {}, ""), 
							StringDecoder.decode(new byte[] {}, ""), 
							ad.getUnitId(), 
							StringDecoder.decode(new byte[] {}, ""), 
							StringDecoder.decode(new byte[] {}, ""), 
							0, 
							"", 
							"",
							StringDecoder.decode(new byte[] {}, ""),
							ad.getUnitId());
					
					if (rewardedListener != null)
						rewardedListener.onRewardedAdClosed(ad);

					// showing was cleared above and loading here, so the reload below passes both
					// guards and preloads the next ad.
					loading = false;

					loadRewardedAd();
				}

				@Override
				public void onRewardedAdCompleted(FenreriaAd ad) 
				{					
					trackEvent(logTag, StringDecoder.decode(new byte[] {}, ""));
					
					reportRewardEvent(StringDecoder.decode(new byte[] {}, ""), 
							StringDecoder.decode(new byte[] {}, ""), 
							ad.getUnitId(), 
							StringDecoder.decode(new byte[] {}, ""), 
							StringDecoder.decode(new byte[] {}, ""), 
							0, 
							"", 
							"",
							StringDecoder.decode(new byte[] {}, ""),
							ad.getUnitId());
					
					if (rewardedListener != null)
						rewardedListener.onRewardedAdCompleted(ad);
				}
			});
		}		
	
		showing = false;
		// Set before loadAd so a second call made meanwhile is rejected by the loading guard.
		loading = true;
		
		rewardedVideoAd.loadAd();	
						
		// Scheduled after loadAd; cancelLoadTimeout removes it when a load or show-error callback
		// arrives first.
		mainHandler.postDelayed(loadTimeout, 8000);
		
		trackEvent(logTag, StringDecoder.decode(new byte[] {}, ""));						
	}	

	private void cancelLoadTimeout()
	{
		try 
		{		
			loading = false;
			
			mainHandler.removeCallbacks(loadTimeout);
		} 
		catch (Exception e) 
		{		
			e.printStackTrace();
		}
	}
	
	private boolean isRewardedReady() 
	{
		// False until the first load has created the ad object.
		return rewardedVideoAd != null && rewardedVideoAd.isReady();
	}
	
	public boolean isSdkInitialized() 
	{
		return sdkInitialized;
	} 
	
	/**
	 * Requires an active network that reports available; on API 21 and later, at least one non-VPN
	 * network must also be in CONNECTED state, while older versions accept any connected network.
	 * Any exception yields false.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static boolean hasNetworkConnection(Context context) 
	{
		try 
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[] {}, "")); 

			if (connectivityManager == null) return false;

			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

			if (activeNetworkInfo == null) return false;

			if (!activeNetworkInfo.isAvailable()) return false;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
			{
				boolean connected = false;

				Network[] networkArray = connectivityManager.getAllNetworks();

				for(Network network: networkArray)  
				{   
					NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);

					if (networkInfo != null) 
					{	
						// A VPN alone does not count, since it needs another network underneath.
						if (networkInfo.getType() == ConnectivityManager.TYPE_VPN) 
							continue;

						if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED))
						{
							connected = true;
							break;
						}
					}
				}

				// If no network qualified, control falls through to the final return false.
				if (connected) return true;
			} 
			else 
			{
				NetworkInfo[] networkInfoArray = connectivityManager.getAllNetworkInfo();

				if (networkInfoArray == null) return false;

				for (NetworkInfo networkInfo : networkInfoArray) 
				{
					if (networkInfo.isConnected()) 
						return true;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Keeps one view per unit id in a map, all inside the shared container. A new view is always
	 * loaded; an existing visible view is only repositioned unless autoRefresh is false.
	 */
	private void showKeyedAd(final Activity activity, final String unitId, 
			final int width, final int height, final int x, final int y, final boolean autoRefresh)
	{
			if (interactiveViews == null)
				interactiveViews = new HashMap<String, InteractiveAdView>();			
				
			if (container == null) 
			{		
				container = new FrameLayout(currentActivity);
				container.setBackgroundColor(Color.TRANSPARENT);	

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				activity.addContentView(container, params);
			}
			
			// add container to new activity if needed
			if (container.getParent() != null && lastActivity.hashCode() != activity.hashCode())
			{
				((ViewGroup)container.getParent()).removeView(container);
				
				// Reached when the container is attached and the calling activity differs from the
				// last one used; it is detached from its old parent and added to the new activity.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				activity.addContentView(container, params);
			}			

			InteractiveAdView view = null;

			if (interactiveViews.containsKey(unitId))
				view = interactiveViews.get(unitId);
			
			// an already shown view is only reloaded when autoRefresh is off
			boolean refresh = !autoRefresh;
			
			// No view exists yet for this unit id, so one is created at wrap-content size, added
			// to the container and stored under the id.
			if (view == null)
			{
				view = new InteractiveAdView(currentActivity);
				FrameLayout.LayoutParams paramsBanner = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				container.addView(view, paramsBanner);
				
				interactiveViews.put(unitId, view);
				
				this.interactiveView.setAdListener(new InteractiveAdListener() 
				{
					@Override
					public void onAdLoaded(FenreriaAd ad) 
					{
						if (callback != null)
							callback.onAdLoadResult(activity, unitId, true, width, height, x, y);
					}
					
					@Override
					public void onAdLoadFailure(FenreriaAd ad, AdError error) 
					{		
						if (callback != null)
							callback.onAdLoadResult(activity, unitId, false, width, height, x, y);
					}
					
					@Override
					public void onError(FenreriaAd ad, AdError error) 
					{					
						
					}
					
					@Override
					public void onAdImpression(FenreriaAd ad) 
					{					
						
					}
					
					@Override
					public void onAdClosed(FenreriaAd ad) 
					{					
						
					}
										
					@Override
					public void onAdClicked(FenreriaAd ad) 
					{					
						
					}
				});	
				
				// A newly created view has no ad yet, so it is always loaded.
				refresh = true;
			}
		
			// show view, set position
			if (view.getVisibility() != View.VISIBLE)
			{
				// A view hidden by hideAd is shown again and reloaded. Example: autoRefresh true
				// and the view already visible leaves refresh false, so only setX and setY take
				// effect.
				view.setVisibility(View.VISIBLE);
				refresh = true;
			}
			
			// Position is applied on every call, including calls that do not reload.
			view.setX(x);
			view.setY(y);			
				
			if (refresh)
				view.showAd(width, height, false, unitId);
			
			lastActivity = activity;
	}	
	
	/**
	 * Returns at once unless the app is debuggable.
	 */
	private void trackEvent(String category, String msg) 
	{
		if (!debuggable) return;
	}

	private int dpToPx(Context context, float dp) 
	{
	    Resources r = context.getResources();
	    // Adds 0.5 before truncating to round to the nearest pixel: at density 2.0, 10 dp gives
	    // 20.5, which becomes 20; at density 1.5 it gives 15.5, which becomes 15.
	    return (int) (r.getDisplayMetrics().density * dp + 0.5f);
	}
	
	private boolean isDebuggable(Context ctx) 
	{
        // Reads the debuggable flag from the application's manifest info.
        return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
	
	private void setMultiViewMode(boolean multiViewMode) 
	{
		this.multiViewMode = multiViewMode;
		
		this.marginPx = dpToPx(appContext, 10);
	}
	
	/**
	 * The application context is stored before the key check. With an empty key, the method
	 * returns before the unit id is set or the SDK started, so sdkInitialized stays false and
	 * every show and load returns early.
	 */
	public void initialize(Application app, String appKey, String appSecret, String unitId) 
	{	
		appContext = app;
		
		debuggable = isDebuggable(app);
		
		if (TextUtils.isEmpty(appKey) || TextUtils.equals(appKey, StringDecoder.decode(new byte[] {}, "")))
		{ 
			return;
		}
		
		this.setUnitId(unitId);
		this.setMultiViewMode(false);
		
        SdkConfiguration configuration = new SdkConfiguration.Builder()
                .appKey(appKey)
                .appSecret(appSecret)
                .build();

        FenreRiaSdk.initialize(app, configuration, new SdkInitializationListener() 
        {
            @Override
            public void onInitializationFinished() 
            {
            	sdkInitialized = true;
            	
            	// Posting to the main handler makes the first load run on the UI thread whatever
            	// thread the SDK callback uses.
            	mainHandler.post(new Runnable() 
				{	
					@Override
					public void run() {
						loadRewardedAd();						
					}
				});
            }
        });        
	}	
	
	/**
	 * Uses one view for every unit id. The container and view are created together on the first
	 * call, which always loads. Visibility is tracked on the container, which hideAd hides in this
	 * mode.
	 */
	private void showSingleAd(final Activity activity, final String unitId, int width, int height, int x, int y, final boolean autoRefresh)
	{
		// an already shown view is only reloaded when autoRefresh is off
		boolean refresh = !autoRefresh;
		
		if (container == null) 
		{		
			container = new FrameLayout(currentActivity);
			container.setBackgroundColor(Color.TRANSPARENT);		
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

			activity.addContentView(container, params);
			
			FrameLayout.LayoutParams paramsView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			
			interactiveView = new InteractiveAdView(currentActivity);
			container.addView(interactiveView, paramsView);	
			
			// First creation has no ad yet, so a load is forced.
			refresh = true;
		}
		
		// each call's listener reports that call's activity, unit, size and position
			this.interactiveView.setAdListener(new InteractiveAdListener() 
			{
				@Override
				public void onAdLoaded(FenreriaAd ad) 
				{
					if (callback != null)
						callback.onAdLoadResult(activity, unitId, true, width, height, x, y);
				}
				
				@Override
				public void onAdLoadFailure(FenreriaAd ad, AdError error) 
				{					
					if (callback != null)
						callback.onAdLoadResult(activity, unitId, false, width, height, x, y);
				}
				
				@Override
				public void onError(FenreriaAd ad, AdError error) {}
				
				@Override
				public void onAdImpression(FenreriaAd ad) 
				{					
					
				}
				
				@Override
				public void onAdClosed(FenreriaAd ad) 
				{					
					
				}
									
				@Override
				public void onAdClicked(FenreriaAd ad) 
				{					
					
				}
			});		
		
		// add container to new activity if needed
		if (container.getParent() != null && lastActivity.hashCode() != activity.hashCode())
		{
			((ViewGroup)container.getParent()).removeView(container);
			
			// The container moves to the calling activity when it differs from the last one used;
			// this needs lastActivity set, as setActivity does.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			activity.addContentView(container, params);
		}		
		
		// show view, set position
		if (container.getVisibility() != View.VISIBLE)
		{
			// The container was hidden by hideAd, so showing it again also reloads the ad.
			container.setVisibility(View.VISIBLE);
			refresh = true;
		}
		
		interactiveView.setX(x);
		interactiveView.setY(y);	
		
		// With autoRefresh true and the container already visible, the view is only moved and no
		// new ad is requested.
		if (refresh)	
			this.interactiveView.showAd(width, height, false, unitId);
				
		lastActivity = activity;
	}
	
	/**
	 * Must be called before showAd, which returns while no current activity is set; it also seeds
	 * lastActivity for the activity-change check.
	 */
	public void setActivity(Activity activity)
	{
		currentActivity = activity;
		lastActivity = activity;
	}
	
	/**
	 * Dispatches to the keyed or single-view path; exceptions are printed and swallowed, so a
	 * failure shows nothing and no callback fires.
	 */
	public void showAd(final Activity activity, final String unitId, final int width, final int height, final int x, final int y, final boolean autoRefresh)
	{
		if (getCurrentActivity() == null)
			return;
		
		try
		{						
			if (!sdkInitialized) return;
			
			if (multiViewMode) 
			{
				// support multiple interactive views
				showKeyedAd(activity, unitId, width, height, x, y, autoRefresh);	
			}
			else 
			{
				showSingleAd(activity, unitId, width, height, x, y, autoRefresh);
			}		
		} 
		catch (Exception e) 
		{			
			e.printStackTrace();
		}			
	}
	
	private void setUnitId(String unitId) 
	{
		this.unitId = unitId;
	}
	
	public Activity getLastActivity() 
	{
		return lastActivity;
	}
	
	/**
	 * In single-view mode unitId is ignored and the container's visibility is reported; in keyed
	 * mode an unknown id reports false.
	 */
	public boolean isAdVisible(String unitId) 
	{
		boolean visible = false;
		
		try 
		{
			if (multiViewMode) 
			{
				if ((interactiveViews != null) && interactiveViews.containsKey(unitId))
				{
					InteractiveAdView view = interactiveViews.get(unitId);
					visible = (view.getVisibility() == View.VISIBLE);
				}
			}
			else 
			{
				visible = (container != null) && (container.getVisibility() == View.VISIBLE);
			}
		} 
		catch (Exception e) 
		{			
			e.printStackTrace();
		}
		
		return visible;		
	}
	
	/**
	 * Uses GONE, so the next showAd for that view or container makes it visible and forces a
	 * reload.
	 */
	public void hideAd(String unitId)
	{
		try 
		{	
			if (!sdkInitialized) return;			
			
			if (multiViewMode)
			{
				if ((interactiveViews != null) && interactiveViews.containsKey(unitId))
					interactiveViews.get(unitId).setVisibility(View.GONE);
			}
			else 
			{
				if (container != null)
					container.setVisibility(View.GONE);
			}	
		} 
		catch (Exception e) 
		{			
			e.printStackTrace();
		}
	}		

	public void setRewardedListener(RewardedAdListener listener) 
	{
		this.rewardedListener = listener;
	}	
	
	/**
	 * A false result also starts a load attempt, subject to the guards in loadRewardedAd, so
	 * repeated polling retries loading.
	 */
	public boolean checkRewardedReady() 
	{
		if (isRewardedReady()) 
		{
			return true;
		}
		else 
		{
			loadRewardedAd();
			
			return false;
		}
	}	
	
	public void setCallback(AdLoadCallback callback) 
	{
		this.callback = callback;
	}	
	
	/**
	 * Forwards every field unchanged to Tracker.
	 */
	private void reportRewardEvent(String eventName, 
			String adPlacement, 
			String adUnit, 
			String bidInfo,
			String mediationInfo, 
			double revenue, 
			String country, 
			String region,
			String format,
			String instanceId)
	{
		Tracker.trackTransactionDetailed(eventName, adPlacement, adUnit, bidInfo, mediationInfo, revenue, country, region, format, instanceId);
	}	
	
	/**
	 * Does nothing when no ad is ready; after a show, the listener's show, close and error
	 * callbacks update the state flags.
	 */
	public void showRewardedAd()
	{
		if (isRewardedReady()) 
		{
			rewardedVideoAd.show();
		}
	}
}
