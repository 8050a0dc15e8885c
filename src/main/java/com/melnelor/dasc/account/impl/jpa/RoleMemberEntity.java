/*
 * JPA entity mapped to t_role_member, one membership row holding a role guid, a member guid, a
 * member type and a sort number, where the first three are non-null. Member type 1 makes
 * memberGuid a user and 2 makes it a role, so roles can nest in roles. sortNo orders members
 * within one role and type, and RoleMemberDmnImpl.genSortNo assigns it as max plus one.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.framework.core.entity.GUIDBaseEntity;
import com.melnelor.dcc.security.api.authorization.RoleMember;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "t_role_member")
public class RoleMemberEntity extends GUIDBaseEntity implements RoleMember {
    @Column(length = 38, nullable = false)
    private String roleGuid;

    @Column(length = 38, nullable = false)
    private String memberGuid;

    //1 user, 2 role
    @Column(nullable = false)
    private Integer memberType;

    /**
     * Nullable; rows inserted without it do not change genSortNo's max.
     */
    private Integer sortNo;

    @Override
    public String getRoleGuid() {
        return roleGuid;
    }

    public void setRoleGuid(String roleGuid) {
        this.roleGuid = roleGuid;
    }

    @Override
    public String getMemberGuid() {
        return memberGuid;
    }

    public void setMemberGuid(String memberGuid) {
        this.memberGuid = memberGuid;
    }

    @Override
    public Integer getMemberType() {
        return memberType;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
    }

    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
