/*
 * Kinds of menu slot; STATUS slots swap items by owner online state.
 */
package com.eldalin.playerprofile.inventories;

public enum SlotType {
    DEFAULT,
    HELMET,
    CHEST_PLATE,
    LEGGINGS,
    BOOTS,
    HAT,
    BACKPACK,
    OFF_HAND,
    BALLOON,
    SPRAY,
    STATUS
}
