/*
 * Holds four values with plain getters and setters and no checks: sector separates the two kinds
 * of entry, and the type code is not interpreted here.
 */
package com.ab.userApp.fragments.guide;

/**
 * A camera or a sector of the machine being confirmed, as listed on EquipmentConfirm.
 */
public class MachineEquipment {
    private boolean sector;
    private String id;
    private String name;
    private int type;

    public boolean isSector() {
        return sector;
    }

    public void setSector(boolean sector) {
        this.sector = sector;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
