// Stand-in for TaCZ's TimelessAPI: the gun and attachment indexes, which the host fills.
package com.tacz.guns.api;

import com.tacz.guns.resource.index.CommonAttachmentIndex;
import com.tacz.guns.resource.index.CommonGunIndex;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.Comparator;

import net.minecraft.resources.ResourceLocation;

public final class TimelessAPI {
    private static final Map<ResourceLocation, CommonGunIndex> GUNS = new ConcurrentSkipListMap<>(Comparator.comparing(ResourceLocation::toString));
    private static final Map<ResourceLocation, CommonAttachmentIndex> ATTACHMENTS = new ConcurrentSkipListMap<>(Comparator.comparing(ResourceLocation::toString));

    private TimelessAPI() {}

    public static Set<Map.Entry<ResourceLocation, CommonGunIndex>> getAllCommonGunIndex() { return GUNS.entrySet(); }
    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation id) { return id == null ? Optional.empty() : Optional.ofNullable(GUNS.get(id)); }
    public static Set<Map.Entry<ResourceLocation, CommonAttachmentIndex>> getAllCommonAttachmentIndex() { return ATTACHMENTS.entrySet(); }
    public static Optional<CommonAttachmentIndex> getCommonAttachmentIndex(ResourceLocation id) { return id == null ? Optional.empty() : Optional.ofNullable(ATTACHMENTS.get(id)); }

    /**
     * Entries exist only once they are registered here, and clear empties both maps; in TaCZ these
     * indexes are built from the loaded gun packs.
     */
    public static void registerGun(ResourceLocation id, CommonGunIndex index) { GUNS.put(id, index); }
    public static void registerAttachment(ResourceLocation id, CommonAttachmentIndex index) { ATTACHMENTS.put(id, index); }
    public static void clear() { GUNS.clear(); ATTACHMENTS.clear(); }
}
