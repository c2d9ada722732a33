/*
 * Two enums, one for list or grid appearance, one for normal or reverse order.
 */
package com.ralvevia.gearpack;

public class gpEnums {
    public enum GearListAppearance { List, Grid }

    public enum GearOrderType { Normal, Reverse }
}
