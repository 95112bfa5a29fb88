/*
 * a() calls l.b with byte 2 and g_2.A, then calls com.igexin.push.util.f.e() when f.c() returns
 * null or a string of five characters or fewer.
 */
package com.igexin.push.core.c;

import com.igexin.push.core.g_2;

class am extends com.igexin.push.b.d {
    final l a;

    am(l dataSender) {
        this.a = dataSender;
    }

    @Override
    public void a() {
        l.b(l.a(), d_3, (byte) 2, g_2.A);
        String c = com.igexin.push.util.f.c();
        if (c == null || c.length() <= 5) {
            com.igexin.push.util.f.e();
        }
    }
}
