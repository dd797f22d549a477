/** Stand-in for MagicCosmetics (no registry serves it): the kinds of cosmetic a player can equip. */
package com.eldalin.magicosmetics.api;

public enum CosmeticType {
    HAT, BAG, WALKING_STICK, BALLOON, SPRAY
}
