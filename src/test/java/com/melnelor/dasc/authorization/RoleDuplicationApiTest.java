/*
 * Checks what each duplicate endpoint copies: users, member roles, grants, child roles and realm,
 * and the name suffix a copy gets. Each test starts from a role graph that roles() builds fresh,
 * whose guids it keeps in three fields. A copy's name takes a counted suffix once a copy of that
 * name exists, which the second copy in each test shows. The guids helper is borrowed from
 * RoleMemberApiTest.
 */
package com.melnelor.dasc.authorization;

import static com.melnelor.dasc.authorization.RoleMemberApiTest.guids;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.melnelor.dasc.ApiTestBase;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class RoleDuplicationApiTest extends ApiTestBase {
    /**
     * Reassigned by roles() before every test, so no test sees another's roles.
     */
    String admins, auditors, deputies;

    private String addRole(String name, String parentGuid) throws Exception {
        // parentGuid is spliced into the JSON raw. Callers pass null, which gives a JSON null, or
        // a guid already wrapped in quotes, as the Deputies call does.
        return ok(post("/roles/addRole").contentType(MediaType.APPLICATION_JSON).content("{\"roleName\":\"" + name
                + "\",\"roleType\":1,\"realmGuid\":\"REALM-HQ\",\"parentGuid\":" + parentGuid + "}")).getJSONObject("data").getString("guid");
    }

    /**
     * memberType 1 adds users and 2 adds roles; the guids go out as a JSON array body.
     */
    private void addMembers(String roleGuid, int memberType, String... guids) throws Exception {
        ok(post("/roleMembers/addMembersToRole").param("roleGuid", roleGuid).param("memberType", "" + memberType)
                .contentType(MediaType.APPLICATION_JSON).content(JSONArray.of((Object[]) guids).toJSONString()));
    }

    private JSONArray list(String url, String... params) throws Exception {
        // Only params[0] and params[1] are read. Further entries are ignored, and fewer than two
        // throw ArrayIndexOutOfBoundsException.
        return ok(get(url).param(params[0], params[1]).param("appGuid", "")).getJSONArray("data");
    }

    // Admins: users alice, bob, member role Auditors, a grant; Auditors: member and child role Deputies; Deputies: user carol
    @BeforeEach
    void roles() throws Exception {
        admins = addRole("Admins", null);
        auditors = addRole("Auditors", null);
        deputies = addRole("Deputies", "\"" + auditors + "\"");
        addMembers(admins, 1, "U-ALICE", "U-BOB");
        addMembers(admins, 2, auditors);
        addMembers(auditors, 2, deputies);
        addMembers(deputies, 1, "U-CAROL");
        String function = ok(post("/functions/add").contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"Reports\",\"url\":\"/reports\"}")).getJSONObject("data").getString("guid");
        ok(post("/roles/addAuth").param("subjectType", "1").param("subjectGuid", admins)
                .param("resourceGuid", function).param("resourceType", "1"));
    }

    @Test
    void aRoleIsDuplicatedWithItsUsersMemberRolesAndGrants() throws Exception {
        // ifDupUser and ifDupAuth copy Admins' two users and its one grant. With ifCreateNewMember
        // false, the member role is linked as it stands, so the copy holds the original Auditors
        // guid.
        JSONObject copy = ok(post("/roles/duplicateRoleByNewRole").param("roleGuid", admins).param("dupRoleTypes", "1")
                .param("ifCreateNewMember", "false").param("ifDupUser", "true").param("ifDupAuth", "true")).getJSONObject("data");
        assertEquals("Admins(副本)", copy.getString("roleName"));
        assertEquals(List.of("U-ALICE", "U-BOB"), guids(list("/roleMembers/listMemberUsers", "roleGuid", copy.getString("guid"))));
        assertEquals(List.of(auditors), guids(list("/roleMembers/listMemberRoles", "roleGuid", copy.getString("guid"))));
        assertEquals(1, list("/roles/getRoleFunction", "roleGuid", copy.getString("guid")).size());

        // Into REALM-BR with memberSystem true, the second copy of Admins gets suffix 2 and no
        // users. Its member role is a fresh copy of Auditors placed in REALM-BR, not the original.
        copy = ok(post("/roles/duplicateRole").param("roleGuid", admins).param("memberSystem", "true").param("memberStation", "false")
                .param("allowCrossRealm", "false").param("newRealmGuid", "REALM-BR")).getJSONObject("data");
        assertEquals("Admins(副本2)", copy.getString("roleName"));
        assertEquals(0, list("/roleMembers/listMemberUsers", "roleGuid", copy.getString("guid")).size());
        JSONObject memberCopy = list("/roleMembers/listMemberRoles", "roleGuid", copy.getString("guid")).getJSONObject(0);
        assertEquals("Auditors(副本)", memberCopy.getString("roleName"));
        assertEquals("REALM-BR", memberCopy.getString("realmGuid"));
    }

    @Test
    void aRoleIsDuplicatedWithItsDescendantsIntoAnotherRealm() throws Exception {
        // Copies Auditors and its child Deputies into REALM-BR. The root copy gets the suffix
        // while the child keeps its name, and REALM-BR ends with exactly these 2 roles.
        JSONObject copy = ok(get("/roles/duplicateRoleWithDescendants").param("fromRealmGuid", "REALM-HQ").param("cloneTypesOfRole", "1")
                .param("roleGuid", auditors).param("copyRoleAuth", "true").param("toRealmGuid", "REALM-BR")).getJSONObject("data");
        assertEquals("Auditors(副本)", copy.getString("roleName"));
        JSONArray children = list("/roles/listChildren", "guid", copy.getString("guid"));
        assertEquals("Deputies", children.getJSONObject(0).getString("roleName"));
        assertEquals("REALM-BR", children.getJSONObject(0).getString("realmGuid"));
        assertEquals(2, list("/realmRoles/listRoles", "realmGuid", "REALM-BR").size());
        // An unknown fromRealmGuid fails with a message naming that guid, even though no roleGuid
        // or toRealmGuid is sent.
        assertEquals("guid=[NOPE]的域不存在", fail(get("/roles/duplicateRoleWithDescendants").param("fromRealmGuid", "NOPE")
                .param("cloneTypesOfRole", "1").param("copyRoleAuth", "false")));
    }

    @Test
    void aRoleIsDuplicatedWithItsMemberTreeCloned() throws Exception {
        // Built once so the same request can be sent again after the graph is changed at the end.
        MockHttpServletRequestBuilder duplicate = get("/roles/duplicateRoleWithMember").param("roleGuid", admins).param("copyUserMemberRelation", "true")
                .param("copyRoleMemberRelation", "true").param("copyTypesOfRoleMember", "1").param("cloneRoleMember", "true")
                .param("recursiveCopyRoleMemberRelation", "true").param("recursiveCopyUserMemberRelation", "true")
                .param("copyRoleAuth", "true").param("toRealmGuid", "REALM-HQ");
        String copy = ok(duplicate).getJSONObject("data").getString("guid");
        assertEquals(List.of("U-ALICE", "U-BOB"), guids(list("/roleMembers/listMemberUsers", "roleGuid", copy)));
        assertEquals(1, list("/roles/getRoleFunction", "roleGuid", copy).size());
        // The recursive flags with cloneRoleMember copy the whole member tree. Auditors and
        // Deputies are each replaced by a suffixed copy, the Deputies copy is a child of the
        // Auditors copy, and carol's membership is carried down.
        JSONObject auditorsCopy = list("/roleMembers/listMemberRoles", "roleGuid", copy).getJSONObject(0);
        assertEquals("Auditors(副本)", auditorsCopy.getString("roleName"));
        JSONObject deputiesCopy = list("/roleMembers/listMemberRoles", "roleGuid", auditorsCopy.getString("guid")).getJSONObject(0);
        assertEquals("Deputies(副本)", deputiesCopy.getString("roleName"));
        assertEquals(auditorsCopy.getString("guid"), deputiesCopy.getString("parentGuid"));
        assertEquals(List.of("U-CAROL"), guids(list("/roleMembers/listMemberUsers", "roleGuid", deputiesCopy.getString("guid"))));
        // cyclic membership (Deputies holds Admins) ends the walk
        addMembers(deputies, 2, admins);
        // The request still returns despite the cycle. The new copy takes suffix 2 because the
        // first copy already exists.
        assertEquals("Admins(副本2)", ok(duplicate).getJSONObject("data").getString("roleName"));
    }
}
