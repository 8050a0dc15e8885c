/*
 * Builds tree nodes from users and roles for a tree view. Both overloads pass the entity's guid
 * and display name, the caller's parent guid and a type tag ("user" or "role") into one shared
 * factory. exist then tells, from the parent guids already present, whether a role's members have
 * been added.
 */
package com.melnelor.dasc.util;

import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;

import java.util.List;
import java.util.Objects;

public final class TreeNodeDTOHelper {
    public static TreeNodeDTO transformToTreeNode(User user, String parentGuid) {
        return node(user.getGuid(), user.getUserName(), parentGuid, "user");
    }

    public static TreeNodeDTO transformToTreeNode(Role role, String parentGuid) {
        return node(role.getGuid(), role.getRoleName(), parentGuid, "role");
    }

    //whether the members of role guid are in nodes already: a member node's parentGuid is its role's guid
    public static boolean exist(List<? extends TreeNodeDTO> nodes, String guid) {
        return nodes.stream().anyMatch(n -> Objects.equals(n.getParentGuid(), guid));
    }

    /**
     * Sets only guid, name, parentGuid and type, so any other TreeNodeDTO field keeps its default.
     */
    private static TreeNodeDTO node(String guid, String name, String parentGuid, String type) {
        TreeNodeDTO node = new TreeNodeDTO();
        node.setGuid(guid);
        node.setName(name);
        node.setParentGuid(parentGuid);
        node.setType(type);
        return node;
    }
}
