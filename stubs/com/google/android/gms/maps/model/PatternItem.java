/*
 * Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.PatternItem. Only the
 * type is needed: android-maps-utils passes stroke patterns as List<PatternItem>.
 */
package com.google.android.gms.maps.model;

public class PatternItem {
}
