// Stand-in for the Google Mobile Ads SDK (not usable here): plain placeholder ads, no ad network.
package com.google.ads.mediation

abstract class AbstractAdViewAdapter
