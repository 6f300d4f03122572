/*
 * Marker interface with no methods, implemented by the equally empty ZYApiImpl.
 */
package com.ixrorix.sdk.api;

public interface ZYApi {
}
