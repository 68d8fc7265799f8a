/*
 * Compares dotted version strings part by part, up to three parts, to decide whether the server's
 * version is newer than the device's. The single shared instance holds no state.
 */
package com.elritor.powakaddy.core;

import kotlin.text.StringsKt;

import java.util.List;

public final class VersionComparator {
    public static final VersionComparator instance = new VersionComparator();

    private VersionComparator() {

    }

    // Returns true when the server version is newer than the device version (compares up to three parts)
    public final boolean isUpdateAvailable(String deviceVersion, String serverVersion) {
        Integer serverPart1, serverPart2, serverPart3;
        Integer devicePart1, devicePart2, devicePart3;
        List<String> deviceParts = StringsKt.split(deviceVersion, new String[]{"."}, false, 0);
        List<String> serverParts = StringsKt.split(serverVersion, new String[]{"."}, false, 0);

        if (deviceParts.isEmpty() && serverParts.isEmpty() || !deviceParts.isEmpty() && serverParts.isEmpty()) {
            return false;
        }
        if (deviceParts.isEmpty() && !serverParts.isEmpty()) {
            return true;
        }

        // toIntOrNull gives null for a part that is not a whole number, such as "1a" or "".
        devicePart1 = StringsKt.toIntOrNull(deviceParts.get(0));
        serverPart1 = StringsKt.toIntOrNull(serverParts.get(0));

        // Example: device "1.2" against server "1.3" ties on part one, then 3 > 2 on part two, so
        // the result is true.
        if (serverPart1 != null && devicePart1 != null) {
            if (serverPart1.intValue() > devicePart1.intValue()) {
                return true;
            } else if (devicePart1.intValue() > serverPart1.intValue()) {
                return false;
            }

            // With the first parts equal, a server version lacking a second part never counts as
            // newer. A device lacking one while the server has it counts as an update, as in "1"
            // against "1.4".
            if (deviceParts.size() < 2 && serverParts.size() < 2 || deviceParts.size() >= 2 && serverParts.size() < 2) {
                return false;
            }
            if (deviceParts.size() < 2 && serverParts.size() >= 2) {
                return true;
            }

            devicePart2 = StringsKt.toIntOrNull(deviceParts.get(1));
            serverPart2 = StringsKt.toIntOrNull(serverParts.get(1));

            if (serverPart2 != null && devicePart2 != null) {
                if (serverPart2.intValue() > devicePart2.intValue()) {
                    return true;
                } else if (devicePart2.intValue() > serverPart2.intValue()) {
                    return false;
                }

                if (deviceParts.size() < 3 && serverParts.size() < 3 || deviceParts.size() >= 3 && serverParts.size() < 3) {
                    return false;
                }
                if (deviceParts.size() < 3 && serverParts.size() >= 3) {
                    return true;
                }

                devicePart3 = StringsKt.toIntOrNull(deviceParts.get(2));
                serverPart3 = StringsKt.toIntOrNull(serverParts.get(2));


                if (serverPart3 != null && devicePart3 != null) {
                    if (serverPart3.intValue() > devicePart3.intValue()) {
                        return true;
                    } else if (devicePart3.intValue() > serverPart3.intValue()) {
                        return false;
                    }
                } else {
                    // If a third part fails to parse, the result is true when the device part is
                    // unparsable and false when only the server part is.
                    return devicePart3 == null || serverPart3 != null;
                }

            } else return devicePart2 == null || serverPart2 != null;

        } else {
            // With an unparsable first part, "x.1" against "2.0" gives true and "2.0" against
            // "x.1" gives false.
            return devicePart1 == null || serverPart1 != null;
        }

        // Reached when all three parts are equal, as in "1.2.3" against "1.2.3"; any fourth or
        // later parts are ignored.
        return false;
    }
}
