/*
 * Turns camera mode names into display labels from a fixed table filled once, in a static block,
 * from alternating name and label entries. getLabel looks a name up directly. For an unknown name
 * it strips an ISO prefix and retries, and otherwise returns the name itself, so a non-null name
 * never gives null.
 */
package com.pridatia.ads.omoshiroilib.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Display labels of the camera's pro-mode values: scene modes, white balances, colour effects
 * ("standard" stands for "none"), ISO values and focus names without their "focus_mode_" prefix.
 */
public final class ColorLabels {

    private static final Map<String, String> LABELS = new HashMap<>();

    static {
        String[] pairs = {
                "auto", "Auto", "action", "Action", "portrait", "Portrait", "landscape", "Landscape",
                "night", "Night", "night-portrait", "Night portrait", "theatre", "Theatre",
                "beach", "Beach", "snow", "Snow", "sunset", "Sunset", "steadyphoto", "Steady photo",
                "fireworks", "Fireworks", "sports", "Sports", "party", "Party",
                "candlelight", "Candlelight", "barcode", "Barcode", "hdr", "HDR",
                "incandescent", "Incandescent", "fluorescent", "Fluorescent",
                "warm-fluorescent", "Warm fluorescent", "daylight", "Daylight",
                "cloudy-daylight", "Cloudy", "twilight", "Twilight", "shade", "Shade",
                "standard", "Standard", "none", "Standard", "mono", "Mono", "negative", "Negative",
                "solarize", "Solarize", "sepia", "Sepia", "posterize", "Posterize",
                "whiteboard", "Whiteboard", "blackboard", "Blackboard", "aqua", "Aqua",
                "infinity", "Infinity", "macro", "Macro", "locked", "Locked", "fixed", "Fixed",
                "edof", "EDOF", "continuous_picture", "Continuous", "continuous_video", "Video"};
        // Entries are read in pairs, so the array needs an even length or pairs[i + 1] throws
        // while the class loads; a repeated name would keep the later label.
        for (int i = 0; i < pairs.length; i += 2) {
            LABELS.put(pairs[i], pairs[i + 1]);
        }
    }

    /**
     * Returns the label of a mode name. Vendor ISO values lose their prefix ("ISO100" gives
     * "100"); other unknown names are shown as they are.
     */
    public static String getLabel(String mode) {
        String label = LABELS.get(mode);
        if (label != null) {
            return label;
        }
        // The prefix test ignores case and needs a fourth character, so "ISO" alone comes back as
        // is. E.g. "iso_800" gives "800", "ISOauto" gives "Auto", and "ISO_AUTO" gives "AUTO"
        // because the table lookup is case-sensitive.
        if (mode.length() > 3 && mode.regionMatches(true, 0, "ISO", 0, 3)) {
            return getLabel(mode.substring(mode.charAt(3) == '_' ? 4 : 3));
        }
        return mode;
    }
}
