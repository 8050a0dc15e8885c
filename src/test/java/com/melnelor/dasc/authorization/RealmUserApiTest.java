/*
 * Exercises the realm-user, realm-org, org-user tree and login-password endpoints through
 * ApiTestBase's ok helper. Every response body it gets back is read as a JSONObject. The
 * assertions rely on fixture data the tests read but never create: realm REALM-HQ with users
 * alice, bob and carol and orgs ORG-HQ, ORG-IT and ORG-FIN, and a REALM-BR with no users.
 */
package com.melnelor.dasc.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.melnelor.dasc.ApiTestBase;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class RealmUserApiTest extends ApiTestBase {
    private List<String> list(String url, String key) throws Exception {
        // Pulls one string field out of each object in the response's data array, keeping the
        // server's order, so assertions compare ordered lists.
        return ok(get(url)).getJSONArray("data").toList(JSONObject.class).stream().map(j -> j.getString(key)).toList();
    }

    @Test
    void realmUsersAreListedAndPaged() throws Exception {
        assertEquals(List.of("alice", "bob", "carol"), list("/realmUsers/getUsersOfRealmByGuid?realmGuid=REALM-HQ", "loginName"));
        assertEquals(List.of(), list("/realmUsers/getUsersOfRealmByGuid?realmGuid=REALM-BR", "loginName"));
        // pageIndex counts from 1 here. Page 2 of size 2 over three users holds only the third,
        // carol, while totalElements still counts all 3.
        JSONObject page = ok(get("/realmUsers/pageUsersOfRealmByGuid?pageIndex=2&pageSize=2&realmGuid=REALM-HQ"))
                .getJSONObject("data");
        assertEquals(3, page.getIntValue("totalElements"));
        assertEquals("carol", page.getJSONArray("content").getJSONObject(0).getString("loginName"));
    }

    @Test
    void realmOrgsAndOrgUserTree() throws Exception {
        assertEquals(List.of("ORG-HQ", "ORG-IT", "ORG-FIN"), list("/realmOrgs/getOrgsOfRealmByGuid?realmGuid=REALM-HQ", "guid"));
        JSONArray tree = ok(get("/ace/listUsers?realmGuid=REALM-HQ")).getJSONArray("data");
        // Orgs and users come back as one flat list in which each user follows its org. Index 5 is
        // U-CAROL, whose parent is ORG-FIN.
        assertEquals(List.of("ORG-HQ", "ORG-IT", "U-ALICE", "U-BOB", "ORG-FIN", "U-CAROL"),
                tree.toList(JSONObject.class).stream().map(j -> j.getString("guid")).toList());
        assertEquals("ORG-FIN", tree.getJSONObject(5).getString("parentGuid"));
        // the orgs of the realms a user manages
        String orgsOfBob = "/realmUsers/getOrgsOfRealmOfUserByGuid?userGuid=U-BOB";
        // Bob manages no realm yet, so the list is empty. Adding him as a manager of REALM-HQ
        // makes the same query return that realm's three orgs.
        assertEquals(List.of(), list(orgsOfBob, "guid"));
        ok(post("/realmManagers/add?realmGuid=REALM-HQ").contentType(MediaType.APPLICATION_JSON).content("[\"U-BOB\"]"));
        assertEquals(List.of("ORG-HQ", "ORG-IT", "ORG-FIN"), list(orgsOfBob, "guid"));
    }

    @Test
    void passwordIsLookedUpByLoginName() throws Exception {
        assertEquals("bob-pwd", ok(get("/users/getUserLoginPwdByLoginName?loginName=bob")).getString("data"));
        // An unknown login name is not an error: the data field comes back null.
        assertNull(ok(get("/users/getUserLoginPwdByLoginName?loginName=nobody")).get("data"));
    }
}
