/* Stand-in for the ad SDK's events, which no registry serves; the app shows no ads, so none is
 * ever sent. Written from its callers. */
package adevent;

public abstract class AdEvent {
}
