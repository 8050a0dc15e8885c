/*
 * Domain contract for operations, each with a bit mask and a resource type. It adds resource-type
 * lookup, name-uniqueness counts and defaults for new operations to the generic CRUD domain.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.authorization.impl.jpa.OperationEntity;
import com.melnelor.dcc.security.api.authorization.Operation;

import java.util.List;

public interface OperationDmn extends GenericDmn<OperationEntity, Integer> {
    //按mask排序
    List<Operation> getByResourceType(int resourceType);

    //guid为null时不排除任何操作
    int countByNameAndGuidNot(String name, String guid);

    //新建操作的准备数据(JSON文本)：默认值及资源类型
    String prepare();
}
