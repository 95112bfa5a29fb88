/*
 * a() calls static l.b with the result of l.a(), d_3, byte 51 and the constructor's long as
 * decimal text, so 1500 becomes "1500".
 */
package com.igexin.push.core.c;

class q extends com.igexin.push.b.d {
    final long a;
    final l b;

    q(l dataSender, long j) {
        this.b = dataSender;
        this.a = j;
    }

    @Override
    public void a() {
        l.b(l.a(), d_3, (byte) 51, String.valueOf(this.a));
    }
}
