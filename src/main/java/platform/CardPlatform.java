package platform;

/** The DESFire EV2 platform: standard, or the extended (XL) one. */
public enum CardPlatform {
    STANDARD, EXTENDED
}
