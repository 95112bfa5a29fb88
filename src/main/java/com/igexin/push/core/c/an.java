/*
 * a() calls static l.b with the result of l.a(), d_3, byte 46 and g_2.B, passed on as it is.
 */
package com.igexin.push.core.c;

import com.igexin.push.core.g_2;

class an extends com.igexin.push.b.d {
    final l a;

    an(l dataSender) {
        this.a = dataSender;
    }

    @Override
    public void a() {
        l.b(l.a(), d_3, (byte) 46, g_2.B);
    }
}
