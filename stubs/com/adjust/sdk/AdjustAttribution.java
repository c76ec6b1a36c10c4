/* Stand-in for the Adjust SDK (not served here): logs each call; attribution and the advertising id are made on the device and posted after start-up. */
package com.adjust.sdk;

/**
 * Only adid here; the real class also carries tracker, network and campaign fields.
 */
public class AdjustAttribution {
    public String adid;
}
