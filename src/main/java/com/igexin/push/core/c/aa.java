/*
 * a() calls static l.a with the result of l.a(), d_3, byte 22 and the stored string after this.b.c
 * converts it.
 */
package com.igexin.push.core.c;

class aa extends com.igexin.push.b.d {
    final String a;
    final l b;

    aa(l dataSender, String str) {
        this.b = dataSender;
        this.a = str;
    }

    @Override
    public void a() {
        l.a(l.a(), d_3, (byte) 22, this.b.c(this.a));
    }
}
