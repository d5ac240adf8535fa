// Stand-in for the Google Mobile Ads SDK's InitializationStatus (the app only names the type).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
