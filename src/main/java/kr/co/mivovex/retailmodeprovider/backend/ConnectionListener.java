/*
 * Callback through which a connection reports that its service link ended.
 */
package kr.co.mivovex.retailmodeprovider.backend;

public interface ConnectionListener {
	public void onConnectionLost(SATestConnection connection);
}
