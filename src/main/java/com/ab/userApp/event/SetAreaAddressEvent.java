package com.ab.userApp.event;

/**
 * Posted when the area address was edited in guide mode.
 */
public class SetAreaAddressEvent {
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
