/*
 * Plain data holder for a device state change. It carries an XPGWifiDevice, an integer state id
 * and two strings, filled through one of four constructors or through setters. Each constructor
 * sets only some fields, and the rest keep Java defaults: null for references and 0 for stateId.
 */
package com.system.xnine.event;

import com.xtremeprog.xpgconnect.XPGWifiDevice;

public class UpdateDeviceStateEvent {

    public UpdateDeviceStateEvent() {
    }

    /**
     * The string goes into updateDeviceList, not updatePolice, and stateId stays 0.
     */
    public UpdateDeviceStateEvent(String deviceId) {
        updateDeviceList = deviceId;
    }

    public UpdateDeviceStateEvent(int stateId) {
        this.stateId = stateId;
    }

    public UpdateDeviceStateEvent(XPGWifiDevice device, int stateId) {
        this.device = device;
        this.stateId = stateId;
    }

    private XPGWifiDevice device;
    private int stateId;
    private String updatePolice;
    private String updateDeviceList;

    public XPGWifiDevice getDevice() {
        return device;
    }

    public void setDevice(XPGWifiDevice device) {
        this.device = device;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public String getUpdatePolice() {
        return updatePolice;
    }

    public void setUpdatePolice(String policeId) {
        this.updatePolice = policeId;
    }

    public String getUpdateDeviceList() {
        return updateDeviceList;
    }

    public void setUpdateDeviceList(String deviceId) {
        this.updateDeviceList = deviceId;
    }
}
