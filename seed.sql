-- Users, orgs and realms come from the account data: no endpoint creates them. Safe to run at every start.
MERGE INTO t_realm (guid, name, sort_no) KEY (guid) VALUES
  ('REALM-HQ', 'Head office', 1),
  ('REALM-BR', 'Branch', 2);
MERGE INTO t_org (guid, name, full_name, parent_guid, org_type, realm_guid, sort_no) KEY (guid) VALUES
  ('ORG-HQ', 'Head office', 'Head office', NULL, 2, 'REALM-HQ', 1),
  ('ORG-IT', 'IT', 'Head office/IT', 'ORG-HQ', 1, 'REALM-HQ', 2),
  ('ORG-FIN', 'Finance', 'Head office/Finance', 'ORG-HQ', 1, 'REALM-HQ', 3);
MERGE INTO t_user (guid, login_name, user_name, login_pwd, state, sort_no, realm_guid) KEY (guid) VALUES
  ('U-ALICE', 'alice', 'Alice', 'alice-pwd', 1, 1, 'REALM-HQ'),
  ('U-BOB', 'bob', 'Bob', 'bob-pwd', 1, 2, 'REALM-HQ'),
  ('U-CAROL', 'carol', 'Carol', 'carol-pwd', 1, 3, 'REALM-HQ');
MERGE INTO t_org_user (guid, org_guid, user_guid, sort_no) KEY (guid) VALUES
  ('OU-ALICE', 'ORG-IT', 'U-ALICE', 1),
  ('OU-BOB', 'ORG-IT', 'U-BOB', 2),
  ('OU-CAROL', 'ORG-FIN', 'U-CAROL', 3);
