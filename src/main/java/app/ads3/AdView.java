package app.ads3;

import android.app.Activity;

/**
 * Defines an ad view that can be shown.
 */
public interface AdView<T extends AdEventListener> extends Ad {

  /**
   * Shows the ad.
   *
   * @param activity Activity in which to show the ad.
   * @param listener Ad event listener.
   */
  void show(Activity activity, T listener);


  /**
   * Determines whether the ad is ready to be shown.
   *
   * @return true if the ad is ready, false otherwise.
   */
  boolean isReady();

}
