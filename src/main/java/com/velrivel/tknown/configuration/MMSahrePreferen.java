package com.velrivel.tknown.configuration;

/**
 * The SharedPreferences keys read and written through SpUtil. Each key names its file, its flag
 * and its default; the type of the default decides which SharedPreferences getter SpUtil uses.
 */
public enum MMSahrePreferen {
    /** Access token of the last login, compared on auto login to detect another device. */
    AccessToken("userConfig", "accessToken", ""),
    /** Set after following/unfollowing a store; Focus reloads and clears it. */
    FoucsFlag("stateConfig", "foucsFlag", false),
    /** Goods state step: 0 after a change, 1 after the first reload, -1 idle. */
    GoodStateChange("stateConfig", "goodStateChange", -1),
    /** Set after liking/unliking goods; Love reloads and clears it. */
    LoveFlag("stateConfig", "loveFlag", false),
    /** Order action to apply on the order tabs (1 to 3), -1 none. */
    OrderActionCode("stateConfig", "orderActionCode", -1),
    /** Asks the home screen to roll up its pull view once. */
    PushUpWIndow("stateConfig", "pushUpWindow", false),
    /** Asks the seller centre to reload the store header. */
    RefStoreHearD("stateConfig", "refStoreHeard", false),
    /** Sound on push messages. */
    SoundFlag("settingConfig", "soundFlag", true),
    /** Store chosen on the last visit of the seller centre, -1 none. */
    StoreAgoActionId("storeConfig", "storeAgoActionId", -1),
    /** Unread message count of the current store. */
    StoreMassageCount("storeConfig", "storeMassageCount", 0),
    /** Vibration on push messages. */
    VibrationFlag("settingConfig", "vibrationFlag", true);

    private final String fileName;
    private final String flageName;
    private final Object defaultValue;

    MMSahrePreferen(String fileName, String flageName, Object defaultValue) {
        this.fileName = fileName;
        this.flageName = flageName;
        this.defaultValue = defaultValue;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFlageName() {
        return flageName;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }
}
