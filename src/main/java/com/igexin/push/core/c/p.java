/*
 * a() calls static l.b with the result of l.a(), d_3, byte 21 and the constructor's long as
 * decimal text, so 1500 becomes "1500".
 */
package com.igexin.push.core.c;

class p extends com.igexin.push.b.d {
    final long a;
    final l b;

    p(l dataSender, long j) {
        this.b = dataSender;
        this.a = j;
    }

    @Override
    public void a() {
        l.b(l.a(), d_3, (byte) 21, String.valueOf(this.a));
    }
}
