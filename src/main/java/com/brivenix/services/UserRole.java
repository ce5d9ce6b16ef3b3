/*
 * Keeps the current user role as a string in one shared instance. setLandlord, setTenant,
 * setVendor and clear each set that field and also save the same value to AppStateSp under one
 * key. The is-methods read only the in-memory field, never the saved key.
 */
package com.brivenix.services;

import com.brivenix.model.sp.AppStateSp;

/**
 * Platform holds three user role: tenant, landlord, vendor.
 */
public class UserRole {
    private static UserRole INSTANCE = new UserRole();
    /**
     * Null until a setter or clear runs, so before then every is-check returns false.
     */
    private String userType;

    private UserRole() {
    }

    public static UserRole getInstance() {
        return INSTANCE;
    }

    /**
     * Changes only the in-memory role and does not write AppStateSp, unlike the named setters.
     */
    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserType() {
        return userType;
    }

    public void setLandlord() {
        setUserType("landlord");
        AppStateSp.getInstance().saveKey("use_state_of_jwn_app", "landlord");
    }

    public void setTenant() {
        setUserType("tenant");

        AppStateSp.getInstance().saveKey("use_state_of_jwn_app", "tenant");
    }

    public void setVendor() {
        setUserType("vendor");
        AppStateSp.getInstance().saveKey("use_state_of_jwn_app", "vendor");

    }

    /**
     * Stores an empty role in memory and on disk, so every is-check then returns false.
     */
    public void clear() {
        setUserType("");
        AppStateSp.getInstance().saveKey("use_state_of_jwn_app", "");
    }

    public boolean isLandlord() {
        // The literal sits on the left of equals, so a null role gives false instead of throwing.
        return "landlord".equals(getInstance().getUserType());
    }

    public boolean isTenant() {
        return "tenant".equals(getInstance().getUserType());
    }

    public boolean isVendor() {
        return "vendor".equals(getInstance().getUserType());
    }
}
