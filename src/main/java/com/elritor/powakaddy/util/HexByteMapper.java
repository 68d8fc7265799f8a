package com.elritor.powakaddy.util;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Arrays;

/**
 * Maps one byte to a two-character uppercase hex string for the joining step in toHexString.
 */
final class HexByteMapper extends Lambda<CharSequence> implements Function1<Byte, CharSequence> {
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
      Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(this, *args)");
      return formatted;
   }

   @Override
   public CharSequence invoke(Byte value) {
      return this.formatByte(value);
   }
}
