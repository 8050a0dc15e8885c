/*
 * A tree node with a typed parent link and child list. setChildren turns null into an empty list.
 * setParent does not add the node to the parent's children, so callers must keep both links in
 * step.
 */
package com.melnelor.dasc.dto;

import com.melnelor.dcc.security.api.TreeNodeDTO;

import java.util.ArrayList;
import java.util.List;

public class DascTreeNodeDTO extends TreeNodeDTO {
    private DascTreeNodeDTO parent;

    private List<DascTreeNodeDTO> children = new ArrayList<>();

    public DascTreeNodeDTO getParent() {
        return parent;
    }

    public void setParent(DascTreeNodeDTO parent) {
        this.parent = parent;
    }

    public List<DascTreeNodeDTO> getChildren() {
        return children;
    }

    public void setChildren(List<DascTreeNodeDTO> children) {
        this.children = children == null ? new ArrayList<>() : children;
    }
}
