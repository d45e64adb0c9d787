-- Database schema of the workflow engine, MySQL dialect (MariaDB 10.11 loads it as it is).
-- Every table and column that the SQL in the code names. No data rows: ids are GUIDs made by
-- the code (Util.generateGUID), and the engine registers its own server and service rows.
-- Re-loadable: every view and table is dropped first. Load into an existing database:
--   mariadb -uroot test < src/main/resources/db/uniflow-mysql.sql
-- NWFilter may filter each table it knows on server_id; where nothing else names that column it
-- is INVISIBLE, so that inserts without a column list and SELECT * see the same columns as before.

SET NAMES utf8mb4;

DROP VIEW IF EXISTS BT_COMPENSATION_ACT_MAP;
DROP VIEW IF EXISTS view_org_person_role_unit;
DROP TABLE IF EXISTS SYS_WORKDAY_HISTORY;
DROP TABLE IF EXISTS bt_act_event;
DROP TABLE IF EXISTS bt_act_para;
DROP TABLE IF EXISTS bt_act_subproc;
DROP TABLE IF EXISTS bt_act_templet;
DROP TABLE IF EXISTS bt_activity;
DROP TABLE IF EXISTS bt_application;
DROP TABLE IF EXISTS bt_compensation_act_map;
DROP TABLE IF EXISTS bt_event_map;
DROP TABLE IF EXISTS bt_event_para;
DROP TABLE IF EXISTS bt_participant;
DROP TABLE IF EXISTS bt_proc_creator_monitor;
DROP TABLE IF EXISTS bt_proc_reldata;
DROP TABLE IF EXISTS bt_process;
DROP TABLE IF EXISTS bt_res_timer;
DROP TABLE IF EXISTS bt_resource_category;
DROP TABLE IF EXISTS bt_resource_category_map;
DROP TABLE IF EXISTS bt_subproc_para;
DROP TABLE IF EXISTS bt_transition;
DROP TABLE IF EXISTS bt_variable_templet;
DROP TABLE IF EXISTS log_actinst;
DROP TABLE IF EXISTS log_actinst_data;
DROP TABLE IF EXISTS log_enginemsg;
DROP TABLE IF EXISTS log_procinst;
DROP TABLE IF EXISTS log_procinst_data;
DROP TABLE IF EXISTS log_workitem_data;
DROP TABLE IF EXISTS log_workiteminst;
DROP TABLE IF EXISTS org_person;
DROP TABLE IF EXISTS org_role;
DROP TABLE IF EXISTS org_role_psn_map;
DROP TABLE IF EXISTS org_unit;
DROP TABLE IF EXISTS res_event;
DROP TABLE IF EXISTS res_event_var;
DROP TABLE IF EXISTS rt_actinst;
DROP TABLE IF EXISTS rt_actinst_data;
DROP TABLE IF EXISTS rt_adhoc;
DROP TABLE IF EXISTS rt_appmsgqueue;
DROP TABLE IF EXISTS rt_compensation_mq;
DROP TABLE IF EXISTS rt_overtime_deal;
DROP TABLE IF EXISTS rt_proc_end_notify;
DROP TABLE IF EXISTS rt_proc_monitor;
DROP TABLE IF EXISTS rt_processinstance;
DROP TABLE IF EXISTS rt_procinst_data;
DROP TABLE IF EXISTS rt_receive_event;
DROP TABLE IF EXISTS rt_send_event;
DROP TABLE IF EXISTS rt_send_event_var;
DROP TABLE IF EXISTS rt_workitem_data;
DROP TABLE IF EXISTS rt_workiteminst;
DROP TABLE IF EXISTS sys_agent;
DROP TABLE IF EXISTS sys_authority;
DROP TABLE IF EXISTS sys_bizdata;
DROP TABLE IF EXISTS sys_category;
DROP TABLE IF EXISTS sys_group_server;
DROP TABLE IF EXISTS sys_notify;
DROP TABLE IF EXISTS sys_server;
DROP TABLE IF EXISTS sys_service_info;
DROP TABLE IF EXISTS sys_user;
DROP TABLE IF EXISTS sys_work_daypart;
DROP TABLE IF EXISTS sys_workday;

-- Process definitions

CREATE TABLE bt_act_event (
  act_tmp_id VARCHAR(100),
  trans_direction INT,
  event_id VARCHAR(100),
  event_value TEXT,
  need_response INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Copied between versions without a column list.
CREATE TABLE bt_act_para (
  act_tmp_id VARCHAR(100),
  service_id VARCHAR(100),
  service_port VARCHAR(255),
  service_op_name VARCHAR(255),
  op_input_name VARCHAR(255),
  op_output_name VARCHAR(255),
  input_message_data LONGTEXT,
  output_message_data LONGTEXT,
  invoke_type INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE bt_act_subproc (
  act_tmp_id VARCHAR(100),
  subproc_svr_id VARCHAR(100),
  subproc_id VARCHAR(100),
  subproctemp_version_name VARCHAR(255),
  couple_type INT,
  bind_type INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE bt_act_templet (
  act_templet_id VARCHAR(100) NOT NULL,
  act_name VARCHAR(255),
  act_desc TEXT,
  act_type INT,
  app_id VARCHAR(100),
  assign_rule INT,
  operation_level INT,
  msg_app_type VARCHAR(255),
  ext_prop TEXT,
  pre_condition TEXT,
  post_condition TEXT,
  need_part_role INT,
  act_category VARCHAR(255),
  act_category_tree_id VARCHAR(100),
  PRIMARY KEY (act_templet_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE bt_activity (
  act_tmp_id VARCHAR(100),
  proc_tmp_id VARCHAR(100),
  act_name VARCHAR(255),
  act_desc TEXT,
  act_type INT,
  custom_type VARCHAR(255),
  app_id VARCHAR(100),
  assign_rule INT,
  deadline TEXT,
  overdue_action INT,
  overdue_app VARCHAR(255),
  operation_level INT,
  workitem_cust_msg INT,
  custom_msg INT,
  msg_app_type VARCHAR(255),
  ext_prop TEXT,
  pre_condition TEXT,
  post_condition TEXT,
  branch_end_node_id VARCHAR(100),
  need_part_role INT,
  node_position TEXT,
  act_category VARCHAR(255),
  proctemp_version_name VARCHAR(255),
  parent_act_tmp_id VARCHAR(100)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE bt_application (
  app_id VARCHAR(100),
  app_name VARCHAR(255),
  builder VARCHAR(255),
  build_time DATETIME(3),
  app_desc TEXT,
  synch_or_asynch INT,
  app_loc INT,
  app_type VARCHAR(255),
  app_url TEXT,
  app_host VARCHAR(255),
  app_scope INT,
  proc_tmp_id VARCHAR(100),
  proctemp_version_name VARCHAR(255),
  wsdl_loc_type INT,
  server_id VARCHAR(100) INVISIBLE,
  wsdl LONGTEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Copied between versions without a column list.
CREATE TABLE bt_compensation_act_map (
  proc_tmp_id VARCHAR(100),
  proctemp_version_name VARCHAR(255),
  act_tmp_id VARCHAR(100),
  compensate_act_tmp_id VARCHAR(100),
  compensate_act_type INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Copied between versions without a column list.
CREATE TABLE bt_event_map (
  def_id VARCHAR(100),
  event_id INT,
  action VARCHAR(255),
  proctemp_version_name VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE bt_event_para (
  act_tmp_id VARCHAR(100),
  event_var_id VARCHAR(100),
  rdata_id VARCHAR(100),
  event_var_name VARCHAR(255),
  rdata_name VARCHAR(255),
  in_or_out INT,
  p_proc_rdata_id VARCHAR(100),
  s_proc_rdata_id VARCHAR(100)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE bt_participant (
  act_tmp_id VARCHAR(100),
  entity_type INT,
  entity_id VARCHAR(100),
  participant_script TEXT,
  send_type INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE bt_proc_creator_monitor (
  proc_tmp_id VARCHAR(100),
  creator_or_monitor INT,
  entity_type INT,
  entity_id VARCHAR(100),
  proctemp_version_name VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE bt_proc_reldata (
  rdata_id VARCHAR(100),
  proc_tmp_id VARCHAR(100),
  rdata_name VARCHAR(255),
  rdata_type INT,
  merge_type INT,
  default_value TEXT,
  rdata_desc TEXT,
  proctemp_version_name VARCHAR(255),
  default_obj LONGBLOB,
  rdata_app VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE bt_process (
  proc_tmp_id VARCHAR(100) NOT NULL,
  proctemp_version_name VARCHAR(255) NOT NULL,
  is_active_version INT,
  proc_name VARCHAR(255),
  proc_desc TEXT,
  start_node VARCHAR(255),
  proc_category VARCHAR(255),
  builder VARCHAR(255),
  build_time DATETIME(3),
  modified_time DATETIME(3),
  valid_creator INT,
  monitor INT,
  deadline TEXT,
  overdue_action INT,
  overdue_app VARCHAR(255),
  custom_msg INT,
  msg_app_type VARCHAR(255),
  ext_prop TEXT,
  pre_condition TEXT,
  post_condition TEXT,
  need_init_role INT,
  completed INT,
  server_id VARCHAR(100) INVISIBLE,
  PRIMARY KEY (proc_tmp_id, proctemp_version_name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE bt_res_timer (
  timer_id VARCHAR(100) NOT NULL,
  obj_id VARCHAR(100),
  obj_type INT,
  obj_version_name VARCHAR(255),
  limit_time VARCHAR(255),
  limit_action INT,
  limit_application VARCHAR(255),
  warning_time VARCHAR(255),
  warning_action INT,
  warning_application VARCHAR(255),
  warning_interval INT,
  PRIMARY KEY (timer_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE bt_resource_category (
  rc_id VARCHAR(100) NOT NULL,
  rc_name VARCHAR(255),
  rc_description TEXT,
  rc_parent_id VARCHAR(100),
  rc_type INT,
  PRIMARY KEY (rc_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE bt_resource_category_map (
  rcm_id VARCHAR(100) NOT NULL,
  rcm_category_id VARCHAR(100),
  rcm_resource_id VARCHAR(100),
  PRIMARY KEY (rcm_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Copied between versions without a column list.
CREATE TABLE bt_subproc_para (
  act_tmp_id VARCHAR(100),
  in_or_out INT,
  p_proc_rdata_id VARCHAR(100),
  s_proc_rdata_id VARCHAR(100)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE bt_transition (
  trans_tmp_id VARCHAR(100),
  proc_tmp_id VARCHAR(100),
  from_act_id VARCHAR(100),
  to_act_id VARCHAR(100),
  route_priority INT,
  route_condition TEXT,
  trans_name VARCHAR(255),
  trans_desc TEXT,
  trans_type INT,
  proctemp_version_name VARCHAR(255),
  trans_position TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE bt_variable_templet (
  rdata_id VARCHAR(100) NOT NULL,
  rdata_name VARCHAR(255),
  rdata_type INT,
  merge_type INT,
  default_value TEXT,
  rdata_desc TEXT,
  rdata_app VARCHAR(255),
  PRIMARY KEY (rdata_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Running instances

CREATE TABLE rt_actinst (
  proc_instance_id VARCHAR(100),
  activity_ins_id VARCHAR(100) NOT NULL,
  prev_actins_id VARCHAR(100),
  activity_tmp_id VARCHAR(100),
  name VARCHAR(255),
  type INT,
  sub_proc_svr_id VARCHAR(100),
  sub_proc_tmp_id VARCHAR(100),
  application_tmp_id VARCHAR(100),
  limit_time INT,
  prolong_time BIGINT,
  paralleltype INT,
  whenovertime INT,
  suspend_count INT,
  ext_prop TEXT,
  current_state INT,
  create_time DATETIME(3),
  complete_time DATETIME(3),
  duptmp INT,
  pre_condition TEXT,
  post_condition TEXT,
  if_create_workitem INT,
  workitem_cust_msg INT,
  custom_msg INT,
  msg_app_type VARCHAR(255),
  overtime_count INT,
  overtime_app_id VARCHAR(100),
  r_data_id VARCHAR(100),
  conditionflag INT,
  branch_end_node_id VARCHAR(100),
  priority INT,
  description TEXT,
  category VARCHAR(255),
  parent_actinst_id VARCHAR(100),
  businesskey VARCHAR(100),
  sub_procinst_id VARCHAR(100),
  order_prev_actins_id VARCHAR(100),
  compensation_source_id VARCHAR(100),
  overdued INT,
  server_id VARCHAR(100) INVISIBLE,
  PRIMARY KEY (activity_ins_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE rt_actinst_data (
  instance_id VARCHAR(100),
  name VARCHAR(255),
  type INT,
  data TEXT,
  object_data LONGBLOB,
  merge_type INT,
  rdata_app VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Written without a column list (six values).
CREATE TABLE rt_adhoc (
  instance_id VARCHAR(100),
  step_id VARCHAR(100) NOT NULL,
  to_step VARCHAR(255),
  participant_id VARCHAR(100),
  participant_type INT,
  participant_auth INT,
  PRIMARY KEY (step_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE rt_appmsgqueue (
  message_id VARCHAR(100) NOT NULL,
  msg_app_type VARCHAR(255),
  buildtime DATETIME(3),
  state INT,
  host_address VARCHAR(255),
  version INT,
  retries INT,
  priority INT,
  event_source VARCHAR(255),
  source_operation INT,
  type INT,
  body TEXT,
  app_count INT,
  event_id VARCHAR(100),
  exception TEXT,
  group_id VARCHAR(100),
  lockowner VARCHAR(100),
  locktime DATETIME(3),
  parameter TEXT,
  PRIMARY KEY (message_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE rt_compensation_mq (
  message_id VARCHAR(100) NOT NULL,
  process_id VARCHAR(100),
  curr_act_id VARCHAR(100),
  end_act_id VARCHAR(100),
  is_executable INT,
  super_message_id VARCHAR(100),
  is_backto_lanuch_act INT,
  PRIMARY KEY (message_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE rt_overtime_deal (
  instance_id VARCHAR(100),
  prolong_time BIGINT,
  current_state INT,
  objecttype INT,
  when_overtime INT,
  create_time DATETIME(3),
  timer_type INT,
  warning_count INT,
  warning_interval INT,
  group_id VARCHAR(100),
  version INT,
  handlestate INT,
  exception TEXT,
  lockowner VARCHAR(100),
  locktime DATETIME(3),
  overtime_count INT,
  retries INT,
  schedule_type VARCHAR(255),
  state_change_time DATETIME(3),
  time_out_time DATETIME(3)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Written by proc_instance_id, deleted by instance_id: the code names both.
CREATE TABLE rt_proc_end_notify (
  proc_instance_id VARCHAR(100),
  instance_id VARCHAR(100),
  lockowner VARCHAR(100),
  version INT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Written without a column list (instance, entity type, entity).
CREATE TABLE rt_proc_monitor (
  proc_inst_id VARCHAR(100),
  entity_type INT,
  entity_id VARCHAR(100)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE rt_processinstance (
  proc_instance_id VARCHAR(100) NOT NULL,
  parent_procinc_id VARCHAR(100),
  parent_actinc_id VARCHAR(100),
  templet_id VARCHAR(100),
  templet_name VARCHAR(255),
  name VARCHAR(255),
  builder VARCHAR(255),
  monitors INT,
  limit_time INT,
  prolong_time BIGINT,
  whenovertime INT,
  priority INT,
  description TEXT,
  category VARCHAR(255),
  current_state INT,
  start_time DATETIME(3),
  complete_time DATETIME(3),
  creater_id VARCHAR(100),
  type INT,
  custom_msg INT,
  pre_condition TEXT,
  post_condition TEXT,
  msg_app_type VARCHAR(255),
  overtime_count INT,
  overtime_app_id VARCHAR(100),
  r_data_id VARCHAR(100),
  conditionflag INT,
  ext_prop TEXT,
  proctemp_version_name VARCHAR(255),
  businesskey VARCHAR(100),
  duptmp INT,
  overdued INT,
  proc_temp_version_name VARCHAR(255),
  server_id VARCHAR(100) INVISIBLE,
  suspend_count INT,
  PRIMARY KEY (proc_instance_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE rt_procinst_data (
  instance_id VARCHAR(100),
  name VARCHAR(255),
  type INT,
  data TEXT,
  merge_type INT,
  rdata_app VARCHAR(255),
  default_value TEXT,
  object_data LONGBLOB
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE rt_receive_event (
  event_id VARCHAR(100),
  event_key VARCHAR(255),
  event_value TEXT,
  proc_inst_id VARCHAR(100),
  act_inst_id VARCHAR(100)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE rt_send_event (
  event_id VARCHAR(100),
  event_key VARCHAR(255),
  event_value TEXT,
  need_response INT,
  proc_inst_id VARCHAR(100),
  act_inst_id VARCHAR(100)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE rt_send_event_var (
  event_id VARCHAR(100),
  send_act_inst_id VARCHAR(100),
  var_name VARCHAR(255),
  var_type INT,
  var_value TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE rt_workitem_data (
  instance_id VARCHAR(100),
  data TEXT,
  name VARCHAR(255),
  type INT,
  merge_type INT,
  rdata_app VARCHAR(255),
  object_data LONGBLOB
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE rt_workiteminst (
  proc_instance_id VARCHAR(100),
  activity_ins_id VARCHAR(100),
  workitem_ins_id VARCHAR(100) NOT NULL,
  parent_workitem VARCHAR(255),
  name VARCHAR(255),
  current_state INT,
  create_time DATETIME(3),
  complete_time DATETIME(3),
  limit_time INT,
  app_name VARCHAR(255),
  app_type VARCHAR(255),
  app_url TEXT,
  category VARCHAR(255),
  send_type INT,
  suspend_count INT,
  user_name VARCHAR(255),
  user_id VARCHAR(100),
  type INT,
  if_create_workitem INT,
  custom_msg INT,
  msg_app_type VARCHAR(255),
  user_entity_type INT,
  user_entity_name VARCHAR(255),
  user_entity_id VARCHAR(100),
  r_data_id VARCHAR(100),
  participant_type INT,
  overdued INT,
  ifhandling INT,
  priority INT,
  need_part_role INT,
  description TEXT,
  ext_prop TEXT,
  flow_direction INT,
  origin_id VARCHAR(100),
  origin_name VARCHAR(255),
  origin_type INT,
  is_substituted INT,
  actor_id VARCHAR(100),
  actor_name VARCHAR(255),
  actor_type INT,
  businesskey VARCHAR(100),
  depart_id VARCHAR(100),
  server_id VARCHAR(100) INVISIBLE,
  PRIMARY KEY (workitem_ins_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- History

CREATE TABLE log_enginemsg (
  message_id VARCHAR(100),
  receiver_account VARCHAR(255),
  sender_account VARCHAR(255),
  event_id VARCHAR(100),
  event_time DATETIME(3),
  message_type INT,
  parameter TEXT,
  return_value TEXT,
  delay_time BIGINT,
  server_id VARCHAR(100)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Finished instances are moved here with INSERT ... SELECT * from the rt_ tables, so each has
-- the columns of its rt_ table, in the same order.
CREATE TABLE log_procinst LIKE rt_processinstance;
CREATE TABLE log_actinst LIKE rt_actinst;
CREATE TABLE log_workiteminst LIKE rt_workiteminst;
CREATE TABLE log_procinst_data LIKE rt_procinst_data;
CREATE TABLE log_actinst_data LIKE rt_actinst_data;
CREATE TABLE log_workitem_data LIKE rt_workitem_data;

-- Organisation

CREATE TABLE org_person (
  psn_id VARCHAR(100) NOT NULL,
  psn_account VARCHAR(255),
  psn_pwd VARCHAR(255),
  psn_name VARCHAR(255),
  sex INT,
  email VARCHAR(255),
  department VARCHAR(255),
  office_address VARCHAR(255),
  post_code VARCHAR(255),
  office_phone VARCHAR(255),
  fax VARCHAR(255),
  mobile VARCHAR(255),
  pager VARCHAR(255),
  home_address VARCHAR(255),
  home_phone VARCHAR(255),
  reserve01 VARCHAR(255),
  reserve02 VARCHAR(255),
  reserve03 VARCHAR(255),
  reserve04 VARCHAR(255),
  reserve05 VARCHAR(255),
  reserve06 VARCHAR(255),
  reserve07 VARCHAR(255),
  reserve08 VARCHAR(255),
  reserve09 VARCHAR(255),
  reserve10 VARCHAR(255),
  PRIMARY KEY (psn_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE org_role (
  role_id VARCHAR(100) NOT NULL,
  role_name VARCHAR(255),
  parent_role_id VARCHAR(100),
  role_desc TEXT,
  owner_unit_id VARCHAR(100),
  PRIMARY KEY (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Written without a column list (role, person).
CREATE TABLE org_role_psn_map (
  role_id VARCHAR(100) NOT NULL,
  psn_id VARCHAR(100) NOT NULL,
  PRIMARY KEY (role_id, psn_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE org_unit (
  unit_id VARCHAR(100) NOT NULL,
  unit_name VARCHAR(255),
  leader_role_id VARCHAR(100),
  unit_desc TEXT,
  PRIMARY KEY (unit_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Resources

CREATE TABLE res_event (
  event_id VARCHAR(100) NOT NULL,
  event_key VARCHAR(255),
  event_desc TEXT,
  server_id VARCHAR(100) INVISIBLE,
  PRIMARY KEY (event_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE res_event_var (
  event_id VARCHAR(100),
  var_id VARCHAR(100) NOT NULL,
  var_name VARCHAR(255),
  var_type INT,
  PRIMARY KEY (var_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- System: servers, users, agents, calendars, categories, cluster group

CREATE TABLE sys_agent (
  agent_id VARCHAR(100) NOT NULL,
  origin_user VARCHAR(255),
  agent_user VARCHAR(255),
  start_time DATETIME(3),
  end_time DATETIME(3),
  origin_type INT,
  origin_name VARCHAR(255),
  agent_type INT,
  agent_name VARCHAR(255),
  type INT,
  proc_tmp_id VARCHAR(100),
  proc_tmp_name VARCHAR(255),
  category_id VARCHAR(100),
  category_name VARCHAR(255),
  creater_id VARCHAR(100),
  creater_name VARCHAR(255),
  server_id VARCHAR(100) INVISIBLE,
  PRIMARY KEY (agent_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sys_authority (
  entity_type INT,
  entity_id VARCHAR(100),
  entity_auth INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sys_bizdata (
  id VARCHAR(100) NOT NULL,
  name VARCHAR(255),
  colname VARCHAR(255),
  type VARCHAR(100),
  category VARCHAR(255),
  des TEXT,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sys_category (
  id VARCHAR(100) NOT NULL,
  category VARCHAR(255),
  viewname VARCHAR(255),
  des TEXT,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sys_group_server (
  id VARCHAR(100) NOT NULL,
  ip VARCHAR(255),
  name VARCHAR(255),
  lastupdate DATETIME(3),
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sys_notify (
  psn_id VARCHAR(100),
  notify_type INT,
  notify_target TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Written without a column list (seven values).
CREATE TABLE sys_server (
  local_server_id VARCHAR(100),
  server_type INT,
  server_name VARCHAR(255),
  server_url VARCHAR(255),
  login_id VARCHAR(100),
  login_pwd VARCHAR(255),
  server_desc TEXT,
  server_id VARCHAR(100) INVISIBLE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Written with and without a column list (four values).
CREATE TABLE sys_service_info (
  service_type INT,
  service_name VARCHAR(255),
  service_host VARCHAR(255),
  service_port VARCHAR(255),
  server_id VARCHAR(100) INVISIBLE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sys_user (
  server_id VARCHAR(100) INVISIBLE,
  user_account VARCHAR(255),
  user_desc TEXT,
  user_id VARCHAR(100) NOT NULL,
  user_name VARCHAR(255),
  user_pwd VARCHAR(255),
  PRIMARY KEY (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sys_work_daypart (
  id VARCHAR(100) NOT NULL,
  calendar_id VARCHAR(100),
  from_time DATETIME(3),
  to_time DATETIME(3),
  category VARCHAR(255),
  type INT,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE sys_workday (
  workday_id VARCHAR(100) NOT NULL,
  workday_type INT,
  workday_state INT,
  from_date DATETIME(3),
  to_date DATETIME(3),
  week_day INT,
  month_day INT,
  psn_id VARCHAR(100),
  PRIMARY KEY (workday_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- The code names this table in upper case.
CREATE TABLE SYS_WORKDAY_HISTORY (
  category_id VARCHAR(100),
  last_modify_date DATETIME(3),
  modify_user_id VARCHAR(100)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- The code also names bt_compensation_act_map in upper case (MariaDB table names are case-sensitive
-- on Linux): the same rows under that name.
CREATE VIEW BT_COMPENSATION_ACT_MAP AS SELECT * FROM bt_compensation_act_map;

-- Person, role and unit in one row for each role a person holds (the organisation of dborg).
CREATE VIEW view_org_person_role_unit AS
  SELECT p.psn_id, p.psn_account, p.psn_pwd, p.psn_name, p.sex, p.email, p.department, p.office_address, p.post_code, p.office_phone, p.fax, p.mobile, p.pager, p.home_address, p.home_phone, p.reserve01, p.reserve02, p.reserve03, p.reserve04, p.reserve05, p.reserve06, p.reserve07, p.reserve08, p.reserve09, p.reserve10,
    r.role_id, r.role_name, r.parent_role_id, r.role_desc, u.unit_id, u.unit_name, u.leader_role_id, u.unit_desc
  FROM org_person p
    JOIN org_role_psn_map m ON m.psn_id = p.psn_id
    JOIN org_role r ON r.role_id = m.role_id
    LEFT JOIN org_unit u ON u.unit_id = r.owner_unit_id;
