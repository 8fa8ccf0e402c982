// Stand-in for the ironSource SDK: what the host knows of one waterfall instance, its revenue floor among it.
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {

    private final String adUnit;
    private final String instanceName;
    private final String instanceId;
    private final String auctionId;
    private final double revenue;

    /**
     * Takes five plain values in this stub, whereas ironSource's ImpressionData is built from a
     * JSON object of impression fields.
     */
    public ImpressionData(String adUnit, String instanceName, String instanceId, String auctionId, double revenue) {
        this.adUnit = adUnit;
        this.instanceName = instanceName;
        this.instanceId = instanceId;
        this.auctionId = auctionId;
        this.revenue = revenue;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "ImpressionData{adUnit=" + adUnit + ", instanceName=" + instanceName + ", instanceId=" + instanceId
                + ", auctionId=" + auctionId + ", revenue=" + revenue + "}";
    }
}
