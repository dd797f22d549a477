/*
 * Kinds of menu slot; menus and slots branch on these to choose items and click handling.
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
    STATUS,
    CHANGE_STATUS_ACCEPT,
    CHANGE_STATUS_CANCEL,
    DRAG_AND_DROP,
    CUSTOM_STATUS
}
