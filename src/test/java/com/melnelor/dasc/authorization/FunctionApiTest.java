/*
 * Exercises the function API through HTTP calls: adding, listing, modifying and deleting
 * functions, and its validation rules. Functions may belong to an app or to none, and a child
 * function takes its app from its parent. Tests check that parents and apps must exist, that a
 * function cannot move to another app, and that names must be unique. Each test creates the apps
 * it needs through the app API first.
 */
package com.melnelor.dasc.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson2.JSONObject;
import com.melnelor.dasc.ApiTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class FunctionApiTest extends ApiTestBase {
    private static MockHttpServletRequestBuilder json(String url, String body) {
        return post(url).contentType(MediaType.APPLICATION_JSON).content(body);
    }

    /**
     * The name doubles as the service name, so each app created here has distinct values for both
     * unique fields.
     */
    private String app(String name) throws Exception {
        return ok(json("/apps/add?currentUserLoginName=alice", "{\"name\":\"" + name + "\",\"serviceName\":\"" + name + "\"}"))
                .getJSONObject("data").getString("guid");
    }

    /**
     * Returns the created function's data object, from which tests read guid and appGuid.
     */
    private JSONObject add(String appGuid, String body) throws Exception {
        return ok(json("/functions/add?appGuid=" + appGuid, body)).getJSONObject("data");
    }

    @Test
    void functionsAreAddedListedModifiedAndDeleted() throws Exception {
        String app = app("portal");
        String home = add(app, "{\"name\":\"Home\",\"url\":\" /home \",\"sortNo\":1}").getString("guid");
        // a child takes its parent's app
        JSONObject orders = add("", "{\"name\":\"Orders\",\"parentGuid\":\"" + home + "\",\"sortNo\":2,\"readOnly\":true}");
        assertEquals(app, orders.getString("appGuid"));
        // Both Home and its child Orders count as functions of the app.
        assertEquals(2, ok(get("/functions/list?appGuid=" + app)).getJSONArray("data").size());
        // Only Orders was created with readOnly true, so only it is returned.
        assertEquals(1, ok(get("/functions/getFunctionsOfAppByGuidAndReadOnly?appGuid=" + app + "&readOnly=true"))
                .getJSONArray("data").size());
        // One level of children plus containSelf gives Home and Orders.
        assertEquals(2, ok(get("/functions/listChildren?parentGuid=" + home + "&childrenLevel=1&containSelf=true"))
                .getJSONArray("data").size());
        JSONObject changed = ok(json("/functions/modify", "{\"guid\":\"" + home + "\",\"appGuid\":\"" + app
                + "\",\"name\":\"Start\",\"url\":\"/start\"}")).getJSONObject("data");
        assertEquals("Start", changed.getString("name"));
        // Deleting Home also leaves no function under the app, so its child Orders is gone too.
        ok(json("/functions/delete", "[\"" + home + "\"]"));
        assertEquals(0, ok(get("/functions/getFunctionsOfAppByGuid?appGuid=" + app)).getJSONArray("data").size());
        // The page covers all functions, not one app, and still counts none.
        assertEquals(0, ok(get("/functions/page?pageIndex=1&pageSize=10")).getJSONObject("data").getIntValue("totalElements"));
    }

    @Test
    void aFunctionNeedsAnExistingParentAndAppAndKeepsItsApp() throws Exception {
        // A parent guid that does not exist is refused, as is an app guid that does not exist.
        assertTrue(fail(json("/functions/add", "{\"name\":\"A\",\"parentGuid\":\"NOPE\"}")).contains("parentGuid设置为[NOPE]"));
        assertTrue(fail(json("/functions/add?appGuid=NOPE", "{\"name\":\"A\"}")).contains("应用设置为[NOPE]"));
        String guid = add(app("portal"), "{\"name\":\"A\"}").getString("guid");
        // Moving a function to another app through modify is refused.
        assertTrue(fail(json("/functions/modify", "{\"guid\":\"" + guid + "\",\"appGuid\":\"" + app("billing")
                + "\",\"name\":\"A\"}")).contains("尝试修改功能[A]的域"));
    }

    @Test
    void aSecondFunctionWithTheSameNameIsRefused() throws Exception {
        // Both functions have no app, and the name rule still applies to them.
        String guid = add("", "{\"name\":\"A\"}").getString("guid");
        add("", "{\"name\":\"B\"}");
        assertTrue(fail(json("/functions/add", "{\"name\":\"A\"}")).contains("名称为[A]的Function已经存在"));
        assertTrue(fail(json("/functions/modify", "{\"guid\":\"" + guid + "\",\"name\":\"B\"}")).contains("名称为[B]的Function已经存在"));
        // Renaming a function to its own current name succeeds, so the uniqueness check leaves out
        // the function being changed.
        ok(json("/functions/modify", "{\"guid\":\"" + guid + "\",\"name\":\"A\"}"));
    }
}
