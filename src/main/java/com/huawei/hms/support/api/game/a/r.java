package com.huawei.hms.support.api.game.a;

import com.huawei.hms.support.log.a_2;

class r implements com.huawei.hms.support.api.game.b.q.a {

    final k a;

    r(k manager) {
        this.a = manager;
    }

    @Override
    public void a(int code, String msg) {
        if (msg == null) {
            a_2.d("FloatWindowManager", "getBuoyRedInfo resp is null");
            return;
        }
        a_2.b("FloatWindowManager", "getBuoyRedInfo onResult result:" + code + ", data:" + msg);
        a.a(msg);
    }

}
