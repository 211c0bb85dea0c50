/*
 * Lazily created singleton that holds one SharedPreferences handle for the private "adv_file"
 * store and one Editor taken from it, so all callers share both. Edits made through that editor
 * are only persisted once apply or commit is called.
 */
package com.syrerio.cntraveler.fin.common.adv;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrerio.cntraveler.fin.app.CNTravelerApp;

import java.io.Serializable;

public class SpSing implements Serializable {
    public SharedPreferences sp = CNTravelerApp.getInstance()
            .getApplicationContext()
            .getSharedPreferences("adv_file", Context.MODE_PRIVATE);
    public SharedPreferences.Editor editor = sp.edit();

    public static SpSing getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // 构造方法私有
    private SpSing() {

    }

    // 防止反序列化的时候破坏单例
    private Object readResolve() {
        return getInstance();
    }

    private static class SingletonHolder {
        static final SpSing INSTANCE = new SpSing();
    }

}
