/*
 * a() calls static l.b with the result of l.a(), d_3, byte 40 and the constructor's flag as the
 * text "true" or "false".
 */
package com.igexin.push.core.c;

class ae extends com.igexin.push.b.d {
    final boolean a;
    final l b;

    ae(l dataSender, boolean z) {
        this.b = dataSender;
        this.a = z;
    }

    @Override
    public void a() {
        l.b(l.a(), d_3, (byte) 40, String.valueOf(this.a));
    }
}
