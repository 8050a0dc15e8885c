/*
 * Keeps the access-control entries that link a subject (a role or a user) to a resource (a
 * function) and answers permission queries from them. For a user, the user's own guid, the
 * authenticated-users guid and the roles they reach are gathered into one subject list, and every
 * entry held by any of those subjects counts. The two authorize methods snapshot the current
 * grants, delete and re-add entries, diff before and after into an audit text on the
 * CurrentAction, and publish change events. Those events come back to the listeners here, which
 * evict cached permissions through the injected self proxy. Further methods build an annotated
 * tree of the sources a user's function grant comes from.
 */
package com.melnelor.dasc.authorization.impl;

import com.alibaba.fastjson2.JSON;
import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.springboot.dao.springdata.GenericDao;
import com.melnelor.bdf.util.base.ArrayUtil;
import com.melnelor.bdf.util.base.CollectionUtil;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dasc.account.api.AccountSvc;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.api.OrgSvc;
import com.melnelor.dasc.account.api.RealmDmn;
import com.melnelor.dasc.account.api.RealmManagerDmn;
import com.melnelor.dasc.account.api.RealmOrgDmn;
import com.melnelor.dasc.account.api.RealtimeStrategySvc;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.api.RoleMemberDmn;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.authorization.api.AceDmn;
import com.melnelor.dasc.authorization.api.AceSvc;
import com.melnelor.dasc.authorization.api.AppManagerDmn;
import com.melnelor.dasc.authorization.api.AuthorizationSvc;
import com.melnelor.dasc.authorization.api.AuthzDTO;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.authorization.api.FunctionSvc;
import com.melnelor.dasc.authorization.api.OperationDmn;
import com.melnelor.dasc.authorization.api.RoleSvc;
import com.melnelor.dasc.authorization.api.UserShortcutSvc;
import com.melnelor.dasc.authorization.impl.jpa.AceEntity;
import com.melnelor.dasc.authorization.impl.jpa.FunctionEntity;
import com.melnelor.dasc.dto.DascTreeNodeDTO;
import com.melnelor.dasc.ldap.LdapHelper;
import com.melnelor.dasc.util.BeanUtil;
import com.melnelor.dasc.util.TreeNodeDTOHelper;
import com.melnelor.dcc.security.api.TreeNodeDTO;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.account.RoleDeletedEvent;
import com.melnelor.dcc.security.api.account.SimpleUserDTO;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserChangedEvent;
import com.melnelor.dcc.security.api.account.UserLeftEvent;
import com.melnelor.dcc.security.api.account.UserTransferInEvent;
import com.melnelor.dcc.security.api.authorization.Ace;
import com.melnelor.dcc.security.api.authorization.AuthorizableResourceDeletedEvent;
import com.melnelor.dcc.security.api.authorization.AuthorizableResourceModifiedEvent;
import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;
import com.melnelor.dcc.security.api.authorization.Operation;
import com.melnelor.dcc.security.api.authorization.Realm;
import com.melnelor.dcc.security.api.authorization.Resource;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleAuthorizationChangedEvent;
import com.melnelor.dcc.security.api.authorization.RoleDTO;
import com.melnelor.dcc.security.api.authorization.RoleMember;
import com.melnelor.dcc.security.api.authorization.RoleMemberChangedEvent;
import com.melnelor.dcc.security.api.authorization.UserAuthorizationChangedEvent;
import com.melnelor.dcc.security.auth.api.CurrentAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.EventListener;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class AceSvcImpl implements AceSvc {
	private final static Logger logger = LoggerFactory.getLogger(AceSvcImpl.class);
	@Autowired
	UserDmn userDmn;
	@Autowired
	RoleMemberDmn roleMemberDmn;
	@Autowired
	AceDmn aceDmn;
	@Autowired
	RealmDmn realmDmn;
	@Autowired
	FunctionDmn functionDmn;
	@Autowired
	FunctionSvc functionSvc;
	@Autowired
	AuthorizationSvc authorizationSvc;
	@Autowired
	OperationDmn operationDmn;
	@Autowired
	RoleDmn roleDmn;
	@Autowired
    RealmOrgDmn realmOrgDmn;
	@Autowired
	RoleSvc roleSvc;
	@Autowired
	OrgDmn orgDmn;
	@Autowired
	OrgSvc orgSvc;
	@Autowired
	AccountSvc accountSvc;
	@Autowired
	AppManagerDmn appManagerDmn;
	@Autowired
	RealmManagerDmn realmManagerDmn;
	@Autowired
	GenericDao genericDao;
	@Autowired
	RealtimeStrategySvc realtimeStrategySvc;
	@Autowired
	ApplicationEventPublisher applicationEventPublisher;
	@Autowired
	UserShortcutSvc userShortcutSvc;
	@Autowired
	AceSvc self;
	/**
	 * Fixed app guid that getUserResources passes as the application whose functions are listed.
	 */
	private static final String DASC_APP_GUID = "43972DD7-CF57-46AF-9D60-CED094C9E738";
	
	@EventListener
	void onRoleDeleted(RoleDeletedEvent event) {
		// The event source's string form is taken as the role guid, and every entry with that role
		// as subject is removed.
		String roleGuid = event.getSource().toString();
		
		deleteBySubject(roleGuid);
	}
	
	@EventListener
	void onUserLeft(UserLeftEvent event) {
		
		// Entries of a leaving user are removed only when the realtime strategy enables it;
		// otherwise they stay in place.
		if (realtimeStrategySvc.getDeleteRelationsWhenUserLeave()) {
			// The source is cast to User here, so this event must carry a User object and not a
			// bare guid.
			deleteBySubject(((User) event.getSource()).getGuid());
		}
	}
	
	@EventListener(UserTransferInEvent.class)
    public void onUserTransferInOrg(ApplicationEvent event) {
		
		// Unlike the leave case, a transfer into an org always drops every entry where the moved
		// subject is the subject, with no strategy check.
		deleteBySubject(event.getSource().toString());
	}
	
	@EventListener
	void onResourceDeleted(AuthorizableResourceDeletedEvent event) {
		// Removes all entries on the deleted resource, whatever their subject.
		deleteByResource(event.getSource().toString());
	}
	
    /**
     * The method body only logs; the whole "!G!app-funcs" cache is cleared by the annotation, and
     * beforeInvocation makes the eviction happen even if the body throws.
     */
    @CacheEvict(cacheNames = "!G!app-funcs", beforeInvocation = true, allEntries = true)
	@EventListener({AuthorizableResourceModifiedEvent.class, AuthorizableResourceDeletedEvent.class})
	public void onClearManagedResources(ApplicationEvent event) {
		logger.debug("clear managed resources");
	}
	
	@EventListener({UserAuthorizationChangedEvent.class, UserChangedEvent.class})
	public void onClearUserPermissions(ApplicationEvent event) {
		// The source is read as a user guid; if no user matches, nothing is evicted and only the
		// debug line runs.
		String guid = event.getSource().toString();
		User user = userDmn.getUserByGuid(guid);
		
		if (user != null)
		    self.clearUserPermissions(user.getLoginName());
		logger.debug("clear user permissions");
	}
	
	@EventListener({RoleAuthorizationChangedEvent.class, RoleMemberChangedEvent.class})
	public void onClearRolePermissions(ApplicationEvent event) {
        // The source must be a List of role guids; authorize publishes
        // RoleAuthorizationChangedEvent with such a list.
        List<String> roleGuids = (List<String>) event.getSource();
        
        // Members of the given roles are fetched with type argument 1 and member types 1 to 4, and
        // each member guid is then looked up as a user whose cached permissions are dropped.
        List<RoleMember> members = roleMemberDmn.getMembersByType(roleGuids, 1,
                Arrays.asList(1, 2, 3, 4));
        
        if (!members.isEmpty()) {
            List<User> users = userDmn.getUserByGuids(
                    members.stream().map(RoleMember::getMemberGuid).collect(Collectors.toList()));
            
            if (!users.isEmpty()) {
                for (User user : users) {
                	
                	self.clearUserPermissions(user.getLoginName());
                }
            }
        }
        
        logger.debug("clear role permissions");
	}

	/**
	 * Empty by design: calling it through the proxy evicts this login name's entry from the
	 * "!G!daz" cache.
	 */
	@Override
	@CacheEvict(cacheNames = "!G!daz", key = "#loginName")
    public void clearUserPermissions(String loginName) {
        // 仅用于清除该用户的权限缓存
    }

	@Override
	public List<Ace> getByLoginName(String loginName) {
		User user = userDmn.loadUserByLoginName(loginName);
		// Resolves the login name to a user guid and reuses the guid-based path, so the same
		// subject expansion applies.
		return getByUserGuid(user.getGuid());
	}
	
	/**
     * 获得与某个用户相关的授权主体guid：用户本身、附加的guid、用户所属的角色及这些角色相关的角色
     */
    List<String> getUserReletedSubjectGuid(String userGuid, String... additionalGuid) {

    	// Seeded as a mutable ArrayList because extra guids and role guids are appended below.
    	List<String> subjectGuids = new ArrayList<String>(Arrays.asList(userGuid));
        if (!ArrayUtil.isEmpty(additionalGuid)) {
        	subjectGuids.addAll(Arrays.asList(additionalGuid));
        }

        userDmn.loadByGuid(userGuid);
        
        // Direct roles are looked up for the user and the extra guids together, so roles held by
        // the authenticated-users subject are included too.
        List<Role> roles = roleMemberDmn.getRoleOfMember(subjectGuids, 
                roleMemberDmn.getTypes(null));

        List<Role> sysAndstationRole =  new ArrayList<Role>();

        if (CollectionUtils.isNotEmpty(roles)){
            for (Role role : roles) {
                // Only roles whose type is not 3 are expanded into related roles; type-3 roles
                // stay in the result but are not expanded.
                if(role.getRoleType()!=3){
                    sysAndstationRole.add(role);
                }
            }
        }

        if(CollectionUtils.isNotEmpty(sysAndstationRole)){
            // Related roles are appended to roles itself, so their guids go into the subject list
            // along with the direct roles.
            roles.addAll(roleSvc.getRolesOfRole(
                    BeanHelper.copyPropertyToList(sysAndstationRole,String.class,"guid"), true,
                    roleMemberDmn.getTypes(null)));
        }

        // Example: user U, extra guid A, direct roles R1 (type 1) and R2 (type 3), and R1 expands
        // to R4; roles becomes [R1, R2, R4] and the list becomes [U, A, R1, R2, R4] before
        // duplicates are taken out.
        subjectGuids.addAll(BeanHelper.copyPropertyToList(roles, String.class,
                "guid"));
        BeanUtil.removeDuplicate(subjectGuids);
        return subjectGuids;
    }

	public List<Ace> getByUserGuid(String userGuid) {
		
		// Adding AUTHENTICATIED_USERS_ROLE_GUID as an extra subject makes entries granted to that
		// subject count for every user.
		return aceDmn.getBySubjectGuids(
				getUserReletedSubjectGuid(userGuid,	AUTHENTICATIED_USERS_ROLE_GUID));
	}
	
	@Override
	public List<Ace> getByUserGuidAndResourceGuid(String userGuid, String resGuid) {
		
		return aceDmn.getBySubjectGuidsAndResourceGuid(
				getUserReletedSubjectGuid(userGuid,	AUTHENTICATIED_USERS_ROLE_GUID), resGuid);
	}

	@Override
	public List<Ace> getByRoleGuidAndResourceType(String roleGuid, int resType) {
		// Only the role's own entries are matched; unlike the user queries, no related roles are
		// added.
		return aceDmn.getBySubjectGuidsAndResourceType(Arrays.asList(roleGuid),
				resType);
	}

	public List<Ace> getByUserGuidAndResourceType(String userGuid, int resourceType) {
		return aceDmn.getBySubjectGuidsAndResourceType(getUserReletedSubjectGuid(userGuid, 
				AUTHENTICATIED_USERS_ROLE_GUID),
				resourceType);
	}

	@Override
	public List<Ace> getByUserNameAndResourceType(String loginName,
			int resourceType) {
		User user = userDmn.loadUserByLoginName(loginName);
		return getByUserGuidAndResourceType(user.getGuid(), resourceType);
	}

	@Override
	public Set<Function> getPermissionsByLoginName(String loginName) {
		List<Ace> aces = getByLoginName(loginName);
		// The HashSet folds a function granted through several subjects into one element; every
		// entry's resource guid is looked up as a function, whatever its resource type.
		return new HashSet<Function>(
				functionDmn.findByGuids(BeanHelper.copyPropertyToList(aces,
						String.class, "resourceGuid")));
	}

	@Override
	public Set<String> getUrlPermissionsOfUserByLoginName(String loginName) {
		List<Ace> aces = getByLoginName(loginName);
		List<String> guids = BeanHelper.copyPropertyToList(aces, String.class,
				"resourceGuid");
		List<Function> functions = functionDmn.findByGuids(guids);
		// Functions are mapped to their url values, and the set drops urls shared by several
		// functions.
		return new HashSet<String>(BeanHelper.copyPropertyToList(functions,
				String.class, "url"));
	}
	
	@Override
	public Ace add(int subjectType, String subjectGuid, String resourceGuid,
			int resourceType, String operationGuid){
		return null;
	}

	@Override
	public Ace add(String realmGuid, int subjectType, String subjectGuid,
			String resourceGuid, int resourceType){
		// Realm recorded on a new entry as its managing realm; it is taken from the subject unless
		// realmGuid overrides it.
		String manageRealmGuid = null;

		// subjectType 1 is a role and 2 is a user. For any other type manageRealmGuid stays null
		// unless realmGuid is given.
		switch (subjectType) {
		case 1: {
			RoleEntity role = roleDmn.loadByGuid(subjectGuid);
			manageRealmGuid = role.getRealmGuid();
			break;
		}
		case 2: {
			UserEntity user = userDmn.loadByGuid(subjectGuid);
			manageRealmGuid = user.getRealmGuid();
			break;
		}
		default:
			break;
		}


		// A non-blank realmGuid from the caller replaces the realm taken from the role or user.
		if (!StringUtils.isBlank(realmGuid)) {
			manageRealmGuid = realmGuid;
		}

		switch (resourceType) {
		case 1: {
			// For function resources the function is loaded before the entry is written; other
			// resource types are not looked up.
			functionDmn.loadByGuid(resourceGuid);
			break;
		}
		default:
			break;
		}

		// The existing entry is looked up with permission type 2, the same value set on new
		// entries below. If one exists it is returned unchanged, so repeated calls do not create
		// duplicates and do not update its realm.
		Ace ace = aceDmn.getBySubjectGuidAndResourceGuid(subjectGuid,
				resourceGuid, 2);
		if (ace == null) {
			ace = new AceEntity();
			ace.setManageRealmGuid(manageRealmGuid);
			ace.setPermissionType(2);
			ace.setResourceGuid(resourceGuid);
			ace.setResourceType(resourceType);
			ace.setSubjectGuid(subjectGuid);
			ace.setSubjectType(subjectType);
			// New entries start with no operation bits set, so getOperationsOfUserResource grants
			// them only operations whose mask is 0.
			ace.setOperationMasks(0L);

			aceDmn.save((AceEntity) ace);
		}

		return ace;
	}
	
    @Override
    public List<Ace> authorize(CurrentAction currentAction, String appGuid, String realmGuid, int subjectType,
	    String subjectGuid, int resourceType, List<String> resourceGuids) {
	////授权功能主体的变化情况
	List beforeFunctions = getSubjectFunctionNames(appGuid, subjectType, subjectGuid);
		// Audit label for the subject: role subjects get the role's modify message, and any other
		// subject type is loaded as a user.
		String subject = null;
		if (subjectType == 1) {
			subject = roleDmn.genBasicMessageOfModify(subjectGuid);
		} else {
			User user = userDmn.loadByGuid(subjectGuid);
			subject = "用户【" + user.getUserName() + "】";
		}
		
		// The snapshot above must be taken before this delete, or the before/after diff would miss
		// removed functions. Only this subject's entries of this resource type within the given
		// app are removed.
		aceDmn.deleteBySubjectGuidAndResourceType(subjectGuid, resourceType, appGuid);
		List<Ace> aces = new ArrayList<Ace>();
		// A null or empty resourceGuids leaves the subject with no entries of this type in the
		// app.
		if (!CollectionUtils.isEmpty(resourceGuids)) {
			for (String resourceGuid : resourceGuids) {
				aces.add(add(realmGuid, subjectType, subjectGuid, resourceGuid,
						resourceType));
			}
		}
		//////////////////////设置授权的结果/////////////////////////////////
		List afterFunctions = getSubjectFunctionNames(appGuid, subjectType, subjectGuid);
		//////////////////删除的权限
		Collection deletedFunctions = CollectionUtil.subtract(beforeFunctions, afterFunctions);
		////////////////新增的权限
		Collection addedFunctions = CollectionUtil.subtract(afterFunctions, beforeFunctions);
		////////////////////////////////////////////进行日志记录
		StringBuffer sb = new StringBuffer(String.format("设置了%s的权限", subject));
		// Example: functions before [A, B] and after [B, C] give deleted [A] and added [C]; each
		// clause is appended only when its collection is non-empty.
		if (CollectionUtil.isNotEmpty(deletedFunctions)) {
			sb.append(String.format("，删除了%s权限。", deletedFunctions));
		}
		if (CollectionUtil.isNotEmpty(addedFunctions)) {
			sb.append(String.format("，新增了%s权限。", JSON.toJSONString(addedFunctions)));
		}
		
		currentAction.setResult(sb.toString());
		
		// Subject type 2 raises a user event with the single guid; any other type raises a role
		// event with a one-element list, which onClearRolePermissions expects.
		if (subjectType == 2) {
		    applicationEventPublisher.publishEvent(new UserAuthorizationChangedEvent(subjectGuid));
		} else {
		    applicationEventPublisher.publishEvent(new RoleAuthorizationChangedEvent(Arrays.asList(subjectGuid)));
		}
		
		return aces;
    }
	
	@Override
    public List<Ace> authorize(CurrentAction currentAction, String realmGuid, int subjectType,
	    List<String> subjectGuids, int resourceType, String resourceGuid) {
		///////////////////////先找出修改之前的权限主体信息/////////////////////////////
		List<AuthzDTO> beforeSubjectAuthz = listSubjectAuthzOfResource(resourceGuid, subjectType, realmGuid);
		// Names are read from roleName for roles and from userName for users, matching what
		// listSubjectAuthzOfResource copied.
		List<String> beforeSubjectName = BeanHelper.copyPropertyToList(beforeSubjectAuthz, String.class, 1 == subjectType ? "roleName" : "userName");
		////////////////////功能名称
	StringBuffer resource = new StringBuffer(functionDmn.loadByGuid(resourceGuid).getName());
		// Type-3 roles already granted on this resource are appended to subjectGuids so they are
		// re-created after the delete below. The caller's list is changed, so it must be a list
		// that supports add.
		if (1 == subjectType) {
			// 已授权的角色中类型为3的角色保留其授权
			List<Ace> aces = aceDmn.listByResourceGuidAndSubjectType(resourceGuid, 1);
			List<String> resourceSubjectGuids = BeanHelper.copyPropertyToList(aces, String.class, "subjectGuid");
			for (String resourceSubjectGuid : resourceSubjectGuids){
				RoleEntity roleEntity = roleDmn.loadByGuid(resourceSubjectGuid);
				if (3 == roleEntity.getRoleType()) {
					subjectGuids.add(resourceSubjectGuid);
				}
			}
		}

		// Deletion is scoped by resource, resource type, subject type and realm, so grants of the
		// other subject type or other realms stay.
		aceDmn.deleteByResourceGuidAndResourceType(resourceGuid, resourceType, subjectType, realmGuid);

		List<Ace> aces = new ArrayList<Ace>();
		// Each subject is granted through add, which reuses an existing entry instead of writing a
		// second one.
		if (CollectionUtils.isNotEmpty(subjectGuids)) {
			for (String subjectGuid : subjectGuids) {
				aces.add(add(realmGuid, subjectType, subjectGuid, resourceGuid,
						resourceType));
			}
		}
		////////////修改后的权限主体信息
		List<AuthzDTO> afterSubjectAuthz = listSubjectAuthzOfResource(resourceGuid, subjectType, realmGuid);
		List<String> afterSbujectName = BeanHelper.copyPropertyToList(afterSubjectAuthz, String.class, 1 == subjectType ? "roleName" : "userName");
		////////////////////////记载日志,删除的授权主体
		Collection deleteSubjects = CollectionUtil.subtract(beforeSubjectName, afterSbujectName);
		////////////////////////新增的授权主体
		Collection addedSubjects = CollectionUtil.subtract(afterSbujectName, beforeSubjectName);
		// The header lists the added subjects; the deleted and added clauses follow only when
		// their collections are non-empty.
		StringBuffer sb = new StringBuffer(String.format("%s设置了权限", addedSubjects));
		if (CollectionUtil.isNotEmpty(deleteSubjects)){
			sb.append(String.format("，%s删除了", JSON.toJSONString(deleteSubjects)));
	        sb.append(String.format("%s的权限。", JSON.toJSONString(resource)));
		}
		if (CollectionUtil.isNotEmpty(addedSubjects)){
			sb.append(String.format("，%s新增了", JSON.toJSONString(addedSubjects)));
	        sb.append(String.format("%s的权限。", JSON.toJSONString(resource)));
		}
		
		currentAction.setResult(sb.toString());
		/////////////////////////变化了的权限主体的guid
		List<String> beforeSubjectGuids = BeanHelper.copyPropertyToList(beforeSubjectAuthz, String.class, "guid");
		List<String> afterSubjectGuids = BeanHelper.copyPropertyToList(afterSubjectAuthz, String.class, "guid");
		// Guids present in exactly one of the two snapshots. Example: before [U1, U2], after [U2,
		// U3] gives [U1, U3]; U2 kept its grant and gets no event.
		Collection<String> disjunctionGuids = CollectionUtils.disjunction(beforeSubjectGuids, afterSubjectGuids);
		
		// Each changed user gets its own event; for roles, all changed role guids go in one event.
		if (subjectType == 2) {
			for (String userGuid : disjunctionGuids) {
				applicationEventPublisher.publishEvent(new UserAuthorizationChangedEvent(userGuid));
			}
        } else {
            applicationEventPublisher.publishEvent(new RoleAuthorizationChangedEvent(disjunctionGuids));
        }
		
		return aces;
	}
	/**
	 * 找到某个资源已经设置了权限的对象
	 * @param resourceGuid
	 * @param subjectType
	 * @param realmGuid
	 * @return
	 */
	List<AuthzDTO> listSubjectAuthzOfResource(String resourceGuid, int subjectType, String realmGuid){
		// Candidate subjects are all roles of the realm, or all users of the realm, reduced to
		// those holding an entry on the resource; the entry lookup itself is not filtered by
		// realm.
		List<AuthzDTO> authzDTOs;
		if (1 == subjectType) {
			List<RoleDTO> roleDTOS =  roleDmn.listByRealmGuids(Arrays.asList(realmGuid));
			authzDTOs = BeanHelper.copyProperties(roleDTOS, AuthzDTO.class);
			List<Ace> aces = aceDmn.listByResourceGuidAndSubjectType(resourceGuid, 1);
			List<String> aceGuids = BeanHelper.copyPropertyToList(aces, String.class, "subjectGuid");
			filterAuthz(aceGuids, authzDTOs);
		} else {
			List<User> users = userDmn.listUsersOfRealms(realmGuid);
			authzDTOs = BeanHelper.copyProperties(users, AuthzDTO.class);
			List<Ace> aces = aceDmn.listByResourceGuidAndSubjectType(resourceGuid, 2);
			List<String> aceGuids = BeanHelper.copyPropertyToList(aces, String.class, "subjectGuid");
			filterAuthz(aceGuids, authzDTOs);
		}
		return authzDTOs;
	}
	/**
	 * 将查询到的已设权限的对象和角色用户列表进行过滤，得到已经设置权限的角色用户列表
	 */
	void filterAuthz(List<String> aceGuids, List<AuthzDTO> authz){
		// Walks from the end so that removing index i does not shift the elements still to be
		// visited.
		for (int i = authz.size() - 1; i > -1; i--) {
			if (!aceGuids.contains(authz.get(i).getGuid()))
				authz.remove(i);
		}
	}
	
	/**
	 * Returns the names of functions, with internal types 1 and 2, that the subject holds in the
	 * app; used as the before and after snapshots of authorize.
	 */
	List getSubjectFunctionNames(String appGuid, int subjectType,
					 String subjectGuid) {
		List functionNames = new ArrayList();
		final Collection<Resource> authz;
		// Roles are matched on their own entries only; users through their full subject expansion.
		if (subjectType == 1)
			authz = getResourcesOfRole(subjectGuid, 1,
					Arrays.asList(1, 2), "", 0, false, appGuid);
		else {
			authz = getResourcesOfUserByGuid(subjectGuid, 1,
					Arrays.asList(1, 2), "", 0, false, appGuid);
		}
		if (CollectionUtils.isNotEmpty(authz)){
			for(Resource res :authz){
				// The cast holds because getResChildren returns only functions, and only for
				// resource type 1.
				functionNames.add(((Function)res).getName());
			}
		}
		return functionNames;
	}

	@Override
	public Ace delete(String subjectGuid, String resourceGuid) {
		// Finds the entry of permission type 2 for this subject and resource, deletes it by its
		// guid and returns the removed entry.
		Ace ace = aceDmn.getBySubjectGuidAndResourceGuid(subjectGuid,
				resourceGuid, 2);
		aceDmn.deleteByGuid(ace.getGuid());
		return ace;
	}

	@Override
	public List<Realm> getRealmsByLoginName(String loginName) {
		User user = userDmn.loadUserByLoginName(loginName);
		return realmManagerDmn.getRealmsOfUser(user.getGuid());
	}

	@Override
	public Set<Resource> getResourcesOfUser(User user, int resourceType, List<Integer> internalTypes, String parentResourceGuid, int level, boolean hasSelf, String appGuid) {
		// Effective grants of the user, including roles and the authenticated-users subject, are
		// intersected with the function subtree below.
		List<Ace> aces = getByUserGuidAndResourceType(user.getGuid(), resourceType);
		List<Resource> resources =  getResChildren(resourceType, internalTypes, parentResourceGuid, level, hasSelf, appGuid);
		// An empty subtree or no grants gives an empty set; otherwise the LinkedHashSet keeps the
		// subtree order of the kept resources.
		if (CollectionUtils.isEmpty(resources) || CollectionUtils.isEmpty(aces)){
			return new HashSet<>();
		}else {
			List<String> aceResGuids = BeanHelper.copyPropertyToList(aces, String.class, "resourceGuid");
			filterResource(aceResGuids, resources);
			return new LinkedHashSet<Resource>(resources);
		}
	}

	@Override
	public Set<Resource> getResourcesOfUserByGuid(String userGuid, int resourceType, List<Integer> internalTypes, String parentResourceGuid, int level, boolean hasSelf, String appGuid) {
		return getResourcesOfUser(userDmn.loadByGuid(userGuid), resourceType, internalTypes, parentResourceGuid, level, hasSelf, appGuid);
	}

	@Override
	public Set<Resource> getResourcesOfUserByLoginName(String loginName, int resourceType, List<Integer> internalTypes, String parentResourceGuid, int level, boolean hasSelf, String appGuid) {
		return getResourcesOfUser(userDmn.getUserByLoginName(loginName), resourceType,internalTypes, parentResourceGuid,  level, hasSelf, appGuid);
	}

	private List<Resource> getResChildren(int resourceType, List<Integer> internalTypes, String parentResourceGuid, int level, boolean hasSelf, String appGuid){
		// Only resource type 1 produces items; any other type returns an empty list.
		List<Resource> resources = null;
		if (resourceType == 1) {
			List<Function> functions = functionSvc.getChildren(parentResourceGuid, level, hasSelf, appGuid);
			// A null internalTypes list means no filtering by internal type; otherwise functions
			// whose internal type is not listed are dropped, walking from the end so removal does
			// not shift unvisited indices.
			if (internalTypes != null) {
				for (int i = functions.size() - 1; i > -1; i--) {
					if (!internalTypes.contains(functions.get(i).getInternalType())) {
						functions.remove(i);
					}
				}
			}
			resources = new ArrayList<Resource>(functions);
		}
		if (CollectionUtils.isEmpty(resources)) return new ArrayList<Resource>();
		return resources;
	}
	@Override
	public Set getResourcesOfRole(String roleGuid, int resourceType, List<Integer> internalTypes, String parentResourceGuid, int level, boolean hasSelf, String appGuid) {
		// The subtree is fetched first so an empty one returns before any entry query.
		List<Resource> resources = getResChildren( resourceType, internalTypes, parentResourceGuid, level, hasSelf, appGuid);
		if (CollectionUtils.isEmpty(resources)) {
			return new HashSet<>();
		}
		// Unlike the user variant, only entries held directly by this role count.
		List<Ace> aces = getByRoleGuidAndResourceType(roleGuid, resourceType);
		List<String> aceResGuids  = BeanHelper.copyPropertyToList(aces, String.class, "resourceGuid");
		filterResource(aceResGuids,resources);
		return new LinkedHashSet<Resource>(resources);
	}

	/**
	 * 过滤resources中的元素，guid不在aceRes中的元素从resources中移除
	 * @param aceRes
	 * @param resources
	 * @return 
	 */
	List filterResource(List<String> aceRes, List<Resource> resources){
		// Removes in place and returns the same list; contains makes this a linear scan per
		// resource.
		for (int i = resources.size() - 1; i > -1; i--) {
			if (!aceRes.contains(resources.get(i).getGuid()))
				resources.remove(i);
		}
		return resources;
	}
	
	@Override
	public List<Operation> getOperationsOfUserResource(String userGuid, String resrouceGuid) {
		List<Operation> opers = new ArrayList<Operation>();
		List<Ace> aces = getByUserGuidAndResourceGuid(userGuid, resrouceGuid);
		if (CollectionUtils.isEmpty(aces)) {
			return new ArrayList<Operation>();
		}

		// The resource type is taken from the first entry; all entries here share one resource
		// guid.
		int resType = aces.get(0).getResourceType();

		List<Operation> allOper =  operationDmn.getByResourceType(resType);
		List<String> operationGuidSet = new ArrayList<String>();
		for (Ace ace : aces) {
			if (resType == 1) {
				for (Operation oper : allOper) {
					/*判断当前操作是否激活，如果已经激活则不需要继续判断*/
					if (operationGuidSet.contains(oper.getGuid())){
						continue;
					}
					// An operation is granted when every bit of its mask is set in the entry's
					// masks. Example: mask 0110 with masks 0111 gives 0110 (granted); with masks
					// 0101 it gives 0100 (not granted).
					if ((oper.getMask() & ace.getOperationMasks()) == oper.getMask())
						operationGuidSet.add(oper.getGuid());
				}
			}
		}
		// Rebuilt from allOper so the result follows the operation order from the lookup and lists
		// each operation once; non-function resources give an empty list.
		for (Operation oper : allOper)
			if (operationGuidSet.contains(oper.getGuid()))
				opers.add(oper);
		
		return opers;
	}

	List<Resource> getAppAuthZ(String appGuid, int resourceType, int mutex){
		List<Resource> resources;
		if (resourceType == 1) {
			List<Function> funs = new ArrayList<>();
			// The app's own functions and the functions with no app are both offered, then trimmed
			// by mutex type.
			funs.addAll(functionDmn.getByAppGuidIn(Arrays.asList(appGuid)));
			funs.addAll(functionDmn.getFunctionWithoutApp());
			//////////////移除某些功能主体下不能设置的功能
			filterMutexFunction(funs, mutex);
			resources = new ArrayList<Resource>(funs);
		} else {
			resources = new ArrayList<Resource>();
		}
		return resources;
	}

	void filterMutexFunction(Collection<Function> functions, int mutex){
		// Trimming applies only when separation of powers is enabled; otherwise every function is
		// kept.
		if (realtimeStrategySvc.getSeparationOfPowers()) {
			Collection<Function> forDel = new ArrayList<Function>();
			if (CollectionUtils.isNotEmpty(functions)) {
				for (Function function : functions) {
					// Functions with mutex type 0 or equal to mutex are kept. Example: with mutex
					// 2, types 0 and 2 stay and types 1 and 3 are removed.
					if (function.getMutexType() != mutex && function.getMutexType() != 0) {
						forDel.add(function);
					}
				}
				functions.removeAll(forDel);
			}
		}
	}

	/**
	 * Sets selected on each item whose guid is the resource of some entry; the collection is
	 * changed in place and returned.
	 */
	Collection<AuthzDTO> markResourceAuthz(Collection<AuthzDTO> authzes, Collection<Ace> aces){
		for (AuthzDTO authz : authzes) {
			for (Ace ace : aces) {
				if (StringUtils.equals(ace.getResourceGuid(), authz.getGuid())) {
					authz.setSelected(true);
					break;
				}
			}
		}
		return authzes;
	}
	/**
	 * Same marking as markResourceAuthz, but compares entry subject guids.
	 */
	Collection<AuthzDTO> markSubjectAuthz(Collection<AuthzDTO> authzes, Collection<Ace> aces){
		for (AuthzDTO authz : authzes) {
			for (Ace ace : aces) {
				if (StringUtils.equals(ace.getSubjectGuid(), authz.getGuid())) {
					authz.setSelected(true);
					break;
				}
			}
		}
		return authzes;
	}
	@Override
    public List<AuthzDTO> listAvailableAuthzesBySubjectGuid(String appGuid, String subjectGuid, int resourceType) {
    	
    	///////////////获得这个授权主体的功能主体分离级别
    	int mutex = 0;
    	// The mutex level comes from the subject when it is a role. For a user subject, or a role
    	// with no mutex type, it stays 0, and with separation of powers on only mutex-0 functions
    	// remain.
    	RoleEntity role = roleDmn.getByGuid(subjectGuid);
    	if (role != null) {
    		mutex = role.getMutexType() == null ? mutex : role.getMutexType();
    	}
		List<Resource> resources = getAppAuthZ(appGuid, resourceType, mutex);
		List<AuthzDTO> authzes;
		if (!CollectionUtils.isEmpty(resources)) {
			authzes = BeanHelper.copyProperties(resources,
					AuthzDTO.class);
			// The subject's own entries for functions mark which offered functions it already
			// holds; entries held through roles are not considered.
			List<Ace> aces = aceDmn.getBySubjectGuidsAndResourceType(
					Arrays.asList(subjectGuid), 1);
			markResourceAuthz(authzes, aces);
		} else
			authzes = new ArrayList<AuthzDTO>();
		return authzes;
    }

	@Override
	public List<Org> getOrgsByRealm(String realmGuid) {
    	//加载组织节点
    	List<Org> orgOfRealms = new ArrayList<>();
		// A blank realm gives an empty list without querying the org tree.
		if (StringUtil.isBlank(realmGuid)) {
			return orgOfRealms;
		}
		orgOfRealms = orgSvc.treeByRealmGuid(realmGuid).toDatas();
		//按照排序号排序
		Collections.sort(orgOfRealms, new Comparator<Org>() {
			@Override
			public int compare(Org o1, Org o2) {
				int numO1 = o1.getSortNo() == null ? 0 : o1.getSortNo();
				int num02 = o2.getSortNo() == null ? 0 : o2.getSortNo();
				return numO1 - num02;
			}
		});
		return orgOfRealms;
		
	}

	@Override
	public List<OrgDTO> getOrgsOfRealmOfUserByGuid(String userGuid) {
		// Orgs from every realm the user manages are concatenated and copied to DTOs.
		List<Realm> realms = realmManagerDmn.getRealmsOfUser(userGuid); 
		List<Org> orgs = new ArrayList<Org>();
		for (Realm realm : realms) {
			orgs.addAll(getOrgsByRealm(realm.getGuid()));
		}
		return BeanHelper.copyProperties(orgs, OrgDTO.class);
	}

	@Override
	public List<User> listUsersOfRealmByGuid(String realmGuid) {
		// Users are taken from all orgs of the realm, found through the sorted org tree.
		List<Org> orgs = getOrgsByRealm(realmGuid);
		return accountSvc.listUsersByOrgGuids(BeanHelper.copyPropertyToList(orgs, String.class, "guid"));
	}

	@Override
	public Page<User> pageUsersOfRealmByGuid(int pageIndex, int pageSize, String realmGuid) {
		List<Org> orgs = getOrgsByRealm(realmGuid);
		return accountSvc.pageUsersByOrgGuids(pageIndex, pageSize, BeanHelper.copyPropertyToList(orgs, String.class, "guid"));
	}

	@Override
	public void deleteBySubject(String subjectGuid) {
		aceDmn.deleteBySubjectGuid(subjectGuid);
	}
	
	private void deleteByResource(String resourceGuid) {
	    aceDmn.deleteByResourceGuid(resourceGuid);
	}

	@Override
	public List<TreeNodeDTO> getSubjectByAuth(String userGuid, String functionGuid) {
		// The list starts with the user node, renamed to AUTH_SRC_USER_SELF, and an
		// authenticated-users node, followed by the user's role tree with rewritten guids.
		List<TreeNodeDTO> treeNodes = new ArrayList<>();
		User user = userDmn.loadByGuid(userGuid);
		TreeNodeDTO userSelf = TreeNodeDTOHelper.transformToTreeNode(user, null);
		userSelf.setName(AUTH_SRC_USER_SELF);
		treeNodes.add(userSelf);
		
		treeNodes.add(generateAuthenticatiedUsers());
		
		// Filled by getMemberListByUserGuid with rewritten node guid to original role guid, so
		// nested role nodes can be matched against entry subjects.
		Map<String, String> guidMap = new HashMap<>();
		treeNodes.addAll(getMemberListByUserGuid(userGuid, guidMap));
		
		//判断当前节点是否授权，如果授权，将selected属性置为true
		Collection<String> subjectGuids = aceDmn.getSubjectGuidsByResourceGuid(functionGuid);
		if (CollectionUtils.isNotEmpty(subjectGuids)) {
            for (TreeNodeDTO treeNodeDTO : treeNodes) {
                if (subjectGuids.contains(treeNodeDTO.getGuid())) {
                    treeNodeDTO.setSelected(true);
                } else {
                    // Top-level nodes have no mapping, so this lookup gives null for them and only
                    // the direct guid check above applies.
                    String oldGuid = guidMap.get(treeNodeDTO.getGuid());
                    if (subjectGuids.contains(oldGuid))
                        treeNodeDTO.setSelected(true);
                }
            }
        }
		// Pruning runs after marking, because it keeps only selected nodes and their ancestors.
		filterAuthSrcTree(treeNodes);
		return treeNodes;
	}
	//根据用户的guid找到用户的权限主体列表
	List<TreeNodeDTO> getMemberListByUserGuid(String userGuid, Map<String, String> guidMap){
		List<TreeNodeDTO> treeNodes = new ArrayList<>();
		// The user's direct roles, with types 1 and 2, become the first-level nodes; their member
		// roles are collected recursively beneath each.
		List<Role> roles = roleMemberDmn.getRoleOfMember(Arrays.asList(userGuid), Arrays.asList(1, 2));
		List<DascTreeNodeDTO> simpleTree = new ArrayList<DascTreeNodeDTO>();
		if (CollectionUtil.isNotEmpty(roles)){
			for (Role role : roles) {
				//second level roles, root is user
				DascTreeNodeDTO root =  BeanHelper.copyProperties(TreeNodeDTOHelper.transformToTreeNode(role, ""), DascTreeNodeDTO.class);
				simpleTree.add(root);
				//recursively find the all the child roles
				simpleTree.addAll(getMemberListByRole(role.getGuid(), root));
			}
			// Guids are rewritten only after the whole tree is linked, since the rewrite follows
			// parent and children links.
			concatSimpleTreeGuid(simpleTree, guidMap);
			treeNodes.addAll(BeanHelper.copyProperties(simpleTree, TreeNodeDTO.class));
		}
		return treeNodes;
	}
	
	/**
     * 将子节点的guid拼接上父节点的guid，并在guidMap中记录新guid与原guid的对应关系
     * 
     * @param simpleTree 节点通过parent属性指向同一个集合中的元素
     * @param guidMap 新guid到原guid的映射
     */
    public static void concatSimpleTreeGuid(List<DascTreeNodeDTO> simpleTree, Map<String, String> guidMap) {
        List<DascTreeNodeDTO> firstLevel = new ArrayList<DascTreeNodeDTO>();
        if (CollectionUtil.isNotEmpty(simpleTree)) {
            for (DascTreeNodeDTO node : simpleTree) {
                // Nodes with a blank parent guid are the starting points; every other node is
                // reached through the children lists of these.
                if (StringUtils.isBlank(node.getParentGuid())) {
                    firstLevel.add(node);
                }
            }
        }
        if (CollectionUtil.isNotEmpty(firstLevel)) {
            for (DascTreeNodeDTO node : firstLevel) {
                concatNode(node, 1, guidMap);
            }
        }
        
    }
	
    private static void concatNode(DascTreeNodeDTO node, int recursionIndex, Map<String, String> guidMap) {
        // 限制递归深度，防止树中存在闭合循环
        if (recursionIndex > 20) {
            return;
        }
        
        if (node != null) {
            // Parents are handled before their children, so the parent guid used here is already
            // rewritten. Example: root R, child C, grandchild G give C as concatKey(R, C) and G as
            // concatKey(concatKey(R, C), G). The same role under two parents therefore ends up
            // with two distinct guids.
            DascTreeNodeDTO parent = node.getParent();
            if (parent != null) {
                node.setParentGuid(parent.getGuid());
                String newGuid =LdapHelper.concatKey(node.getParentGuid(), node.getGuid());
                // The new guid maps back to the guid the node had just before this rewrite.
                guidMap.put(newGuid, node.getGuid());
                node.setGuid(newGuid);
            }
            List<DascTreeNodeDTO> children = node.getChildren();
            if (CollectionUtil.isNotEmpty(children)) {
                for (DascTreeNodeDTO child : children) {
                    recursionIndex++;
                    concatNode(child, recursionIndex, guidMap);
                }
            }
        }
    }
	
	/**
	 * 从角色中返回部下成员，递归获取
	 * 
	 * @param roleGuid
	 * @param parent
	 * @return
	 */
	List<DascTreeNodeDTO> getMemberListByRole(String roleGuid, DascTreeNodeDTO parent) {
	    List<DascTreeNodeDTO> treeNodes = new ArrayList<>();
		// Direct member roles of roleGuid, fetched with type argument 2.
		List<Role> dirChildren = roleSvc.getMembersOfRoleByType(2,
				Arrays.asList(roleGuid), null);
		if (CollectionUtil.isNotEmpty(dirChildren)) {
			for (Role role : dirChildren) {
			    DascTreeNodeDTO child = BeanHelper.copyProperties(TreeNodeDTOHelper.transformToTreeNode(role, roleGuid), DascTreeNodeDTO.class);
			    // Child and parent are linked both ways; concatNode later walks these links
			    // instead of the flat list.
			    if (parent != null) {
			        child.setParent(parent);
			        parent.getChildren().add(child);
			    }
				treeNodes.add(child);
				String childRoleGuid = role.getGuid();
				// a role that is already on the path above is not walked again, so cyclic membership ends
				boolean onPath = false;
				for (DascTreeNodeDTO above = parent; above != null; above = above.getParent())
					onPath |= childRoleGuid.equals(above.getGuid());
				if (!onPath && !TreeNodeDTOHelper.exist(treeNodes, childRoleGuid)) {
					// Descendants are returned flat, after the child itself, so the caller's list
					// holds the whole subtree.
					List<DascTreeNodeDTO> recursiveChild = getMemberListByRole(childRoleGuid, child);
					treeNodes.addAll(recursiveChild);
				}	
			}
		}
		return treeNodes;
	}
	/**
	 * 过滤授权源，去掉与已经被授权的主体无关的授权源
	 * @param treeNodes
	 */
	void filterAuthSrcTree(List<TreeNodeDTO> treeNodes){
		// No nodes means nothing to prune.
		if (CollectionUtil.isEmpty(treeNodes)) return;
		Collection<String> realSubjectGuids = new ArrayList<String>();
		for (TreeNodeDTO treeNodeDTO : treeNodes) {
			if (treeNodeDTO.getSelected()){
				realSubjectGuids.add(treeNodeDTO.getGuid());
			}
		}
		// When no node is selected, the user holds no grant for the function through any source,
		// so the whole list is cleared.
		if (CollectionUtil.isEmpty(realSubjectGuids)) {
			treeNodes.clear();
			return;
		}
		List<TreeNodeDTO> forDelete = new ArrayList<TreeNodeDTO>();
	    // An unselected node is kept only if it is an ancestor of some selected node. Example:
	    // user, then R1, then R2, with only R2 selected; R1 stays because walking up from R2
	    // reaches R1.
	    for (int i = treeNodes.size() - 1; i > -1; i--) {
	        TreeNodeDTO current = treeNodes.get(i);
	        if (!current.getSelected()){
	        	boolean isParentOfReleatedSubject = false;
	        	for (String subjectGuid : realSubjectGuids) {
					isParentOfReleatedSubject = parentOfSubject(current,subjectGuid, treeNodes);
					if (isParentOfReleatedSubject) break;
				}
	        	if (!isParentOfReleatedSubject) forDelete.add(current);
	   		}
	     }
	    if (CollectionUtil.isNotEmpty(forDelete)) {
			// Removal is done after the scan so the index loop above is not disturbed.
			for (TreeNodeDTO index : forDelete) {
				treeNodes.remove(index);
			}
		}
	}
	/**
	 * 给定一个节点和一个指定的节点，从指定节点向上一直找父节点，看是否能找到给定的节点
	 * @param current
	 * @param guid
	 * @param tree
	 * @return
	 */
	Boolean parentOfSubject(TreeNodeDTO current, String guid, List<TreeNodeDTO> tree){
		boolean is = false;
		// Finds the node with the given guid, then climbs parent guid links looking for current;
		// the climb stops when a parent is missing, after about 20 steps, or on the first match.
		if (!CollectionUtil.isEmpty(tree) && current != null ) {
			TreeNodeDTO preChild = null;
			for (TreeNodeDTO treeNodeDTO : tree) {
				if (StringUtils.equals(guid, treeNodeDTO.getGuid())) {
					preChild = treeNodeDTO;
					break;
				}
			}
			if (preChild != null) {
				int loopCount = 0;
				TreeNodeDTO parent = null;
				do {
					loopCount++;
					parent = getParent(preChild, tree);
					if (parent != null) {
						is = StringUtils.equals(current.getGuid(), parent.getGuid());
						if (is) break;
						preChild = parent;
					}
				} while(parent != null && loopCount <= 20);
			}
		}
		return is;
	}
	
	TreeNodeDTO getParent(TreeNodeDTO child , List<TreeNodeDTO> tree){
		TreeNodeDTO parent = null;
		// Returns the first node whose guid equals the child's parent guid, or null when the
		// parent guid is blank or no node matches.
		if (child != null && StringUtils.isNotBlank(child.getParentGuid())  && !CollectionUtil.isEmpty(tree)) {
			for (TreeNodeDTO treeNodeDTO : tree) {
				if (StringUtils.equals(child.getParentGuid(), treeNodeDTO.getGuid())) {
					parent = treeNodeDTO;
					break;
				}
			}
		}
		return parent;
	}
	
	TreeNodeDTO generateAuthenticatiedUsers(){
		// Node for the authenticated-users subject, so entries granted to it can be marked as a
		// grant source.
		TreeNodeDTO authenticatiedUsers = new TreeNodeDTO();
		authenticatiedUsers.setGuid(AUTHENTICATIED_USERS_ROLE_GUID);
		authenticatiedUsers.setName(AUTHENTICATIED_USERS_ROLE_NAME);
		return authenticatiedUsers;
	}
	
	/**
	 * 根据应用guid查询被授权的用户
	 * @param appGuid
	 * @return
	 */
	@Override
	public List<SimpleUserDTO> getAuthorizedAppUser(String appGuid) {
		
		// A null appGuid is rejected; an empty string is passed to the query as is.
		if (appGuid==null){
			throw new BusinessException("appGuid的值为空");
		}
		
		// Matches only users who are subjects of an entry on one of the app's functions, so users
		// granted only through roles are not returned; DISTINCT lists a user with several such
		// entries once.
		String jpql="SELECT DISTINCT u FROM UserEntity u,FunctionEntity f,AceEntity ace WHERE u.guid =  ace.subjectGuid AND ace.resourceGuid = f.guid and f.appGuid = ?1 ";
		List<UserEntity> users = genericDao.query(UserEntity.class,jpql, appGuid);
		return BeanHelper.copyProperties(users, SimpleUserDTO.class);
	}

	@Override
	public Set<Resource> getResourcesOfUserByLoginName(String loginName, int resourceType,List<Integer> internalTypes, String parentResourceGuid, int level, boolean hasSelf, String appGuid, Boolean readOnly) {
        Set<Resource> resources = getResourcesOfUserByLoginName(loginName, resourceType,internalTypes, parentResourceGuid,  level, hasSelf, appGuid);
        /**
		 * 1.将用户快捷方式数据查询出来，添加到list中
		 */
        List<Function> userShortcuts = userShortcutSvc.getuserShortcutRes(userDmn.loadUserByLoginName(loginName).getGuid(), readOnly);
        List<Resource> userShortcutRes = new ArrayList<Resource>(userShortcuts);
        for (Resource res : userShortcutRes){
        	//为快捷方式生成新的guid，用于前台展示
        	res.setGuid(UUID.randomUUID().toString());
        	resources.add(res);
        }
        return  checkResourcesAccessType(resources, readOnly);
    }

    /**
     * 校验是否是只读
     * @param resources
     * @param readOnly
     * @return
     */
    private Set<Resource> checkResourcesAccessType(Set<Resource> resources, Boolean readOnly){
        Set<Resource> result = new LinkedHashSet<Resource>();
        // With readOnly true a new set holds only read-only resources, keeping their order; with
        // false the given set is returned as it is.
        if(readOnly){
            if(CollectionUtil.isNotEmpty(resources)){
                for (Resource r : resources){
                    if(r.getReadOnly()){
                        result.add(r);
                    }
                }
            }
        }else{
            result = resources;
        }
        return result;
    }

	@Override
	public Set getResourcesOfUserByGuid(String userGuid, int resourceType, List<Integer> internalTypes, String parentResourceGuid, int level, boolean hasSelf, String appGuid, Boolean readOnly) {
		Set<Resource> resources = getResourcesOfUserByGuid(userGuid,resourceType,internalTypes,parentResourceGuid,level,hasSelf,appGuid);
		return checkResourcesAccessType(resources, readOnly);
	}

	@Override
	public List listAvailableAuthzesBySubjectGuid(String appGuid, String subjectGuid, int resourceType, Boolean readOnly) {
		List<AuthzDTO> authzDTOS = listAvailableAuthzesBySubjectGuid(appGuid, subjectGuid, resourceType);
		// The offered authz items are treated as resources so the same read-only filter applies,
		// then returned as a list.
		Set<Resource>  resources = checkResourcesAccessType(new LinkedHashSet<Resource>(authzDTOS), readOnly);
		return new ArrayList<Resource>(resources);
	}
	@Override
	public Set<Resource> getResourcesOfUser(User user, int resourceType, List<Integer> internalTypes, String parentResourceGuid, int level, boolean hasSelf, String appGuid, Boolean readOnly) {
		Set<Resource> resources = getResourcesOfUser(user, resourceType, internalTypes, parentResourceGuid, level, hasSelf, appGuid);
		return checkResourcesAccessType(resources, readOnly);
	}

	@Override
	public Set getResourcesOfRole(String roleGuid, int resourceType, List<Integer> internalTypes, String parentResourceGuid, int level, boolean hasSelf, String appGuid, Boolean readOnly) {
		Set resources = getResourcesOfRole( roleGuid, resourceType, internalTypes, parentResourceGuid, level, hasSelf, appGuid);
		return checkResourcesAccessType(resources, readOnly);
	}
	
    @Override
    public Set<Resource> getUserResources(String currentUserLoginName) {
        User user = userDmn.loadUserByLoginName(currentUserLoginName);
        // Resource type 1, no internal-type filter, an empty parent guid, level 0 and no self,
        // within the fixed app.
        return getResourcesOfUserByGuid(user.getGuid(), 1, null, "", 0, false, DASC_APP_GUID);
    }

    @Override
	public List<FunctionDTO> getFunctionsOfUserByGuid(String userGuid, String appGuid) {

		List<Ace> functionAces = getByUserGuidAndResourceType(userGuid, 1);
		List<String> guids = new ArrayList<>();
		if (!CollectionUtils.isEmpty(functionAces)) {
			// Entries with a blank guid or blank resource guid are skipped; the rest are narrowed
			// to functions of the given app.
			for (Ace ace : functionAces) {
				if (StringUtils.isNotBlank(ace.getGuid()) && StringUtils.isNotBlank(ace.getResourceGuid()))
					guids.add(ace.getResourceGuid());
			}
			return BeanHelper.copyProperties(functionDmn.getByGuidInAndAppGuid(guids, appGuid),FunctionDTO.class);
		}
		return new ArrayList<>();
	}

	@Override
	public List<FunctionDTO> getFunctionsOfUserByGuid(String userGuid, String appGuid, Boolean readOnly) {
		List<FunctionDTO> result = new ArrayList<>();
		List<FunctionDTO> functionDTOS = getFunctionsOfUserByGuid(userGuid, appGuid);
		// With readOnly true only read-only functions are kept; with false the full list is
		// returned.
		if(readOnly){
			if(CollectionUtil.isNotEmpty(functionDTOS)){
				for (FunctionDTO f : functionDTOS){
					if(f.getReadOnly()){
						result.add(f);
					}
				}
			}
		}else{
			result = functionDTOS;
		}
        return result;
	}

	@Override
	public List<AuthzDTO> listAuthzByResource(String realmGuid, String resourceGuid, int resourceType, int subjectType) {
		List<AuthzDTO> authzs;
		Integer mutexType = 0;
		// The resource's mutex type, used below to trim roles, is read only for function
		// resources; others use 0.
		if (1 == resourceType) {
			FunctionEntity function = functionDmn.loadByGuid(resourceGuid);
			mutexType = function.getMutexType() == null ? mutexType : function.getMutexType();
		}
		List subjects;
		List<Ace> aces;
		if (1 == subjectType) {
			// When realmGuid is the text "null", public roles of types 1 and 2 are listed instead
			// of the realm's roles.
			if (!"null".equals(realmGuid)) {
				subjects = BeanHelper.copyProperties(roleDmn.listByRealmsAndTypes(Arrays.asList(realmGuid), Arrays.asList(1, 2), false), RoleDTO.class);
			} else {
				subjects = BeanHelper.copyProperties(roleDmn.listPublicRoles(Arrays.asList(1, 2)), RoleDTO.class);
			}
			filterMutexRole(subjects, mutexType);
			aces = aceDmn.listByResourceGuidAndSubjectType(resourceGuid, 1);
		} else {
			// User subjects are not trimmed by mutex type.
			subjects = userDmn.listUsersOfRealms(realmGuid);
			aces = aceDmn.listByResourceGuidAndSubjectType(resourceGuid, 2);
		}
		if (CollectionUtil.isNotEmpty(subjects)) {
			// Entries on the resource mark which listed subjects already hold it.
			authzs = BeanHelper.copyProperties(subjects, AuthzDTO.class);
			markSubjectAuthz(authzs, aces);
		} else {
			authzs = new ArrayList<AuthzDTO>();
		}
		return authzs;
	}

	void filterMutexRole(List<RoleDTO> roles, Integer mutexType) {
		if (realtimeStrategySvc.getSeparationOfPowers()) {
			Collection<RoleDTO> forDel = new ArrayList<RoleDTO>();
			if (CollectionUtils.isNotEmpty(roles)) {
				for (RoleDTO role : roles) {
					// Roles with mutex type 0 or equal to mutexType are kept. Example: with
					// mutexType 2, roles 0 and 2 stay and roles 1 and 3 go; nothing is trimmed
					// when separation of powers is off.
					if (!mutexType.equals(role.getMutexType()) && role.getMutexType() != 0) {
						forDel.add(role);
					}
				}
				roles.removeAll(forDel);
			}
		}
	}

}
