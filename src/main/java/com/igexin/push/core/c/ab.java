/*
 * a() calls static l.b with the result of l.a(), d_3, byte 32 and String.valueOf(g_2.M), which is
 * read when a() runs.
 */
package com.igexin.push.core.c;

import com.igexin.push.core.g_2;

class ab extends com.igexin.push.b.d {
    final l a;

    ab(l dataSender) {
        this.a = dataSender;
    }

    @Override
    public void a() {
        l.b(l.a(), d_3, (byte) 32, String.valueOf(g_2.M));
    }
}
