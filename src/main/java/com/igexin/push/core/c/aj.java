/*
 * a() makes three calls on one l.a() result: l.b with byte 2 and g_2.A, then l.a with bytes 1 and
 * 20 over c-converted g_2.t and g_2.u, then h() on the stored l.
 */
package com.igexin.push.core.c;

import com.igexin.push.core.g_2;

class aj extends com.igexin.push.b.d {
    final l a;

    aj(l dataSender) {
        this.a = dataSender;
    }

    @Override
    public void a() {
        l instance = l.a();
        l.b(instance, d_3, (byte) 2, g_2.A);
        l.a(instance, d_3, (byte) 1, this.a.c(String.valueOf(g_2.t)));
        l.a(instance, d_3, (byte) 20, this.a.c(g_2.u));
        this.a.h();
    }
}
