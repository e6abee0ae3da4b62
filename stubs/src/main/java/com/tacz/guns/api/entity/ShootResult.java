// Stand-in for TaCZ's shot results.
package com.tacz.guns.api.entity;

public enum ShootResult { SUCCESS, NOT_DRAW, NOT_GUN, NO_AMMO, NEED_BOLT, COOL_DOWN }
