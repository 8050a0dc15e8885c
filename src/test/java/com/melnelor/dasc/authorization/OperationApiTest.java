/*
 * Tests the operation API: adding, listing, reading, modifying, deleting and paging operations,
 * and the mask rule. Each operation has a name and a mask, and a mask must have exactly one bit
 * set. The prepare answer proposes defaults for a new operation.
 */
package com.melnelor.dasc.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.alibaba.fastjson2.JSONObject;
import com.melnelor.dasc.ApiTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class OperationApiTest extends ApiTestBase {
    /**
     * Posts name and mask as JSON and returns the created operation's data object.
     */
    private JSONObject add(String name, long mask) throws Exception {
        return ok(post("/operations").contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"" + name + "\",\"mask\":" + mask + "}")).getJSONObject("data");
    }

    @Test
    void operationsAreAddedListedModifiedAndDeleted() throws Exception {
        String guid = add("read", 1).getString("guid");
        add("write", 2);
        assertEquals(2, ok(get("/operations")).getJSONArray("data").size());
        // Masks 1 and 2 are taken, so the proposed default mask is 4, the next single bit.
        assertEquals(4, ok(get("/operations/prepare")).getJSONObject("data").getJSONObject("defaults").getIntValue("mask"));
        ok(put("/operations/" + guid).contentType(MediaType.APPLICATION_JSON)
                .content("{\"guid\":\"" + guid + "\",\"name\":\"view\",\"mask\":1}"));
        assertEquals("view", ok(get("/operations/" + guid)).getJSONObject("data").getString("name"));
        ok(delete("/operations/" + guid));
        // After read (renamed view) is deleted, only write is left in the page.
        assertEquals(1, ok(get("/operations/page?pageIndex=1&pageSize=5")).getJSONObject("data").getIntValue("totalElements"));
    }

    @Test
    void aMaskMustHaveExactlyOneBitSet() throws Exception {
        // 3 has two bits set (1 and 2) and 0 has none; both are refused with a message naming the
        // mask.
        assertTrue(fail(post("/operations").contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"bad\",\"mask\":3}")).contains("mask=[3]"));
        assertTrue(fail(post("/operations").contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"none\",\"mask\":0}")).contains("mask=[0]"));
    }
}
