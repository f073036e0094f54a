// Stand-in for the ad service's InitializationStatus (com.google.android.gms.ads.initialization).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
