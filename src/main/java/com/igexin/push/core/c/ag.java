/*
 * a() calls static l.a with the result of l.a(), d_3, byte 50 when the flag is true or byte 49
 * when it is false, and this.c.c of the stored string.
 */
package com.igexin.push.core.c;

class ag extends com.igexin.push.b.d {
    final boolean a;
    final String b;
    final l c;

    ag(l dataSender, boolean z, String str) {
        this.c = dataSender;
        this.a = z;
        this.b = str;
    }

    @Override
    public void a() {
        l.a(l.a(), d_3, this.a ? (byte) 50 : (byte) 49, this.c.c(this.b));
    }
}
