/*
 * Defines the events a host receives from the spin SDK bridge: reward orders as a JSON string,
 * icon load, ready, show and click results, interactive and offer wall open and close outcomes,
 * and the SDK init result.
 */
package spin.bridge;

public interface SpinCallback {

	/**
	 * Receives a JSON array text with one object per reward order, each holding that order's
	 * reward id and order id.
	 */
	public void onRewards(String orderData);

	/*-- Icon APIs --*/
	public void onIconLoadFailed(String placementId, com.spin.ok.gp.utils.Error error);

	public void onIconReady(String placementId);

	public void onIconShowFailed(String placementId, com.spin.ok.gp.utils.Error error);

	public void onIconClick(String placementId);

	/*-- Interactive APIs --*/
	public void onInteractiveOpen(String placementId);
	public void onInteractiveOpenFailed(String placementId, com.spin.ok.gp.utils.Error error);
	public void onInteractiveClose(String placementId);


	/*-- OfferWall APIs --*/
	public void onOfferWallOpen(String placementId);
	public void onOfferWallOpenFailed(String placementId, com.spin.ok.gp.utils.Error error);
	public void onOfferWallClose(String placementId);


	public void onInitSuccess();
	public void onInitFailed(com.spin.ok.gp.utils.Error error);

}
