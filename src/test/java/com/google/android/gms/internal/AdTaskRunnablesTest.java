/*
 * Calls run() directly on two runnables and checks what each leaves in the host it was built with:
 * zzadf sets state to 1, and zzadz stores the very request and response instances it was given.
 */
package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class AdTaskRunnablesTest {
    @Test
    public void zzadfHandsStateOneToItsHost() {
        zzade host = new zzade();
        new zzadf(host).run();
        assertEquals(1, host.state);
    }

    @Test
    public void zzadzHandsRequestAndResponseToItsHost() {
        zzady host = new zzady();
        zzjj request = new zzjj();
        zzva response = new zzva();
        new zzadz(host, request, response).run();
        assertSame(request, host.request);
        assertSame(response, host.response);
    }
}
