/*
 * Mutable holder for one user's icon, name, email and integer type, with public fields and an
 * all-fields constructor.
 */
package com.abc.def.model;

public class PlatformUserInfo {
    public String icon;
    public String name;
    public String email;
    public int type;

    public PlatformUserInfo() {
    }

    public PlatformUserInfo(String icon, String name, String email, int type) {
        this.icon = icon;
        this.name = name;
        this.email = email;
        this.type = type;
    }
}
