/* Stand-in for an ad SDK event, which no registry serves; the app shows no ads, so none is ever
 * sent. Written from its callers. */
package adevent;

public class LaunchEvent extends AdEvent {
}
