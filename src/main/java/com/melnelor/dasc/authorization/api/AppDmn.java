package com.melnelor.dasc.authorization.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.authorization.impl.jpa.AppEntity;
import com.melnelor.dcc.security.auth.api.App;

import java.util.List;

import org.springframework.data.domain.Sort;

/**
 * Data access for apps, keyed by an Integer id over AppEntity, while the methods take and return
 * the App API type.
 */
public interface AppDmn extends GenericDmn<AppEntity, Integer> {
    /**
     * 保存一个app.属于存在并继承或实现官方实现类的方法
     * @param app 要保存的App实例
     * @return 保存成功后的App。
     */
    App add(App app);
    /**
     * Declared next to add with the same App-in, App-out signature; the interface alone does not
     * say how the two differ.
     */
    App save(App app);

    /**
     * Returns the App that was deleted.
     */
    App delete(App app);

    /**
     * Returns the App as saved after the change.
     */
    App modify(App app);

    /**
     * Overrides the generic findAll so that it returns App instead of AppEntity.
     */
    @Override
    List<App> findAll();

    /**
     * Looks up an app by the pair authId and authCode; both values are needed.
     */
    App getByAuthIdAndAuthCode(String authId, String authCode);

    /**
     * 根据应用的URL查询应用
     *
     * @param url 应用的URL
     * @return 获取到的应用
     */
    App getByIdentity(String url);

    /**
     * 根据应用名称查找应用
     *
     * @param appName 应用名称
     */
    App getByAppName(String appName);

    /**
     * 获取某服务项下的应用
     *
     * @param serviceName 服务项名称
     */
    App getByServiceName(String serviceName);

    /**
     * 根据应用访问的WEB地址查询出对应的应用
     *
     * @param identity 应用的URL
     */
    App loadByIdentity(String identity);

    /**
     * Lists every app whose guid is not in exclude, in the given Sort order.
     */
    List<App> findByExcludedGuids(List<String> exclude, Sort sort);

}
