/*
 * Drives roles through their life cycle: adding with and without a realm, querying by realm, type,
 * page, parent and name, modifying, and deleting, including the server's refusals. Both helpers
 * send alice as currentUserLoginName. addRole returns the created role's data object. deleteRoles
 * goes through call instead of ok, so a refusal comes back as its message text and success as a
 * null message. The second test ties a role to a grant and a member and checks what a hard delete
 * removes.
 */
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

class RoleApiTest extends ApiTestBase {
    private JSONObject addRole(String realmGuid, String body) throws Exception {
        return ok(post("/realmRoles/addSystemRole").param("realmGuid", realmGuid).param("currentUserLoginName", "alice")
                .contentType(MediaType.APPLICATION_JSON).content(body)).getJSONObject("data");
    }

    private String deleteRoles(String guid) throws Exception {
        return call(post("/roles/deleteRoles").param("currentUserLoginName", "alice")
                .contentType(MediaType.APPLICATION_JSON).content("[\"" + guid + "\"]")).getString("message");
    }

    @Test
    void rolesAreAddedQueriedModifiedAndDeleted() throws Exception {
        String admins = addRole("REALM-HQ", "{\"roleName\":\"Admins\",\"roleType\":1,\"sortNo\":1}").getString("guid");
        // The child is sent with REALM-BR but its parent Admins is in REALM-HQ, and the next
        // assertion shows the parent's realm wins.
        JSONObject child = addRole("REALM-BR", "{\"roleName\":\"Deputies\",\"roleType\":1,\"sortNo\":2,\"parentGuid\":\"" + admins + "\"}");
        assertEquals("REALM-HQ", child.getString("realmGuid"));
        // Everyone has no realm. It is left out of REALM-HQ's listRoles count of 2, but the type-1
        // page and getRolesOfRealms (realmGuids REALM-HQ plus the text "null") count it with
        // Admins and Deputies for 3.
        ok(post("/roles/addRole").contentType(MediaType.APPLICATION_JSON).content("{\"roleName\":\"Everyone\",\"roleType\":1,\"sortNo\":3}"));
        assertEquals(2, ok(get("/realmRoles/listRoles").param("realmGuid", "REALM-HQ")).getJSONArray("data").size());
        assertEquals(3, ok(get("/roles/page").param("pageIndex", "1").param("pageSize", "2").param("types", "1"))
                .getJSONObject("data").getIntValue("totalElements"));
        assertEquals(3, ok(get("/roles/getRolesOfRealms").param("realmGuids", "REALM-HQ", "null").param("roleTypes", "1"))
                .getJSONArray("data").size());
        assertEquals(child.getString("guid"), ok(get("/roles/listChildren").param("guid", admins))
                .getJSONArray("data").getJSONObject(0).getString("guid"));

        // Renames Admins to Root; the lookup by the new name then finds the same guid.
        ok(post("/roles/modifySystemRole").param("currentUserLoginName", "alice").contentType(MediaType.APPLICATION_JSON)
                .content("{\"guid\":\"" + admins + "\",\"roleName\":\"Root\",\"roleType\":1,\"realmGuid\":\"REALM-HQ\"}"));
        assertEquals(admins, ok(get("/roles/getRoleByName").param("roleName", "Root")).getJSONObject("data").getString("guid"));

        // Root still has Deputies as a child, so the delete is refused with a message carrying the
        // new name. Deleting the leaf child succeeds, which deleteRoles reports as a null message.
        assertEquals("角色[Root]存在子级角色，不能删除。", deleteRoles(admins));
        assertEquals(null, deleteRoles(child.getString("guid")));
        // After Deputies is gone, the type-1 roles left are Root and Everyone.
        assertEquals(2, ok(get("/roles/list").param("types", "1")).getJSONArray("data").size());
        // with no realmGuid parameter the realm in the body stands
        assertEquals("REALM-BR", ok(post("/realmRoles/addSystemRole").contentType(MediaType.APPLICATION_JSON)
                .content("{\"roleName\":\"Guests\",\"roleType\":1,\"realmGuid\":\"REALM-BR\"}")).getJSONObject("data").getString("realmGuid"));
    }

    @Test
    void deletingARoleDropsItsGrantsAndLeavesItsMembersRoleless() throws Exception {
        // Clerks is a type-2 role tied to ORG-IT.
        String role = addRole("REALM-HQ", "{\"roleName\":\"Clerks\",\"roleType\":2,\"orgGuid\":\"ORG-IT\"}").getString("guid");
        String function = ok(post("/functions/add").contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"Reports\",\"url\":\"/reports\"}")).getJSONObject("data").getString("guid");
        // Across these tests subjectType 1 grants to a role and 2 to a user; resourceType 1 names
        // a function.
        ok(post("/roles/addAuth").param("subjectType", "1").param("subjectGuid", role)
                .param("resourceGuid", function).param("resourceType", "1"));
        ok(post("/roleMembers/addMembersToRole").param("roleGuid", role).param("memberType", "1")
                .contentType(MediaType.APPLICATION_JSON).content("[\"U-ALICE\"]"));
        assertEquals(1, ok(get("/roles/getRoleFunction").param("roleGuid", role).param("appGuid", "")).getJSONArray("data").size());

        // deleteRoles refuses a role that has members, but deleteRole by DELETE goes ahead. The
        // two checks after it show the grant and alice's membership are both gone.
        assertEquals("角色[Clerks]具有成员，不能删除。", deleteRoles(role));
        ok(delete("/roles/deleteRole").param("roleGuid", role));
        assertTrue(ok(get("/roles/getRoleFunction").param("roleGuid", role).param("appGuid", "")).getJSONArray("data").isEmpty());
        assertTrue(ok(get("/roleMembers/listRolesByMember").param("memberGuid", "U-ALICE")).getJSONArray("data").isEmpty());
    }
}
