/*
 * a() calls static l.b with the result of l.a(), d_3, byte 8 and String.valueOf(g_2.I), which is
 * read when a() runs.
 */
package com.igexin.push.core.c;

import com.igexin.push.core.g_2;

class ah extends com.igexin.push.b.d {
    final l a;

    ah(l dataSender) {
        this.a = dataSender;
    }

    @Override
    public void a() {
        l.b(l.a(), d_3, (byte) 8, String.valueOf(g_2.I));
    }
}
