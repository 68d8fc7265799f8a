package com.elritor.powakaddy.util;

import f.h.b_2;
import f.j.b.f_2;

public final class HexUtilKt {
   /**
    * Joins every byte as two uppercase hex digits with no separator, so {0x0A, 0xFF} gives "0AFF"
    * and an empty array gives "".
    */
   public static final String toHexString(byte[] bytes) {
      f_2.b(bytes, "$this$toHexString");
      return b_2.a(bytes, "", null, null, 0, null, HexByteMapper.INSTANCE, 30, null);
   }
}
