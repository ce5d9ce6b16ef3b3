/*
 * Stand-in for the Baidu location SDK's request options. Android's providers stand in for every
 * mode and coordinates stay as Android gives them, so the mode and the coordinate type change
 * nothing.
 */
package com.baidu.location;

public class LocationClientOption {
    /**
     * Baidu's enum also has Battery_Saving and Device_Sensors.
     */
    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;
    int scanSpan;
    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Milliseconds between fixes while the client is started. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
