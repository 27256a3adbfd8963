/*
 * Holds one user row: a numeric id that can only be written, and name, phone, address and pin as
 * text with getter and setter pairs.
 */
package com.ralnovia;

/**
 * A row of SqliteDb's user table: name, phone, address and pin.
 */
public class ModelRegister {
    /**
     * There is no getter, so the id can be set but not read back through this class.
     */
    private int id;
    private String name;
    private String ph;
    private String add;
    /**
     * Kept as text, so leading zeros survive.
     */
    private String pin;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPh() {
        return ph;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    public String getAdd() {
        return add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
