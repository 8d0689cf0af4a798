/* Stand-in for AMap search's RegeocodeResult (com.amap.api.services.geocoder): the app only names the type in
 * OnGeocodeSearchListener.onRegeocodeSearched, and this stand-in runs no reverse search. */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
