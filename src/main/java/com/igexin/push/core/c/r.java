package com.igexin.push.core.c;

import com.igexin.push.core.g_2;

class r extends com.igexin.push.b.d {
    final l a;

    r(l dataSender) {
        this.a = dataSender;
    }

    @Override
    public void a() {
        l.b(l.a(), d_3, (byte) 11, String.valueOf(g_2.K));
    }
}
