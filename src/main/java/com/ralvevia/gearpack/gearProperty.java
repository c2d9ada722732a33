package com.ralvevia.gearpack;

public class gearProperty {
    /** Gear types in the order of gpJNIInterface.UtilGearType's ordinals. */
    public enum GearType { Button, Label, Text, Image, Row, ListItem, AdBanner, NativeAd, Carousel, List }
}
