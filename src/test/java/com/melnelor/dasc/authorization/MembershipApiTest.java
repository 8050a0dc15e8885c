/*
 * Tests the role-membership queries against a fixed tree of roles built in REALM-HQ before each
 * test. The helpers create system roles, add users or roles as members, and read answers either as
 * lists of names or as a boolean. The tests cover membership queries by guid, name and id; whether
 * a user is in a role directly or through member roles; and lists of users narrowed by include or
 * exclude lists, role types and organisations. Expected lists are compared in order, so the order
 * of each answer matters.
 */
package com.melnelor.dasc.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson2.JSONObject;
import com.melnelor.dasc.ApiTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * Managers {alice, Staff, Auditors}, Staff {bob, Clerks}, Auditors (station of ORG-FIN) {carol},
 * Clerks (station of ORG-IT) {alice}, Juniors (child of Staff by parentGuid) {carol}.
 * Seeded ids: alice 1, bob 2, carol 3; ORG-HQ 1, ORG-IT 2, ORG-FIN 3.
 */
class MembershipApiTest extends ApiTestBase {
    /**
     * Guids of the roles built before each test, kept for building query URLs.
     */
    String mgr, staff, aud, clerks;
    /**
     * Numeric id of Clerks, for the queries that take a member id rather than a guid.
     */
    int clerksId;

    private JSONObject role(String json) throws Exception {
        // Each role is a system role of REALM-HQ; the data answer carries both its guid and its
        // id.
        return ok(post("/realmRoles/addSystemRole?realmGuid=REALM-HQ").contentType(MediaType.APPLICATION_JSON)
                .content(json)).getJSONObject("data");
    }

    private void members(String roleGuid, int type, String guids) throws Exception {
        // Turns a comma list into a JSON array: "A,B" becomes ["A","B"]. memberType 1 adds users,
        // 2 adds roles.
        ok(post("/roleMembers/addMembersToRole?roleGuid=" + roleGuid + "&memberType=" + type)
                .contentType(MediaType.APPLICATION_JSON).content("[\"" + guids.replace(",", "\",\"") + "\"]"));
    }

    /** loginName, else roleName, else name of each item of the answer's data list. */
    private List<String> names(String url) throws Exception {
        List<String> names = new ArrayList<>();
        for (Object o : ok(get(url)).getJSONArray("data")) {
            JSONObject j = (JSONObject) o;
            names.add(j.containsKey("loginName") ? j.getString("loginName")
                    : j.containsKey("roleName") ? j.getString("roleName") : j.getString("name"));
        }
        return names;
    }

    private boolean is(String url) throws Exception {
        // Reads the data field as a boolean, for the yes/no membership queries.
        return ok(get(url)).getBooleanValue("data");
    }

    /**
     * Runs before every test; since each test's writes roll back, every test starts from this same
     * tree.
     */
    @BeforeEach
    void roles() throws Exception {
        mgr = role("{\"roleName\":\"Managers\",\"roleType\":1,\"sortNo\":1}").getString("guid");
        staff = role("{\"roleName\":\"Staff\",\"roleType\":1,\"sortNo\":2}").getString("guid");
        aud = role("{\"roleName\":\"Auditors\",\"roleType\":2,\"orgGuid\":\"ORG-FIN\",\"sortNo\":3}").getString("guid");
        JSONObject c = role("{\"roleName\":\"Clerks\",\"roleType\":2,\"orgGuid\":\"ORG-IT\",\"sortNo\":4}");
        clerks = c.getString("guid");
        clerksId = c.getIntValue("id");
        // Juniors is not added as a member of Staff; it only names Staff as its parent, which
        // matters only where child roles by parentGuid are counted.
        String juniors = role("{\"roleName\":\"Juniors\",\"roleType\":1,\"parentGuid\":\"" + staff + "\"}").getString("guid");
        members(mgr, 1, "U-ALICE");
        members(mgr, 2, staff + "," + aud);
        members(staff, 1, "U-BOB");
        members(staff, 2, clerks);
        members(aud, 1, "U-CAROL");
        members(clerks, 1, "U-ALICE");
        members(juniors, 1, "U-CAROL");
    }

    @Test
    void membershipQueriesAnswerFromRoleMembers() throws Exception {
        assertEquals(List.of("Staff", "Auditors"), names("/roleMembers/getRolesOfRoleByGuid?recursive=false&roleGuid=" + mgr));
        // Recursion adds Clerks, which is a member of Staff rather than of Managers directly.
        assertEquals(List.of("Staff", "Auditors", "Clerks"), names("/roleMembers/getRolesOfRoleByGuid?recursive=true&roleGuid=" + mgr));
        assertEquals(List.of(), names("/roleMembers/getRolesOfRoleByName?roleName=Staff&recursive=false&withoutRoleGuids=" + staff));
        // Clerks belongs to Staff directly and to Managers through Staff; the names are sorted
        // because the answer's order is not relied on.
        assertEquals(List.of("Managers", "Staff"),
                names("/roleMembers/listRolesOfMemberById?memberType=2&memberId=" + clerksId).stream().sorted().toList());
        // Only type 1 roles are asked for; alice's Clerks is type 2, so Managers alone is left.
        assertEquals(List.of("Managers"), names("/userroles/roles/list?userGuid=U-ALICE&types=1"));
        // Auditors is the station of ORG-FIN (id 3) and Clerks of ORG-IT (id 2).
        assertEquals(List.of("Auditors", "Clerks"), names("/roleMembers/getRolesOfOrgByIds?orgIds=2,3&recursive=false"));
        // Managers reaches IT through Clerks and Finance through Auditors.
        assertEquals(List.of("IT", "Finance"), names("/roleMembers/getOrgsOfRoleByGuids?recursive=true&roleGuids=" + mgr));
        // Of the two roles' organisations, only those of roles the user with id 1 (alice) belongs
        // to remain: she is in Clerks, not Auditors.
        assertEquals(List.of("IT"), names("/roleMembers/getOrgsOfRoleByGuidsAndUserId?recursive=false&userId=1&roleGuids="
                + aud + "," + clerks));
        // With resultMode 1 the answer mixes the organisation and its users; the user item carries
        // no loginName, so names falls back to its name and gives "Carol".
        assertEquals(List.of("Finance", "Carol"), names("/roleMembers/getOrgsWithUsersWithRolesByRoleNameAndOrgId"
                + "?roleName=Managers&orgId=3&orgRecursive=false&resultMode=1&withinRoleGuids=" + mgr));
        // Member types other than 1 and 2 are refused with this message.
        assertEquals("[memberType=3]的类型不存在",
                fail(get("/roleMembers/getRolesOfMemberByIdAndMemberType?memberType=3&memberId=1&recursive=true")));
    }

    @Test
    void membershipFollowsMemberRoles() throws Exception {
        // carol is in Managers through Auditors, alice in Staff through Clerks; carol is not in Staff
        assertEquals(true, is("/roleMembers/isUserByIdInRoleByGuid?userId=3&roleGuid=" + mgr));
        assertEquals(false, is("/roleMembers/isUserByIdInRoleByGuid?userId=3&roleGuid=" + staff));
        assertEquals(true, is("/roleMembers/isUserByLoginNameInRoleByName?roleName=Staff&loginName=alice"));
        assertEquals(false, is("/roleMembers/isUserByLoginNameInRoleByName?roleName=Staff&loginName=carol"));
        // /roleUsers with withDescendants also counts the child roles (by parentGuid) of the named role: carol is in Juniors
        assertEquals(true, is("/roleUsers/isUserByLoginNameInRoleByName?roleName=Staff&loginName=carol&withDescendants=true"));
        assertEquals(false, is("/roleUsers/isUserByLoginNameInRoleByName?roleName=Staff&loginName=carol&withDescendants=false"));
        // An unknown user id is an error, not a false answer.
        assertEquals("id=[99]的用户不存在", fail(get("/roleMembers/isUserByIdInRoleByName?roleName=Staff&userId=99")));
        String byGuids = "/roleMembers/listNormalUsersOfRoleByGuids?roleGuids=" + mgr;
        // Without recursion only the role's own users count, so alice alone.
        assertEquals(List.of("alice"), names(byGuids + "&recursive=false"));
        // Recursion adds bob through Staff and carol through Auditors; alice, also reached through
        // Clerks, is listed once.
        assertEquals(List.of("alice", "bob", "carol"), names(byGuids + "&recursive=true"));
        // Limited to type 2 roles, the users come from Clerks (alice) and Auditors (carol).
        assertEquals(List.of("alice", "carol"), names(byGuids + "&recursive=true&roleTypes=2"));
        // ByGuid: users of the member roles only, not of the role itself
        assertEquals(List.of("bob", "carol"), names("/roleMembers/getUsersOfRoleByGuid?recursive=false&roleGuid=" + mgr));
        // bob is in Staff directly and alice through Clerks.
        assertEquals(List.of("alice", "bob"), names("/roleMembers/listNormalUsersOfRoleByName?roleName=Staff&recursive=true"));
        // the users of the member role named Staff of the role named Managers
        assertEquals(List.of("bob"), names("/roleMembers/listNormalUsersOfRoleByNameAndMemberRoleByName"
                + "?roleName=Managers&memberRoleName=Staff&recursive=false"));
    }

    @Test
    void includeExcludeAndOrgFilters() throws Exception {
        String m = "/roleMembers/listNormalUsersOf";
        String r = "?roleGuid=" + mgr;
        // With no include list, the role's own users and all its member roles' users count.
        assertEquals(List.of("alice", "bob", "carol"), names(m + "RoleFilterByRoleNameInclude" + r));
        // an include list drops the role's own users and keeps only the named direct member roles' users
        assertEquals(List.of("bob"), names(m + "RoleFilterByRoleNameInclude" + r + "&includeRoleNames=Staff"));
        // Excluding Staff drops bob but keeps alice, a direct member of Managers, and carol from
        // Auditors.
        assertEquals(List.of("alice", "carol"), names(m + "RoleFilterByRoleNameExclude" + r + "&excludeRoleNames=Staff"));
        // orgIds=2 further keeps only users of ORG-IT, which leaves alice.
        assertEquals(List.of("alice"), names(m + "RoleFilterByRoleNameExclude" + r + "&excludeRoleNames=Staff&orgIds=2"));
        assertEquals(List.of("carol"), names(m + "RoleFilterByRoleGuidInclude" + r + "&includeRoleGuids=" + aud));
        // The include list matches guids, so a role name matches nothing and the answer is empty.
        assertEquals(List.of(), names(m + "RoleFilterByRoleGuidInclude" + r + "&includeRoleGuids=Auditors"));
        // Same filter reached through the getUsersOf… path with the path spelled as it stands;
        // excluding Auditors leaves alice and bob.
        assertEquals(List.of("alice", "bob"), names("/roleMembers/getUsersOfRoleFilterByRoleGuidExlude" + r
                + "&excludeRoleGuids=" + aud));
        // An unknown role guid is an error rather than an empty list.
        assertEquals("guid=[NOPE]的角色不存在", fail(get(m + "RoleFilterByRoleGuidExclude?roleGuid=NOPE")));
        // Within ORG-FIN (id 3) only carol remains of Managers' users.
        assertEquals(List.of("carol"), names(m + "RoleByNameAndOrgByIds?roleName=Managers&recursive=true&withinOrgIds=3"));
        // ORG-HQ stands for its departments
        assertEquals(List.of("alice", "bob", "carol"),
                names(m + "RoleByNameAndOrgByIds?roleName=Managers&recursive=true&withinOrgIds=1"));
        // orgRecursive is false here, so an organisation filter matches only users placed directly
        // in the given organisations.
        String u = "/roleUsers/listNormalUsersOfRolesFilterByOrgIds?orgRecursive=false&roleGuids=" + staff;
        // carol is counted through Juniors, the child of Staff by parentGuid.
        assertEquals(List.of("alice", "bob", "carol"), names(u + "&roleRecursive=true"));
        assertEquals(List.of("alice", "bob"), names(u + "&roleRecursive=true&roleTypes=2"));
        // Limited to ORG-FIN (id 3), carol is the only one left.
        assertEquals(List.of("carol"), names(u + "&roleRecursive=true&orgIds=3"));
    }
}
