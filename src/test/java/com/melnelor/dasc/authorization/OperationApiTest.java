package com.melnelor.dasc.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson2.JSONObject;
import com.melnelor.dasc.ApiTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class OperationApiTest extends ApiTestBase {
    private JSONObject add(String name, long mask) throws Exception {
        return ok(post("/operations").contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"" + name + "\",\"mask\":" + mask + "}")).getJSONObject("data");
    }

    @Test
    void operationsAreAddedListedAndDeleted() throws Exception {
        String guid = add("read", 1).getString("guid");
        add("write", 2);
        assertEquals(2, ok(get("/operations")).getJSONArray("data").size());
        assertEquals(4, ok(get("/operations/prepare")).getJSONObject("data").getJSONObject("defaults").getIntValue("mask"));
        ok(delete("/operations/" + guid));
        assertEquals(1, ok(get("/operations")).getJSONArray("data").size());
    }

    @Test
    void aMaskMustHaveExactlyOneBitSet() throws Exception {
        assertTrue(fail(post("/operations").contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"bad\",\"mask\":3}")).contains("mask=[3]"));
    }
}
