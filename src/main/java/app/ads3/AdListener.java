package app.ads3;

public interface AdListener<T extends Ad> {

  /**
   * Notifies the listener that the ad request has failed.
   * @param exception Containing the exception reason.
   */
  void onAdError(AdException exception);


  /**
   * Notifies the listener that the requested ad was received.
   *
   * @param ad The received ad.
   */
  void onAdLoaded(T ad);
}
