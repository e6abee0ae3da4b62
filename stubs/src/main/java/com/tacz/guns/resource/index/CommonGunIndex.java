// Stand-in for TaCZ's gun index: the gun's category and its data.
package com.tacz.guns.resource.index;

public class CommonGunIndex {
    private final String type;
    private final GunData gunData;

    public CommonGunIndex(String type, GunData gunData) { this.type = type; this.gunData = gunData; }

    public String getType() { return type; }
    public GunData getGunData() { return gunData; }
}
