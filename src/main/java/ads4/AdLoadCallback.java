/*
 * Callback that receives whether an interactive ad loaded, with its size and position.
 */
package ads4;

import android.app.Activity;

public interface AdLoadCallback 
{
	void onAdLoadResult(Activity activity, String unitId, 
			boolean success, int width, int height, int x, int y);
}
