// Stand-in for the ironSource SDK: how the host hears the network's init.
package com.ironsource.mediationsdk.adunit.adapter.listener;

public interface NetworkInitializationListener {

    void onInitSuccess();

    void onInitFailed(int errorCode, String errorMessage);
}
