// Stand-in for TaCZ's attachment slot types.
package com.tacz.guns.api.item.attachment;

public enum AttachmentType { NONE, SCOPE, MUZZLE, STOCK, GRIP, LASER, EXTENDED_MAG }
