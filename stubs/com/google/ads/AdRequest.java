// Stand-in for the ad SDK's request; nothing is ever sent.
package com.google.ads;

public class AdRequest {
}
