/*
 * Empty implementation of the method-less ZYApi interface.
 */
package com.ixrorix.sdk.impl;

import com.ixrorix.sdk.api.ZYApi;

public class ZYApiImpl implements ZYApi {
}
