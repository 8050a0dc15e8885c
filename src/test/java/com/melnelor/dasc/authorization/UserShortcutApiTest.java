/*
 * Tests alice's shortcuts: which granted menus are offered, adding, reordering, modifying and
 * deleting them, and the refusals for unfit choices. top builds the app, a Top menu, and
 * second-level menus under it granted to alice. list reads either a plain data array or a page's
 * content, so one helper serves both list and paged endpoints. Every request acts as alice.
 */
package com.melnelor.dasc.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.melnelor.dasc.ApiTestBase;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class UserShortcutApiTest extends ApiTestBase {
    private static final String APP = "43972DD7-CF57-46AF-9D60-CED094C9E738";

    private String add(String url, String body) throws Exception {
        return ok(post(url).contentType(MediaType.APPLICATION_JSON).content(body)).getJSONObject("data").getString("guid");
    }

    /** The app, a top menu and the given second-level menus under it, granted to alice. */
    private String top(List<String> names) throws Exception {
        add("/apps/add", "{\"guid\":\"" + APP + "\",\"name\":\"DASC\",\"serviceName\":\"dasc\"}");
        String top = add("/functions/add?appGuid=" + APP, "{\"name\":\"Top\",\"internalType\":1}");
        for (String name : names) {
            // indexOf gives each name its list position as sortNo, so menus sort in list order. A
            // duplicate name would share its first index.
            int sortNo = names.indexOf(name);
            ok(post("/roles/addAuth").param("subjectType", "2").param("subjectGuid", "U-ALICE").param("resourceType", "1")
                    .param("resourceGuid", add("/functions/add", "{\"name\":\"" + name + "\",\"internalType\":1,\"sortNo\":" + sortNo + ",\"parentGuid\":\"" + top + "\"}")));
        }
        return top;
    }

    private JSONArray shortcutAdd(List<String> functions) throws Exception {
        return ok(post("/u/shortcutAdd").param("currentUserLoginName", "alice").contentType(MediaType.APPLICATION_JSON)
                .content(JSONArray.from(functions).toJSONString())).getJSONArray("data");
    }

    /**
     * Overloads ApiTestBase's fail for one function guid and returns the refusal message.
     */
    private String fail(String function) throws Exception {
        return fail(post("/u/shortcutAdd").param("currentUserLoginName", "alice").contentType(MediaType.APPLICATION_JSON)
                .content("[\"" + function + "\"]"));
    }

    private List<String> list(String url, String key) throws Exception {
        JSONObject data = ok(get(url).param("currentUserLoginName", "alice").param("appIdentity", APP)
                .param("pageIndex", "1").param("pageSize", "10"));
        // Endpoints differ in shape: some return a JSON array in data, others a page object whose
        // content holds the rows.
        JSONArray rows = data.get("data") instanceof JSONArray ? data.getJSONArray("data") : data.getJSONObject("data").getJSONArray("content");
        return rows.stream().map(o -> ((JSONObject) o).getString(key)).collect(Collectors.toList());
    }

    @Test
    void shortcutsAreAddedSortedModifiedAndDeleted() throws Exception {
        top(List.of("Users", "Roles"));
        assertEquals(List.of("Users", "Roles"), list("/u/shortcutAddPrepare", "name"));
        // The rows returned carry the new shortcut guids, not the function guids. Once every
        // offered menu is added, nothing is left to offer.
        List<String> guids = shortcutAdd(list("/u/shortcutAddPrepare", "guid"))
                .stream().map(o -> ((JSONObject) o).getString("guid")).collect(Collectors.toList());
        assertEquals(List.of(), list("/u/shortcutAddPrepare", "name"));

        // Moving Roles up gives Roles, Users. Moving it down gives Users, Roles. Setting Users'
        // sortNo to 7 then puts Users last again, giving Roles, Users.
        ok(post("/u/shortcutChangeSortUp").param("guid", guids.get(1)));
        assertEquals(List.of("Roles", "Users"), list("/u/listUserShortcut", "name"));
        ok(post("/u/shortcutChangeSortDown").param("guid", guids.get(1)));
        ok(post("/u/shortcutModify").contentType(MediaType.APPLICATION_JSON)
                .content("{\"guid\":\"" + guids.get(0) + "\",\"sortNo\":7}"));
        assertEquals(7, ok(get("/u/shortcutModifyParpare").param("guid", guids.get(0))).getJSONObject("data").getIntValue("sortNo"));
        assertEquals(List.of("Roles", "Users"), list("/u/listUserShortcut", "name"));

        // Deleting the Users shortcut makes its menu offerable again.
        ok(post("/u/shortcutDelete").contentType(MediaType.APPLICATION_JSON).content("[\"" + guids.get(0) + "\"]"));
        assertEquals(List.of("Roles"), list("/u/listUserShortcut", "name"));
        assertEquals(List.of("Users"), list("/u/shortcutAddPrepare", "name"));
        // An unknown shortcut guid fails with a message naming it.
        assertEquals("guid=[NONE]的快捷菜单不存在", fail(get("/u/shortcutModifyParpare").param("guid", "NONE")));
    }

    @Test
    void aShortcutIsAGrantedSecondLevelMenuAddedOnceAndAtMost8AreShown() throws Exception {
        List<String> names = new ArrayList<>();
        // Nine granted menus, one more than the eight that /u/menus shows.
        for (int i = 1; i <= 9; i++) {
            names.add("Menu" + i);
        }
        String top = top(names);
        // Ungranted is a second-level menu with no grant. Button is granted but has internalType
        // 2, so neither is offered.
        String ungranted = add("/functions/add", "{\"name\":\"Ungranted\",\"internalType\":1,\"parentGuid\":\"" + top + "\"}");
        String button = add("/functions/add", "{\"name\":\"Button\",\"internalType\":2,\"parentGuid\":\"" + top + "\"}");
        ok(post("/roles/addAuth").param("subjectType", "2").param("subjectGuid", "U-ALICE").param("resourceType", "1")
                .param("resourceGuid", button));

        List<String> menus = list("/u/shortcutAddPrepare", "guid");
        shortcutAdd(menus);
        // All nine offered menus become shortcuts and listUserShortcut returns nine, while
        // /u/menus shows only eight of them.
        assertEquals(9, list("/u/listUserShortcut", "guid").size());
        // /u/menus lists the shortcuts after the menus, under a fixed parent guid
        assertEquals(8, list("/u/menus", "parentGuid").stream().filter("245633d5-f7cb-4a87-b24a-5913f7eb240d"::equals).count());

        // Adding a menu a second time is refused. So are Top, which is not second-level, and
        // Button, which is not a menu. Ungranted fails for lack of a grant.
        assertEquals("该用户已拥有该快捷功能", fail(menus.get(0)));
        assertEquals("该快捷功能不存在", fail(top));
        assertEquals("该快捷功能不存在", fail(button));
        assertEquals("当前用户没有添加该快捷功能的权限", fail(ungranted));
    }
}
