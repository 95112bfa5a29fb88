/*
 * a() calls static l.b with the result of l.a(), d_3, byte 17 and String.valueOf(g_2.R), which is
 * read when a() runs.
 */
package com.igexin.push.core.c;

import com.igexin.push.core.g_2;

class v extends com.igexin.push.b.d {
    final l a;

    v(l dataSender) {
        this.a = dataSender;
    }

    @Override
    public void a() {
        l.b(l.a(), d_3, (byte) 17, String.valueOf(g_2.R));
    }
}
