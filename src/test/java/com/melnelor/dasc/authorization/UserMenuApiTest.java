/*
 * Checks which functions a user is granted, read as menus, permissions and function lists for one
 * app whose guid APP fixes. Helpers create functions, roles, memberships and grants. grant's
 * subjectType is 1 for a role and 2 for a user. Each function's sortNo is its name's length, so
 * results come back in a known order.
 */
package com.melnelor.dasc.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson2.JSONObject;
import com.melnelor.dasc.ApiTestBase;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class UserMenuApiTest extends ApiTestBase {
    private static final String APP = "43972DD7-CF57-46AF-9D60-CED094C9E738";

    private String add(String url, String body) throws Exception {
        return ok(post(url).contentType(MediaType.APPLICATION_JSON).content(body)).getJSONObject("data").getString("guid");
    }

    private String function(String name, int internalType, boolean readOnly) throws Exception {
        // sortNo is the name's length: Menu 4, Button 6, ReadMenu 8, which is the order the all
        // list expects.
        return add("/functions/add?appGuid=" + APP, "{\"name\":\"" + name + "\",\"internalType\":" + internalType
                + ",\"readOnly\":" + readOnly + ",\"sortNo\":" + name.length() + "}");
    }

    private String role(String name, int type) throws Exception {
        return add("/roles/addRole", "{\"roleName\":\"" + name + "\",\"roleType\":" + type + ",\"realmGuid\":\"REALM-HQ\"}");
    }

    private void member(String role, int memberType, String member) throws Exception {
        ok(post("/roleMembers/addMembersToRole").param("roleGuid", role).param("memberType", "" + memberType)
                .contentType(MediaType.APPLICATION_JSON).content("[\"" + member + "\"]"));
    }

    private void grant(int subjectType, String subject, String function) throws Exception {
        ok(post("/roles/addAuth").param("subjectType", "" + subjectType).param("subjectGuid", subject)
                .param("resourceGuid", function).param("resourceType", "1"));
    }

    private List<String> names(MockHttpServletRequestBuilder request) throws Exception {
        // Collects each row's name in response order; a non-object row would throw
        // ClassCastException.
        return ok(request).getJSONArray("data").stream().map(o -> ((JSONObject) o).getString("name")).collect(Collectors.toList());
    }

    private List<String> menus(String user) throws Exception {
        return names(get("/userFuntions/getAvailableMenus").param("userGuid", user).param("appGuid", APP));
    }

    @Test
    void aUsersMenusAndPermissionsAreListed() throws Exception {
        add("/apps/add", "{\"guid\":\"" + APP + "\",\"name\":\"DASC\",\"serviceName\":\"dasc\"}");
        grant(2, "U-ALICE", function("Menu", 1, false));
        grant(2, "U-ALICE", function("ReadMenu", 1, true));
        // Button has internalType 2, so the menu queries leave it out while the permission and
        // function queries include it. Other is never granted and appears in no list.
        grant(2, "U-ALICE", function("Button", 2, false));
        function("Other", 1, false);

        List<String> all = List.of("Menu", "Button", "ReadMenu");
        // /u/menus finds the app by appIdentity and the user by login name.
        assertEquals(List.of("Menu", "ReadMenu"), names(get("/u/menus").param("currentUserLoginName", "alice")
                .param("appIdentity", APP)));
        // readOnly true keeps only the function created read-only.
        assertEquals(List.of("ReadMenu"), names(get("/u/menus").param("currentUserLoginName", "alice")
                .param("appGuid", APP).param("readOnly", "true")));
        assertEquals(all, names(get("/u/pagePermissions").param("currentUserLoginName", "alice")));
        assertEquals(all, names(get("/userFuntions/getAvailableFuntions").param("userGuid", "U-ALICE").param("appGuid", APP)));
        assertEquals(all, names(get("/ace/listUserFunctions").param("userGuid", "U-ALICE").param("appGuid", APP)));
        assertEquals(all, names(get("/functions/getFunctionsOfUserByGuid").param("userGuid", "U-ALICE").param("appGuid", APP)));
        assertEquals(List.of("ReadMenu"), names(get("/functions/getFunctionsOfUserByGuidAndReadOnly")
                .param("userGuid", "U-ALICE").param("appGuid", APP).param("readOnly", "true")));
        // An unknown user guid fails with a message naming it.
        assertEquals("guid=[U-NONE]的用户不存在", fail(get("/userFuntions/getAvailableMenus")
                .param("userGuid", "U-NONE").param("appGuid", APP)));
    }

    @Test
    void grantsComeFromTheUserAndTheRolesTheUserBelongsTo() throws Exception {
        add("/apps/add", "{\"guid\":\"" + APP + "\",\"name\":\"DASC\",\"serviceName\":\"dasc\"}");
        // Post is the only type-3 role; Admin and Audit are type 1.
        String admin = role("Admin", 1), audit = role("Audit", 1), post = role("Post", 3);
        // alice in Admin, which holds Audit; bob in Audit; carol in the type-3 Post, which holds Audit too
        member(admin, 1, "U-ALICE");
        member(admin, 2, audit);
        member(audit, 1, "U-BOB");
        member(post, 1, "U-CAROL");
        member(post, 2, audit);
        grant(1, admin, function("A", 1, false));
        grant(1, audit, function("AB", 1, false));
        grant(1, post, function("ABC", 1, false));
        grant(2, "U-BOB", function("ABCD", 1, false));

        // a role's member roles pass their grants to the role's users, not the other way round,
        // and the member roles of a type-3 role pass nothing
        assertEquals(List.of("A", "AB"), menus("U-ALICE"));
        // Alice gets A from Admin and AB through Admin's member role Audit. Bob gets AB from Audit
        // and ABCD directly, but not A. Carol gets only ABC, because Audit's AB does not pass
        // through Post.
        assertEquals(List.of("AB", "ABCD"), menus("U-BOB"));
        assertEquals(List.of("ABC"), menus("U-CAROL"));
        member(admin, 1, "U-CAROL");
        // Once carol is in Admin, she gains A and Admin's path to AB through Audit, on top of ABC
        // from Post.
        assertEquals(List.of("A", "AB", "ABC"), menus("U-CAROL"));
    }
}
