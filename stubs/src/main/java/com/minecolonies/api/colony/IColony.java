// Stand-in for MineColonies' IColony: a colony has an id.
package com.minecolonies.api.colony;

/**
 * Only getID here; MineColonies' IColony declares many more methods.
 */
public interface IColony {
    int getID();
}
