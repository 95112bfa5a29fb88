/*
 * a() calls static l.b with the result of l.a(), d_3, byte 3 and the constructor's string, passed
 * on unchanged.
 */
package com.igexin.push.core.c;

class ai extends com.igexin.push.b.d {
    final String a;
    final l b;

    ai(l dataSender, String str) {
        this.b = dataSender;
        this.a = str;
    }

    @Override
    public void a() {
        l.b(l.a(), d_3, (byte) 3, this.a);
    }
}
