package com.gallavik;

/**
 * AdSlot.show checks PREF_CAN_SHOW_AD before loading, so while it is false no load starts and the
 * action gets false.
 */
public class Constants {
    /**
     * False between the course spots SpotStartCourse and SpotEndCourse; every ad show returns at
     * once while it is false.
     */
    public static boolean PREF_CAN_SHOW_AD = true;
    // Preference keys, and names of Umeng's online parameters, of the special-spot list and its
    // chance.
    public static final String SPOT_VALID = "SPOT_VALID";
    public static final String SPOT_VALID_CHANCE = "SPOT_VALID_CHANCE";
}
