/*
 * Formats one byte as two uppercase hex digits; negative bytes map unsigned, so -1 gives "FF". It
 * serves as the element transform for joining byte arrays.
 */
package com.elritor.powakaddy.util;

import kotlin.jvm.functions.Function1;

final class HexByteMapper implements Function1<Byte, CharSequence> {
   public static final HexByteMapper INSTANCE = new HexByteMapper();

   public final CharSequence formatByte(byte value) {
      return String.format("%02X", value);
   }

   @Override
   public CharSequence invoke(Byte value) {
      return this.formatByte(value);
   }
}
