/*
 * Checks a bean against the regex rules stored for an entity name, reading each named property
 * through BeanUtil.getFieldValue. Rules are taken in repository order. The first value that fails
 * ends the check with a BusinessException naming the entity and the field.
 */
package com.melnelor.dasc.fieldValidate.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.fieldValidate.api.FieldValidateDefinitionDmn;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionEntity;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionRepo;
import com.melnelor.dasc.util.BeanUtil;

import java.util.Collection;
import java.util.Objects;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FieldValidateDefinitionDmnImpl extends GenericDmnImpl<FieldValidateDefinitionEntity, Integer>
        implements FieldValidateDefinitionDmn {
    @Autowired
    FieldValidateDefinitionRepo fieldValidateDefinitionRepo;

    @Override
    public String getEntityName() {
        return "字段校验";
    }

    public GuidCrudRepository<FieldValidateDefinitionEntity, Integer> getRepository() {
        return fieldValidateDefinitionRepo;
    }

    @Override
    public void validate(Object bean, String entityName) {
        validate(bean, entityName, null, null);
    }

    @Override
    public void validate(Object bean, String entityName, Collection<String> onlyFields, Collection<String> excludedFields) {
        for (FieldValidateDefinitionEntity def : fieldValidateDefinitionRepo.findByEntityName(entityName)) {
            String field = def.getFieldName();
            // A non-null but empty onlyFields skips every rule, and a field named in both lists is
            // skipped.
            if ((onlyFields != null && !onlyFields.contains(field))
                    || (excludedFields != null && excludedFields.contains(field))) {
                continue;
            }
            // the value as text (null as "") must match the whole regex
            if (!Pattern.matches(def.getRegex(), Objects.toString(BeanUtil.getFieldValue(bean, field), ""))) {
                // Example: with regex \d{1,3}, the value 42 passes and 1234 fails. A null value
                // becomes "" and also fails, because \d{1,3} needs a digit. An invalid stored
                // regex throws PatternSyntaxException instead.
                throw new BusinessException("{0}的字段[{1}]的值不符合校验规则", entityName, field);
            }
        }
    }
}
