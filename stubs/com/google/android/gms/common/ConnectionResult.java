// Stand-in for Google Play services (com.google.android.gms): why a connection failed (the
// stand-in's connections do not fail).
package com.google.android.gms.common;

public final class ConnectionResult {
}
