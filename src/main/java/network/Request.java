/*
 * A marker type with no members that names the request a listener callback concerns.
 */
package network;

public interface Request {
}
