// Stand-in for the ironSource SDK: the provider settings the host creates each ad object with.
package com.ironsource.mediationsdk.model;

public class NetworkSettings {
}
