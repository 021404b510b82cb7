// Stand-in for AMap's forward-geocoding result; the project never runs a forward search, so it carries nothing.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
