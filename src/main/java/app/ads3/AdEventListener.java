package app.ads3;

/**
 * Defines a general event listener.
 */
public interface AdEventListener {

  /**
   * Called when the ad is shown to the user.
   */
  void onShow();
  /**
   * Called when there is an error trying to show the ad.
   *
   * @param errorType The type of error that occurred.
   */
  void onError(ErrorType errorType);

  /**
   * Called when the user "clicks" on the ad.
   */
  void onClick();

  /**
   * Called when the ad is dismissed.
   */
  void onClose();

}
