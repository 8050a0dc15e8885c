package com.melnelor.dasc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.annotation.Transactional;

/**
 * Starts the whole application on an in-memory H2 database seeded with the README's seed.sql and
 * calls the controller through MockMvc; each test's writes are rolled back.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:h2:mem:dasc;DB_CLOSE_DELAY=-1",
        "spring.sql.init.mode=always",
        "spring.sql.init.data-locations=file:seed.sql",
        "logging.level.org.springframework.test.context.transaction=WARN"})
@AutoConfigureMockMvc
@Transactional
public abstract class ApiTestBase {
    @Autowired
    protected MockMvc mockMvc;

    /** The Result a call answers. */
    protected JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        // Any status but 200 fails the test here, so a refused request must come back as 200 with
        // success false to reach fail().
        return JSON.parseObject(mockMvc.perform(request).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    /** The Result of a call that must succeed. */
    protected JSONObject ok(MockHttpServletRequestBuilder request) throws Exception {
        JSONObject result = call(request);
        // Comparing with Boolean.TRUE also fails when the success flag is missing, since
        // getBoolean then gives null; the whole answer becomes the failure message.
        assertEquals(Boolean.TRUE, result.getBoolean("success"), result.toJSONString());
        return result;
    }

    /** The message of a call that must fail. */
    protected String fail(MockHttpServletRequestBuilder request) throws Exception {
        JSONObject result = call(request);
        // A missing flag fails here too, so fail() passes only on an explicit false.
        assertEquals(Boolean.FALSE, result.getBoolean("success"), result.toJSONString());
        return result.getString("message");
    }
}
