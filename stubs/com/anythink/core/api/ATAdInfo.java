// Stand-in for the TopOn SDK: what TopOn tells of a loaded ad.
package com.anythink.core.api;

public class ATAdInfo {

    private final double publisherRevenue;

    public ATAdInfo(double publisherRevenue) {
        this.publisherRevenue = publisherRevenue;
    }

    public double getPublisherRevenue() {
        return publisherRevenue;
    }
}
