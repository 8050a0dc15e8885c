/*
 * Tests keeping realm managers through HTTP calls: adding users as managers of a realm, listing
 * them, and deleting them. It also covers listing the users not yet managers, with a search, and
 * listing the realms a user manages. Adds repeat one user to show no duplicate appears; a deletion
 * in one realm leaves another realm alone.
 */
package com.melnelor.dasc.authorization;

import static com.melnelor.dasc.authorization.RoleMemberApiTest.guids;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.melnelor.dasc.ApiTestBase;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class RealmManagerApiTest extends ApiTestBase {
    /**
     * Posts a JSON array of user guids to add or delete, with the realm as a request parameter.
     */
    private void send(String action, String realmGuid, String userGuids) throws Exception {
        ok(post("/realmManagers/" + action).param("realmGuid", realmGuid).contentType(MediaType.APPLICATION_JSON).content(userGuids));
    }

    private List<String> managers(String realmGuid) throws Exception {
        return guids(ok(get("/realmManagers/listUsers").param("realmGuid", realmGuid)).getJSONArray("data"));
    }

    @Test
    void realmManagersAreAddedListedAndDeleted() throws Exception {
        send("add", "REALM-HQ", "[\"U-ALICE\",\"U-BOB\"]");
        // Adding U-ALICE a second time leaves the list at two managers.
        send("add", "REALM-HQ", "[\"U-ALICE\"]");
        send("add", "REALM-BR", "[\"U-ALICE\"]");
        assertEquals(List.of("U-ALICE", "U-BOB"), managers("REALM-HQ"));
        // prepareUsers lists users not yet managers of the realm; in REALM-HQ only U-CAROL is
        // left.
        assertEquals(List.of("U-CAROL"), guids(ok(get("/realmManagers/prepareUsers").param("pageIndex", "1").param("pageSize", "10")
                .param("realmGuid", "REALM-HQ")).getJSONObject("data").getJSONArray("content")));
        // In REALM-BR U-ALICE is already a manager and is left out; with "o" the expected users
        // are bob and carol, both of whose names contain an "o".
        assertEquals(List.of("U-BOB", "U-CAROL"), guids(ok(get("/realmManagers/prepareUsers").param("pageIndex", "1")
                .param("pageSize", "10").param("realmGuid", "REALM-BR").param("searchContent", "o")).getJSONObject("data").getJSONArray("content")));
        assertEquals(List.of("REALM-HQ", "REALM-BR"), guids(ok(get("/realmUsers/listManagedRealmsOfUser").param("userGuid", "U-ALICE")).getJSONArray("data")));

        // Deleting from REALM-HQ does not touch U-ALICE's place as manager of REALM-BR.
        send("delete", "REALM-HQ", "[\"U-ALICE\"]");
        assertEquals(List.of("U-BOB"), managers("REALM-HQ"));
        assertEquals(List.of("REALM-BR"), guids(ok(get("/realmUsers/getRealmsOfUserByGuid").param("userGuid", "U-ALICE")).getJSONArray("data")));
    }
}
