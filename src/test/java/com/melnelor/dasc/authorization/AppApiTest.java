/*
 * Checks the app API through HTTP calls on the seeded data. It covers adding, listing in sort
 * order, modifying and deleting apps, and keeping app managers. It also covers the rules that
 * names and service names are unique and that an app holding functions cannot be deleted. The
 * helpers build the JSON bodies by hand; each test starts from an empty app list.
 */
package com.melnelor.dasc.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson2.JSONArray;
import com.melnelor.dasc.ApiTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class AppApiTest extends ApiTestBase {
    /**
     * Every call here is a POST with a JSON body, including modify and delete.
     */
    private static MockHttpServletRequestBuilder json(String url, String body) {
        return post(url).contentType(MediaType.APPLICATION_JSON).content(body);
    }

    /**
     * Leaves guid out when it is null, so add requests carry none and modify requests name the app
     * they change.
     */
    private static String app(String guid, String name, String serviceName, int sortNo) {
        return "{" + (guid == null ? "" : "\"guid\":\"" + guid + "\",") + "\"name\":\"" + name
                + "\",\"serviceName\":\"" + serviceName + "\",\"sortNo\":" + sortNo + "}";
    }

    /**
     * Returns the guid the server assigned to the new app.
     */
    private String add(String name, String serviceName, int sortNo) throws Exception {
        return ok(json("/apps/add?currentUserLoginName=alice", app(null, name, serviceName, sortNo)))
                .getJSONObject("data").getString("guid");
    }

    private String addFunction(String appGuid) throws Exception {
        // One function is enough to tie users to an app through grants or to block the app's
        // deletion.
        return ok(json("/functions/add?appGuid=" + appGuid, "{\"name\":\"Home\"}")).getJSONObject("data").getString("guid");
    }

    @Test
    void appsAreAddedListedModifiedAndDeleted() throws Exception {
        String billing = add("Billing", "billing", 2);
        String portal = add("Portal", "portal", 1);
        JSONArray apps = ok(get("/apps/list")).getJSONArray("data");
        // Portal was added second but has sortNo 1 against Billing's 2, so it comes first: the
        // list is ordered by sortNo, not by insertion.
        assertEquals(portal, apps.getJSONObject(0).getString("guid"));
        assertEquals(2, apps.size());
        ok(json("/apps/modify?currentUserLoginName=alice", app(billing, "Billing+", "billing", 2)));
        assertEquals("Billing+", ok(get("/apps/get?guid=" + billing)).getJSONObject("data").getString("name"));
        String home = addFunction(portal);
        // Granting Home to U-BOB is what makes bob an associated user of Portal in the next check.
        ok(json("/ace/authorizeResourceToUsers?currentUserLoginName=alice&realmGuid=REALM-HQ&resourceType=1&resourceGuid="
                + home, "[\"U-BOB\"]"));
        assertEquals("bob", ok(get("/appUsers/getAssociatedUsers?appGuid=" + portal))
                .getJSONArray("data").getJSONObject(0).getString("loginName"));
        // The delete body is a JSON array of app guids.
        ok(json("/apps/delete?currentUserLoginName=alice", "[\"" + billing + "\"]"));
        assertEquals(1, ok(get("/apps/list")).getJSONArray("data").size());
    }

    @Test
    void appManagersAreAddedListedAndDeleted() throws Exception {
        String portal = add("Portal", "portal", 1);
        ok(json("/appManagers/add?appGuid=" + portal, "[\"U-ALICE\",\"U-BOB\"]"));
        // Adding U-ALICE again does not make a second entry, so two managers remain.
        ok(json("/appManagers/add?appGuid=" + portal, "[\"U-ALICE\"]"));
        assertEquals(2, ok(get("/appManagers/list?appGuid=" + portal)).getJSONArray("data").size());
        // prepare pages the users who are not yet managers of the app; with alice and bob taken
        // only carol is left.
        JSONArray others = ok(get("/appManagers/prepare?pageIndex=1&pageSize=10&appGuid=" + portal))
                .getJSONObject("data").getJSONArray("content");
        assertEquals("carol", others.getJSONObject(0).getString("loginName"));
        assertEquals(1, others.size());
        // /u/apps lists the apps the given login name manages, so bob sees Portal until he is
        // removed.
        assertEquals(portal, ok(get("/u/apps?currentUserLoginName=bob")).getJSONArray("data").getJSONObject(0).getString("guid"));
        ok(json("/appManagers/delete?appGuid=" + portal, "[\"U-BOB\"]"));
        assertEquals(0, ok(get("/u/apps?currentUserLoginName=bob")).getJSONArray("data").size());
    }

    @Test
    void anAppsNameAndServiceNameAreUnique() throws Exception {
        add("Portal", "portal", 1);
        String billing = add("Billing", "billing", 2);
        // Each case clashes on only one of name and service name, so each expected message belongs
        // to one rule.
        assertTrue(fail(json("/apps/add?currentUserLoginName=alice", app(null, "Portal", "other", 3))).contains("已经存在同名的其他应用：Portal"));
        assertTrue(fail(json("/apps/add?currentUserLoginName=alice", app(null, "Other", "portal", 3))).contains("存在微服务名相同的其他应用：Portal"));
        // On modify, an app keeping its own name is not a clash: only a different app's name or
        // service name is refused.
        assertTrue(fail(json("/apps/modify?currentUserLoginName=alice", app(billing, "Portal", "billing", 2))).contains("存在同名的其他应用：Portal"));
        assertTrue(fail(json("/apps/modify?currentUserLoginName=alice", app(billing, "Billing", "portal", 2))).contains("存在微服务名相同的其他应用：Portal"));
    }

    @Test
    void anAppWithFunctionsCannotBeDeleted() throws Exception {
        String portal = add("Portal", "portal", 1);
        String home = addFunction(portal);
        // Deletion is refused while the app still holds a function; once the function is deleted,
        // the same request succeeds.
        assertTrue(fail(json("/apps/delete?currentUserLoginName=alice", "[\"" + portal + "\"]")).contains("应用[Portal]包含了功能"));
        ok(json("/functions/delete", "[\"" + home + "\"]"));
        ok(json("/apps/delete?currentUserLoginName=alice", "[\"" + portal + "\"]"));
        assertEquals(0, ok(get("/apps/list")).getJSONArray("data").size());
    }
}
