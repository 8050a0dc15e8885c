package com.melnelor.dasc.authorization.api;

import com.melnelor.bdf.base.common.tree.Tree;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.authorization.impl.jpa.FunctionEntity;
import com.melnelor.dcc.security.api.authorization.Function;

import java.util.Collection;
import java.util.List;

/**
 * Data access for function (menu or API) nodes, keyed by an Integer id over FunctionEntity.
 */
public interface FunctionDmn extends GenericDmn<FunctionEntity, Integer> {

    /**
     * 添加一个功能。
     * 全局默认只会创建一个未删除的空功能。通过将此功能添加到数据库作为全局默认值，
     * 可以为新建一个功能提供一个临时的定义。后续修改此有效期功能的属性并保存，将会生成另外一个新的有效期功能以备不时之需。
     *
     * @return 返回新建的功能
     */
    String prepare();

    /**
     * 判断在指定的父功能下，是否有同名的已被禁用功能。如果有则将其重命名，以便本次新增功能时不会因为重名而导致失败
     *
     * @param functionName 功能名称
     *                     function若没有id，则把删除所有子树的功能只要名称和当前的function相同，
     *                     就改名字，变成#function+name；(然后从newfunction1开始判断是否重名)；根据当前父节点记住前缀名；
     *
     *                     function#
     *                     function#1
     *                     function#2
     *                     function#3
     * @param functionGuid 功能节点的GUID
     * @return 指定的父功能下，符合上述条件的功能数量
     */
    int countByNameAndGuidNot(String functionName, String functionGuid);

    /**
     * 通过功能的URL获取功能节点
     *
     * @param url 功能的URL
     * @return 获取到的功能
     */
    Function getByUrl(String url);

    /**
     * 获取所属应用的下所有的功能API权限，根据他的appguid,父节点是根这种特殊情况
     *
     * @param appGuid 所属应用的guid
     * @return 功能列表
     */
    List<Function> getByAppGuid(String appGuid);

    /**
     * 获取所有应用的功能权限，但是这个方法有一个弊端，因为appguid只有一个，可能有多个父级根
     *
     * @param appGuid 应用的guid列表，这里是为了处理传入的参数存在0的情况
     * @return 所有应用的功能权限
     */
    List<Function> getByAppGuidIn(List<String> appGuid);

    /**
     * 查询所有不属于某个应用的功能API
     *
     * @return 获取到的功能
     */
    List<Function> getFunctionWithoutApp();

    /**
     * 查询某个应用下的功能数量
     *
     * @param appGuid 应用的GUID
     * @return 获取到的功能数量
     */
    int countByAppGuid(String appGuid);

    /**
     * 将新建功能的修改结果保存到数据库。
     * 功能id为0是特殊guid值，会保存一个新的功能，此时应该是由存入全局restfunction的默认值修改而来。
     *
     * @param fromClient 新功能要改成的属性
     * @return 将新的属性通过该实体类返回
     */
    Function add(Function fromClient);

    /**
     * 将修改结果保存到数据库。
     * 功能id不为0是特殊guid值，会覆盖修改已有的id为该值的功能
     *
     * @param fromClient 要改成的属性
     * @return 将新的属性通过该实体类返回
     */
    Function modify(Function fromClient);

    /**
     * 删除某功能及其子功能，但不包括应用和应用下的资源功能。
     * 如果是删除某个应用本身会设置一个新的根节点，且删除该应用在ace表中的所有权限数据。
     * 如果是删除功能会将指定功能节点删除。如果删除的是父功能节点所以其下的子节点都会删除，但是ace数据不会动，子节点不要了，权限数据还要
     *
     * @param func 要删除的功能
     */
    void delete(Function func);

    /**
     * 把指申的权限根节点及其子节点都标记删除
     *
     * @param guids 功能guids的集合
     */
    void delete(List<String> guids);

    /**
     * 把指申的权限根节点及其子节点都标记删除
     *
     * @param guid 功能的GUID
     */
    void delete(String guid);

    /**
     * 获取guids中被删除的功能结果集
     *
     * @param children  功能Guids的集合
     * @param appGuid   应用的GUID
     * @return          功能列表
     */
    List<Function> getByGuidInAndAppGuid(List<String> children, String appGuid);

    /**
     * 根据关键字搜索出应用或功能节点，模糊搜索，在name、url字段中搜索
     *
     * @param keyword 关键字
     * @return 获取到的功能
     */
    List<Function> search(String keyword);

    /**
     * 根据前缀查询功能权限
     *
     * @param url 功能节点前缀
     * @return 获取到的功能列表
     */
    List<Function> getByPrefixes(Collection<String> url);

    /**
     * 获取某个应用的所有功能
     *
     * @param appGuid 应用guid
     * @param deleted 已删除的功能
     * @return 获取到的功能
     */
    List<Function> getByAppGuid(String appGuid, boolean deleted);

    /**
     * 获取所有应用对应的功能权限
     *
     * @return all function
     */
    List<Function> listAll();

    /**
     * 列出所有的功能权限，根据parenturl合并为一棵树
     *
     * @return 功能树
     */
    Tree<Function, String> TreeAllFunction();
}
