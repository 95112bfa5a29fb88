/*
 * a() calls static l.b with the result of l.a(), d_3, byte 48 and g_2.C, passed on as it is.
 */
package com.igexin.push.core.c;

import com.igexin.push.core.g_2;

class n extends com.igexin.push.b.d {
    final l a;

    n(l dataSender) {
        this.a = dataSender;
    }

    @Override
    public void a() {
        l.b(l.a(), d_3, (byte) 48, g_2.C);
    }
}
