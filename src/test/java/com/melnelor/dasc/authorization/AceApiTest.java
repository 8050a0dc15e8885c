/*
 * Drives the access-control API end to end through HTTP calls on the seeded data. Small helpers
 * create apps, functions and roles and grant functions to roles; pick turns each answer's data
 * list into a set. The first test grants, lists, traces, revokes and refuses grants, including a
 * three-level role chain and a membership cycle. The second shows which existing grants a new
 * grant replaces and which it keeps. Steps within a test build on each other in order; the base
 * class rolls back each test's writes.
 */
package com.melnelor.dasc.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.melnelor.dasc.ApiTestBase;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class AceApiTest extends ApiTestBase {
    private static final String APP = "APP-A";

    /**
     * Posts a JSON body, requires success and returns the guid of the created item in data.
     */
    private String add(String url, String body) throws Exception {
        return ok(post(url).contentType(MediaType.APPLICATION_JSON).content(body)).getJSONObject("data").getString("guid");
    }

    /**
     * internalType 1 marks a function; an empty app argument leaves the appGuid parameter blank,
     * which the first test uses for a function with no app.
     */
    private String function(String app, String name) throws Exception {
        return add("/functions/add?appGuid=" + app, "{\"name\":\"" + name + "\",\"internalType\":1}");
    }

    /**
     * Roles are created in REALM-HQ, the realm the resource queries below are asked about.
     */
    private String role(String name, int type) throws Exception {
        return add("/roles/addRole", "{\"roleName\":\"" + name + "\",\"roleType\":" + type + ",\"realmGuid\":\"REALM-HQ\"}");
    }

    /**
     * Turns the guids into a JSON array body such as ["A","B"]; the cast hands the guids to
     * JSONArray.of as its elements rather than as one nested array.
     */
    private MockHttpServletRequestBuilder body(MockHttpServletRequestBuilder request, String... guids) {
        return request.contentType(MediaType.APPLICATION_JSON).content(JSONArray.of((Object[]) guids).toJSONString());
    }

    /**
     * resourceType 1 makes the guids function grants for the role within the given app.
     */
    private void authorize(String app, String role, String... functions) throws Exception {
        ok(body(post("/ace/authorizeResourcesToRole").param("appGuid", app).param("roleGuid", role)
                .param("resourceType", "1"), functions));
    }

    /**
     * With selectedOnly, only items whose selected flag is true are kept; an item without the flag
     * counts as false. The result is a set, so order and duplicates are ignored.
     */
    private static Set<String> pick(JSONObject result, String key, boolean selectedOnly) {
        return result.getJSONArray("data").stream().map(JSONObject.class::cast)
                .filter(o -> !selectedOnly || o.getBooleanValue("selected")).map(o -> o.getString(key)).collect(Collectors.toSet());
    }

    /**
     * Keeps every function listed for the role in the app, selected or not.
     */
    private Set<String> roleFunctions(String role, String app) throws Exception {
        return pick(ok(get("/roles/getRoleFunction").param("roleGuid", role).param("appGuid", app)), "guid", false);
    }

    @Test
    void grantsAreSetListedTracedAndRevoked() throws Exception {
        add("/apps/add", "{\"guid\":\"" + APP + "\",\"name\":\"A\",\"serviceName\":\"a\"}");
        String sys = function(APP, "System"), users = function(APP, "Users");
        String admin = role("Admin", 1);
        ok(body(post("/roleMembers/addMembersToRole").param("roleGuid", admin).param("memberType", "1"), "U-ALICE"));

        authorize(APP, admin, sys, users);
        // Both functions granted to Admin come back marked selected.
        assertEquals(Set.of(sys, users), pick(ok(get("/ace/listRoleAuthz").param("appGuid", APP).param("roleGuid", admin)), "guid", true));
        // U-ALICE reaches Users only through her membership in Admin, so Admin is the one selected
        // source.
        JSONObject source = ok(get("/ace/getSubjectByUserFunction").param("userGuid", "U-ALICE").param("functionGuid", users));
        assertEquals(Set.of(admin), pick(source, "guid", true));
        // a source three levels down: Admin > Deputy > Intern
        String deputy = role("Deputy", 1), intern = role("Intern", 1), audit = function(APP, "Audit");
        ok(body(post("/roleMembers/addMembersToRole").param("roleGuid", admin).param("memberType", "2"), deputy));
        ok(body(post("/roleMembers/addMembersToRole").param("roleGuid", deputy).param("memberType", "2"), intern));
        authorize(APP, intern, audit);
        source = ok(get("/ace/getSubjectByUserFunction").param("userGuid", "U-ALICE").param("functionGuid", audit));
        // The trace lists every role on the path from the user's role down to the granting one,
        // but marks only the grantor as selected.
        assertEquals(Set.of("Admin", "Deputy", "Intern"), pick(source, "name", false));
        assertEquals(Set.of("Intern"), pick(source, "name", true));
        // "0" stands for no app: its functions are listed once
        String free = function("", "Free");
        assertEquals(List.of(free), RoleMemberApiTest.guids(ok(get("/ace/listRoleAuthz").param("appGuid", "0")
                .param("roleGuid", admin)).getJSONArray("data")));

        // Bob gets System through a user-side grant and Carol through addAuth with subjectType 2;
        // both must show up when the resource's user subjects are listed.
        ok(body(post("/ace/authorizeResourcesToUser").param("appGuid", APP).param("userGuid", "U-BOB")
                .param("resourceType", "1"), sys));
        ok(post("/roles/addAuth").param("subjectType", "2").param("subjectGuid", "U-CAROL")
                .param("resourceGuid", sys).param("resourceType", "1"));
        JSONObject subjects = ok(get("/ace/listResourceAuthz").param("realmGuid", "REALM-HQ").param("resourceGuid", sys)
                .param("resourceType", "1").param("subjectType", "2"));
        assertEquals(Set.of("U-BOB", "U-CAROL"), pick(subjects, "guid", true));

        // After Carol's grant is revoked she has no selected function left in the app.
        ok(delete("/roles/delAuth").param("subjectGuid", "U-CAROL").param("resourceGuid", sys));
        assertEquals(Set.of(), pick(ok(get("/aces/users/authzes/availables/list").param("appGuid", APP)
                .param("userGuid", "U-CAROL")), "guid", true));
        // Granting a function that does not exist fails with this exact message instead of
        // creating a grant.
        assertEquals("guid=[F-NONE]的功能不存在", fail(body(post("/ace/authorizeResourceToUsers")
                .param("realmGuid", "REALM-HQ").param("resourceGuid", "F-NONE").param("resourceType", "1"), "U-BOB")));
        // cyclic membership (Intern holds Admin) ends the walk for sources
        ok(body(post("/roleMembers/addMembersToRole").param("roleGuid", intern).param("memberType", "2"), admin));
        // With Admin now also a member of Intern, the trace still answers and still marks only
        // Intern.
        assertEquals(Set.of("Intern"), pick(ok(get("/ace/getSubjectByUserFunction").param("userGuid", "U-ALICE")
                .param("functionGuid", audit)), "name", true));
    }

    @Test
    void authorizeReplacesTheGrantsOfOneSideAndKeepsType3RoleGrants() throws Exception {
        add("/apps/add", "{\"guid\":\"" + APP + "\",\"name\":\"A\",\"serviceName\":\"a\"}");
        add("/apps/add", "{\"guid\":\"APP-B\",\"name\":\"B\",\"serviceName\":\"b\"}");
        String sys = function(APP, "System"), users = function(APP, "Users"), other = function("APP-B", "Other");
        String admin = role("Admin", 1), audit = role("Audit", 1), post = role("Post", 3);

        // a subject's grants: replaced within the app, those on another app's functions stay
        authorize("APP-B", admin, other);
        authorize(APP, admin, sys, users);
        // Granting only Users replaces the earlier pair, so System is dropped from Admin within
        // APP.
        authorize(APP, admin, users);
        assertEquals(Set.of(users), roleFunctions(admin, APP));
        assertEquals(Set.of(other), roleFunctions(admin, "APP-B"));

        // a resource's role grants: replaced, but those of type-3 roles are kept
        for (String role : List.of(admin, post)) {
            // Grants System directly to Admin (type 1) and Post (type 3) before the resource-side
            // replacement.
            ok(post("/roles/addAuth").param("subjectType", "1").param("subjectGuid", role)
                    .param("resourceGuid", sys).param("resourceType", "1"));
        }
        // Replacing System's role grants with Audit removes Admin's grant but keeps Post's,
        // because Post is a type-3 role; the answer lists the resulting grants.
        JSONObject aces = ok(body(post("/ace/authorizeResourceToRoles").param("realmGuid", "REALM-HQ")
                .param("resourceGuid", sys).param("resourceType", "1"), audit));
        assertEquals(Set.of(audit, post), pick(aces, "subjectGuid", false));
        // Admin loses only System; its Users grant, made from the role side, is untouched.
        assertEquals(Set.of(users), roleFunctions(admin, APP));
        assertEquals(Set.of(sys), roleFunctions(post, APP));
    }
}
