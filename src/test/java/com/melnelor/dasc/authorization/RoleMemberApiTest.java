/*
 * Tests adding, listing, offering, removing and reordering role members, where a member is a user
 * (memberType 1) or another role (memberType 2). send posts a JSON body as alice and appends query
 * parameters taken from alternating name/value arguments. The guids helpers reduce a response
 * array to its guid fields in order. Roles are made in REALM-HQ, whose fixture users are alice,
 * bob and carol.
 */
package com.melnelor.dasc.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.melnelor.dasc.ApiTestBase;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class RoleMemberApiTest extends ApiTestBase {
    private String addRole(String name) throws Exception {
        return ok(post("/roles/addRole").contentType(MediaType.APPLICATION_JSON).content("{\"roleName\":\"" + name
                + "\",\"roleType\":1,\"realmGuid\":\"REALM-HQ\"}")).getJSONObject("data").getString("guid");
    }

    /**
     * params holds name/value pairs. An odd count makes the loop read past the end and throw.
     */
    private MockHttpServletRequestBuilder send(String url, String body, String... params) {
        MockHttpServletRequestBuilder request = post(url).param("currentUserLoginName", "alice")
                .contentType(MediaType.APPLICATION_JSON).content(body);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return request;
    }

    /**
     * Static and package-visible so RoleDuplicationApiTest can reuse it. Each element is cast to
     * JSONObject, so a non-object entry throws ClassCastException.
     */
    static List<String> guids(JSONArray array) {
        return array.stream().map(o -> ((JSONObject) o).getString("guid")).toList();
    }

    private List<String> guids(String url, String param, String value) throws Exception {
        return guids(ok(get(url).param(param, value)).getJSONArray("data"));
    }

    @Test
    void membersAreAddedListedAndRemoved() throws Exception {
        String admins = addRole("Admins"), auditors = addRole("Auditors");
        ok(send("/roleMembers/addUserMembers", "[\"U-ALICE\",\"U-BOB\"]", "roleGuid", admins, "memberType", "1"));
        ok(send("/roleMembers/addRoleMembers", "[\"" + auditors + "\"]", "roleGuid", admins, "memberType", "2"));
        assertEquals(List.of("U-ALICE", "U-BOB"), guids("/roleMembers/listMemberUsers", "roleGuid", admins));
        assertEquals(List.of(auditors), guids("/roleMembers/listMemberRoles", "roleGuid", admins));
        // memberPrepare offers the users not yet in the role. With alice and bob already in
        // Admins, only carol is left.
        assertEquals(List.of("U-CAROL"), guids(ok(get("/roleMembers/memberPrepare").param("pageIndex", "1").param("pageSize", "10")
                .param("roleGuid", admins).param("memberType", "1")).getJSONObject("data").getJSONArray("content")));
        // a public role is offered once, with no realm given
        String clerks = addRole("Clerks"), shared = ok(post("/roles/addRole").contentType(MediaType.APPLICATION_JSON).content("{\"roleName\":\"Shared\",\"roleType\":1}"))
                .getJSONObject("data").getString("guid");
        // For role candidates the offer leaves out Admins itself and its member Auditors, leaving
        // Clerks and the realm-less Shared in creation order.
        assertEquals(List.of(clerks, shared), guids(ok(get("/roleMembers/memberPrepare").param("pageIndex", "1").param("pageSize", "10")
                .param("roleGuid", admins).param("memberType", "2")).getJSONObject("data").getJSONArray("content")));
        // nor is a role that the asked role belongs to: Admins holds Auditors
        assertEquals(List.of(clerks, shared), guids(ok(get("/roleMembers/memberPrepare").param("pageIndex", "1").param("pageSize", "10")
                .param("roleGuid", auditors).param("memberType", "2")).getJSONObject("data").getJSONArray("content")));

        ok(send("/roleMembers/deleteUserMembers", "[\"U-ALICE\"]", "roleGuid", admins));
        ok(send("/roleMembers/deleteRoleMembers", "[\"" + auditors + "\"]", "roleGuid", admins));
        assertEquals(List.of("U-BOB"), guids("/roleMembers/listMemberUsers", "roleGuid", admins));
        assertEquals(List.of(), guids("/roleMembers/listMemberRoles", "roleGuid", admins));
        // An unknown user guid fails with a message naming that guid.
        assertEquals("guid=[U-NOBODY]的用户不存在",
                fail(send("/roleMembers/addUserMembers", "[\"U-NOBODY\"]", "roleGuid", admins, "memberType", "1")));
    }

    // The audit text names the member: a user for memberType 1 (this threw NullPointerException), a role for 2
    @Test
    void belongingRolesAreAddedToAndRemovedFromAUserOrARole() throws Exception {
        String admins = addRole("Admins"), auditors = addRole("Auditors"), clerks = addRole("Clerks");
        // Works from the member side: carol joins both roles, and she then shows up both in
        // listRolesByMember and in each role's member users.
        ok(send("/roleMembers/addBelongingRoles", "[\"" + admins + "\",\"" + auditors + "\"]", "memberGuid", "U-CAROL", "memberType", "1"));
        assertEquals(List.of(admins, auditors), guids("/roleMembers/listRolesByMember", "memberGuid", "U-CAROL"));
        assertEquals(List.of("U-CAROL"), guids("/roleMembers/listMemberUsers", "roleGuid", auditors));
        ok(send("/roleMembers/deleteBelongingRoles", "[\"" + admins + "\",\"" + auditors + "\"]", "memberGuid", "U-CAROL"));
        assertEquals(List.of(), guids("/roleMembers/listRolesByMember", "memberGuid", "U-CAROL"));

        // With memberType 2 the member is the role Clerks, which becomes a member role of Admins
        // and Auditors. Removing only Admins leaves Auditors as the one role holding Clerks.
        ok(send("/roleMembers/addBelongingRoles", "[\"" + admins + "\",\"" + auditors + "\"]", "memberGuid", clerks, "memberType", "2"));
        assertEquals(List.of(clerks), guids("/roleMembers/listMemberRoles", "roleGuid", admins));
        ok(send("/roleMembers/deleteBelongingRoles", "[\"" + admins + "\"]", "memberGuid", clerks));
        assertEquals(List.of(auditors), guids("/roleMembers/listRolesByMember", "memberGuid", clerks));
    }

    // listMemberUsers follows the member rows' sortNo, which up/down renumber
    @Test
    void membersAreMovedUpAndDownWithinTheirRole() throws Exception {
        String admins = addRole("Admins");
        ok(send("/roleMembers/addUserMembers", "[\"U-ALICE\",\"U-BOB\",\"U-CAROL\"]", "roleGuid", admins, "memberType", "1"));
        // From alice, bob, carol, moving carol up swaps her with bob. Moving alice down puts her
        // below carol. Moving bob down changes nothing because he is already last, which gives
        // carol, alice, bob.
        ok(send("/roleMembers/changeSortUp", "", "roleGuid", admins, "memberGuid", "U-CAROL"));
        assertEquals(List.of("U-ALICE", "U-CAROL", "U-BOB"), guids("/roleMembers/listMemberUsers", "roleGuid", admins));
        ok(send("/roleMembers/changeSortDown", "", "roleGuid", admins, "memberGuid", "U-ALICE"));
        ok(send("/roleMembers/changeSortDown", "", "roleGuid", admins, "memberGuid", "U-BOB"));
        assertEquals(List.of("U-CAROL", "U-ALICE", "U-BOB"), guids("/roleMembers/listMemberUsers", "roleGuid", admins));
        // Moving a guid that is not a member fails, and the message names both the role guid and
        // the member guid.
        assertEquals("角色[" + admins + "]的成员[U-NOBODY]不存在",
                fail(send("/roleMembers/changeSortUp", "", "roleGuid", admins, "memberGuid", "U-NOBODY")));
    }
}
