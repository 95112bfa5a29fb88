/*
 * a() passes g_2.t, encrypted by EncryptUtils.getBytesEncrypted, under byte 1 and c-converted
 * g_2.u under byte 20 to static l.a, then gives g_2.g and each value to
 * com.igexin.push.core.f.d.a().
 */
package com.igexin.push.core.c;

import com.igexin.push.core.g_2;
import com.igexin.push.util.EncryptUtils;

class al extends com.igexin.push.b.d {
    final l a;

    al(l dataSender) {
        this.a = dataSender;
    }

    @Override
    public void a() {
        l.a(l.a(), d_3, (byte) 1, EncryptUtils.getBytesEncrypted(String.valueOf(g_2.t).getBytes()));
        l.a(l.a(), d_3, (byte) 20, this.a.c(g_2.u));
        com.igexin.push.core.f.d.a().b(g_2.g, g_2.u);
        com.igexin.push.core.f.d.a().a(g_2.g, g_2.t);
    }
}
