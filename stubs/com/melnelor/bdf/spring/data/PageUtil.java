// Stand-in for the maker's framework (com.melnelor.bdf).
package com.melnelor.bdf.spring.data;

import com.melnelor.bdf.base.common.helper.BeanHelper;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

public final class PageUtil {
    // pageIndex is one-based; a missing pageSize means one page holding everything.
    public static Pageable getPageRequest(Integer pageIndex, Integer pageSize) {
        if (pageSize == null || pageSize <= 0) {
            return PageRequest.of(0, Integer.MAX_VALUE);
        }
        return PageRequest.of(pageIndex == null || pageIndex < 1 ? 0 : pageIndex - 1, pageSize);
    }

    public static Sort getSort(String... properties) {
        return Sort.by(properties);
    }

    public static Sort getSort(Sort.Direction direction, String... properties) {
        return Sort.by(direction, properties);
    }

    public static <T> Page<T> convertPage(Page<?> page, Class<T> targetClass) {
        return new PageImpl<>(BeanHelper.copyProperties(page.getContent(), targetClass), page.getPageable(),
                page.getTotalElements());
    }
}
