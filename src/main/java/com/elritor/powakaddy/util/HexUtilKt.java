/*
 * Joins bytes into one uppercase hex string with no separators or truncation, e.g. {10, -1} gives
 * "0AFF".
 */
package com.elritor.powakaddy.util;

import kotlin.collections.ArraysKt;

public final class HexUtilKt {
   public static final String toHexString(byte[] bytes) {
      return ArraysKt.joinToString(bytes, "", "", "", -1, "...", HexByteMapper.INSTANCE);
   }
}
