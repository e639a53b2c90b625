/*
 * Stand-in for Google Play services' GoogleApiClient, which this project cannot have: the app
 * only declares a field of this type and never connects it.
 */
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
