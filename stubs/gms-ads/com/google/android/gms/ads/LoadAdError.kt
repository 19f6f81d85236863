// Stand-in for the Google Mobile Ads SDK (not usable here): plain placeholder ads, no ad network.
package com.google.android.gms.ads

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)
