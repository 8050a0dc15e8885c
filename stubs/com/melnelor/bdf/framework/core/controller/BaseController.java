// Stand-in for the maker's framework (com.melnelor.bdf).
package com.melnelor.bdf.framework.core.controller;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.modules.ObjectWriterModule;
import com.alibaba.fastjson2.writer.ObjectWriter;
import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.result.Result;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

public abstract class BaseController {
    // A Spring Page, wherever it sits in the data, is written without its pageable (an unpaged
    // page throws on getPageNumber).
    private static final ObjectWriter<Object> PAGE_WRITER = (writer, object, fieldName, fieldType, features) -> {
        Page<?> page = (Page<?>) object;
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("content", page.getContent());
        map.put("totalElements", page.getTotalElements());
        map.put("totalPages", page.getTotalPages());
        map.put("number", page.getNumber());
        map.put("size", page.getSize());
        map.put("numberOfElements", page.getNumberOfElements());
        map.put("first", page.isFirst());
        map.put("last", page.isLast());
        writer.writeAny(map);
    };

    static {
        JSON.register(new ObjectWriterModule() {
            @Override
            public ObjectWriter getObjectWriter(Type objectType, Class objectClass) {
                return objectClass != null && Page.class.isAssignableFrom(objectClass) ? PAGE_WRITER : null;
            }
        });
    }

    protected String success() {
        return success(null);
    }

    protected String success(Object data) {
        return JSON.toJSONString(Result.ok(data));
    }

    protected String success(Object data, boolean rawJson) {
        return success(rawJson ? JSON.parse((String) data) : data);
    }

    @ExceptionHandler(BusinessException.class)
    @ResponseBody
    public String onBusinessException(BusinessException e) {
        return JSON.toJSONString(Result.fail(e.getMessage()));
    }
}
