package com.elritor.powakaddy.util;

import f.j.b.f_2;
import f.j.b.g_2;

import java.util.Arrays;

/**
 * Maps one byte to a two-character uppercase hex string for the joining step in toHexString.
 */
final class HexByteMapper extends g_2 implements f.j.a.a_2<Byte, CharSequence> {
   public static final HexByteMapper INSTANCE = new HexByteMapper();

   HexByteMapper() {
      super(1);
   }

   /**
    * "%02X" formats the byte as a signed Byte, which Formatter prints as its unsigned two-digit
    * form, so -1 becomes "FF" and 10 becomes "0A".
    */
   public final CharSequence formatByte(byte value) {
      String formatted = String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(value)}, 1));
      f_2.a(formatted, "java.lang.String.format(this, *args)");
      return formatted;
   }

   @Override
   public Object invoke(Object value) {
      // The argument must be a Number; its byteValue is kept, so higher bits are dropped.
      return this.formatByte(((Number)value).byteValue());
   }
}
