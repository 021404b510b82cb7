/*
 * Carries one Rsp_Area, which stays null until setArea is called.
 */
package com.ab.userApp.event;

import com.ab.jsonEntity.Rsp_Area;

public class CreateAreaEvent {
    private Rsp_Area area;

    public Rsp_Area getArea() {
        return area;
    }

    public void setArea(Rsp_Area area) {
        this.area = area;
    }
}
