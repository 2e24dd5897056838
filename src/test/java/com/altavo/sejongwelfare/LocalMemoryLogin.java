package com.altavo.sejongwelfare;

import com.altavo.utils.Library.LocalMemory;

import org.robolectric.RuntimeEnvironment;

/** What a login left stored, so the next start logs in as that member. */
final class LocalMemoryLogin {

    private LocalMemoryLogin() {
    }

    static void as(String id, String pwd) {
        LocalMemory.create(RuntimeEnvironment.getApplication());
        LocalMemory.getInstance().sync().save("id", id);
        LocalMemory.getInstance().sync().save("pwd", pwd);
    }
}
