// Stand-in for the maker's framework (com.melnelor.bdf).
package com.melnelor.bdf.springboot.dao.springdata;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface GuidCrudRepository<E, ID> extends JpaRepository<E, ID> {
    E findByGuid(String guid);

    List<E> findByGuidIn(Collection<String> guids);
}
