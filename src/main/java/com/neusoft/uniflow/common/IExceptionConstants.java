package com.neusoft.uniflow.common;

/**
 * Numeric error codes for the workflow services, grouped by area in the section comments. The
 * ranges named there are approximate: several codes in a section fall outside its stated range,
 * for example 10135 and 60000 to 62002 under the system-side block. Each constant's value is what
 * callers and stored messages match on, so changing a value breaks existing mappings. Values are
 * not all unique: two user lookup constants share 26402, so a code cannot always be mapped back to
 * one constant.
 */
public interface IExceptionConstants {

    // /////////////////////////////////////////////////////////////
    // Service Level Exception: 20000 - 29999
    // system-side exception: 20000 - 20999
    // /////////////////////////////////////////////////////////////


    /** service information update error */
    public static final int SERVICE_INFO_UPDATE_ERR = 26101;

    /** get service information list error */
    public static final int SERVICE_INFO_LIST_GET_ERR = 26102;

    /** get service information error */
    public static final int SERVICE_INFO_GET_ERR = 26103;

    /** add service information error */
    public static final int SERVICE_INFO_ADD_ERR = 26104;

    /** delete service error */
    public static final int SERVICE_INFO_DELETE_ERR = 26105;

    /** service is primary service and cannot be deleted. */
    public static final int SERVICE_DELETE_PRIMARY_ERR = 26106;

    /** Engine service information does not exist. Please check. */
    public static final int SERVICE_ENGINE_INFO_NOT_EXIST_ERR = 10135;

    /** gets service information error */
    public static final int SERVICE_GET_ERR = 26301;

    /** specified service does not exist */
    public static final int SERVICE_NOT_EXIST_ERR = 26302;

    /** service cannot be accessed from remote */
    public static final int SERVICE_RMI_ACCESS_ERR = 26303;

    /** service from the currently logged-on user cannot be deleted. */
    public static final int SERVICE_DELETE_ACTIVE_ERR = 26304;

    /** connect to service summary information database error */
    public static final int SERVICE_CONNECT_LOGGER_ERR = 62001;

    /** writing information regarding engine service summary information to database failed */
    public static final int SERVICE_LOGGER_WRITE_ERR = 62002;

    /** "internal error (system-side)" general exception */
    public static final int SERVICE_ERR = 60000;

    /** system definition XML configuration file read failed */
    public static final int SYS_PARSE_XML_FILE_ERR = 60001;

    /** specified label does not exist */
    public static final int SYS_LABEL_NO_EXIST_ERR = 60002;

    /** specified value is not configured */
    public static final int SYS_VALUE_NULL_ERR = 60003;

    /** value cannot be converted to primitive type */
    public static final int SYS_INVALID_INT_VALUE_ERR = 60004;

    /** configuration file does not exit */
    public static final int SYS_FILE_NOT_FOUND = 60005;

    /** send mail error */
    public static final int SYS_SEND_MAIL_ERR = 61001;

    /** transmission of mail failed as user authorization failed */
    public static final int SYS_SEND_MAIL_AUTH_ERR = 61002;

    /** internal error */
    public static final int SYS_ERR = 20002;

    /** setting of the system CLASS path failed */
    public static final int SYS_CLASSPATH_ERR = 20016;

    /** parameter of method is incorrect */
    public static final int METHOD_PARA_ERR = 20003;

    /** user information cache timeout */
    public static final int MSG_TIMEOUT_ERR = 20006;

    /** msg is an invalid parameter in the method */
    public static final int MSG_INVALID_ERR = 20013;

    // /////////////////////////////////////////////////////////////
    // Service Level Exception: 20000 - 29999
    // organization -side exception
    // 26900 - 27199 - Definition and data configuration / Not data
    // 27200 - 27499 - Process / Logic Exceptions
    // /////////////////////////////////////////////////////////////

    /** object does not exist */
    public static final int OBJECT_NOT_EXIST_ERR = 26901;

    /** account is required for getting personal information */
    public static final int ORG_PERSON_ACCOUNT_ERR = 20007;

    /** ID is required for getting personal information */
    public static final int ORG_PERSON_ID_ERR = 20008;

    /** role name is required for getting personal information */
    public static final int ORG_ROLE_NAME_ERR = 20010;

    /** ID is required for getting role information */
    public static final int ORG_ROLE_ID_ERR = 20011;

    /** organization unit information does not exist */
    public static final int ORG_UNIT_ERR = 20012;

    /** user information can not be operated */
    public static final int ORG_OPERATION_ERR = 20020;

    /** connect for authority error */
    public static final int ORG_CONNECT_ERR = 20017;

    /** user verified password error */
    public static final int AUTH_VALIDATE_PSW_ERR = 20018;

    /** did not match user information */
    public static final int AUTH_INVALID_USER_ERR = 20019;

    /** log in failed */
    public static final int AUTH_INVALID_LOGIN_ERR = 20005;

    /** validation of authority failed */
    public static final int AUTH_VALIDATE_RIGHT_ERR = 20021;

    /** get process # authorization status error */
    public static final int AUTH_PROC_INFO_GET_ERR = 20030;

    /** get authorization status error when authorization is requested on process # */
    public static final int AUTH_ACT_INFO_GET_ERR = 20031;

    /** user grant authorization error */
    public static final int AUTH_ADD_MEMBER_ERR = 26001;

    /** error while obtaining user's authorization list */
    public static final int AUTH_GET_MEMBER_LIST_ERR = 26002;

    /** error in adding user to authorization list */
    public static final int AUTH_ADD_MEMBER_LIST_ERR = 26003;

    /** error in deleting authorization user */
    public static final int AUTH_DELETE_MEMBER_ERR = 26004;

    /**
     * [04] "system administrator" having total authority on business application
     */
    public static final int AUTH_ADMIN_USER = 26011;

    /**
     * [03] "business administrator" performs authority setting of the person-in-charge for all process # based on business requirement
     */
    public static final int AUTH_BIZ_USER = 26012;

    /** [02] "designer" designs all process # */
    public static final int AUTH_DESIGNER_USER = 26013;

    /**
     * [01] - "system setter" designs/sets authority/environment of application used in the system
     */
    public static final int AUTH_SYSTEM_USER = 26014;

    /**
     * [00] - "general user" cannot modify user information/information setting; use cases and other use information cannot be brought in
     */
    public static final int AUTH_COMMON_USER = 26015;

    /** invalid authorization operation */
    public static final int AUTH_NO_RIGHT_ERR = 26903;

    /** authority when modifying a single application - if it fails verification of validity of authority set for a certain application */
    public static final int AUTH_NO_RIGHT_MODIFY_APP_ERR = 30001;

    /**
     * authority when modifying & saving a flow - if it fails verification of validity of authority set for the application to which flow is belong
     */
    public static final int AUTH_NO_RIGHT_MODIFY_EVENT_ERR = 30002;

    /**
     * power when modifying the gateway point - if it fails validation of power set for the process that uses the sub-process-in question
     */
    public static final int AUTH_NO_RIGHT_MODIFY_PROCDEF_ERR = 30003;

    // /////////////////////////////////////////////////////////////
    // Service Level Exception: 20000 - 29999
    // /////////////////////////////////////////////////////////////

    /** get process instance list error */
    public static final int PROCINST_GET_LIST_ERR = 21001;

    /** specified process # does not exist */
    public static final int PROCINST_GET_ERR = 21002;

    /** process # being processed does not exist */
    public static final int PROCINST_NOT_EXIST_ERR = 21003;

    /** get list of current process instance file error */
    public static final int PROCINST_GET_COUNT_ERR = 21004;

    /** obtaining process instance list in monitor error */
    public static final int PROCINST_GET_CAN_MONITOR_LIST_ERR = 21005;

    /** obtaining process instance number in monitor error */
    public static final int PROCINST_GET_CAN_MONITOR_COUNT_ERR = 21006;

    /** obtaining process instance ID list in monitor error */
    public static final int PROCINST_GET_CAN_MONITOR_IDLIST_ERR = 21007;

    /** specified condition label does not exist when it was to be judged as to whether or not to execute the activity */
    public static final int PROCINST_ACT_COND_NO_ERR = 21008;

    /**
     * specified front condition no. does not exist when it was to be judged as to whether or not to execute the activity
     */
    public static final int PROCINST_PRECOND_NO_ERR = 21009;

    /**
     * specified post condition no. does not exist when it was to be judged as to whether or not to execute the activity
     */
    public static final int PROCINST_POSTCOND_NO_ERR = 21010;

    /**
     * specified ACT_COND label does not exist when it was to be judged as to whether or not to execute the activity
     */
    public static final int PROCINST_ACT_PRECOND_NO_ERR = 21011;

    /**
     * specified ACT_COND label does not exist when it was to be judged as to whether or not to execute the activity
     */
    public static final int PROCINST_ACT_POSTCOND_NO_ERR = 21012;

    /** update process instance error */
    public static final int PROCINST_UPDATE_ERR = 21013;

    /** obtain work item list from the process instance error */
    public static final int PROCINST_GET_WI_LIST_ERR = 21014;

    /** error in getting work item ID from process # */
    public static final int PROCINST_GET_WI_IDLIST_ERR = 21015;

    /** error in obtaining list of reference data form the process instance thereof */
    public static final int PROCINST_GET_RD_LIST_ERR = 21016;

    /** error in obtaining reference data of process # */
    public static final int PROCINST_GET_RD_ERR = 21017;

    /** writing the reference data of process # to the database ended with an error */
    public static final int PROCINST_SAVE_RD_ERR = 21018;

    /** error in getting ID list of sub process instance from process # */
    public static final int PROCINST_GET_SUBPROC_IDLIST_ERR = 21019;

    /** error in obtaining activation instance list from the process # */
    public static final int PROCINST_GET_ACT_LSIT_ERR = 21020;

    /** error in obtaining ID list of activation instance on process # */
    public static final int PROCINST_GET_ACT_IDLIST_ERR = 21021;

    /** error in obtaining process monitor list information */
    public static final int PROCINST_GET_MONITOR_ERR = 21022;

    // /////////////////////////////////////////////////////////////
    // Service Level Exception: 20000 - 29999
    // /////////////////////////////////////////////////////////////

    /** get activation instance list error */
    public static final int ACTINST_GET_LIST_ERR = 22001;

    /** specified activation instance does not exit */
    public static final int ACTINST_NOT_EXIST_ERR = 22002;

    /** obtain activation instance error */
    public static final int ACTINST_GET_ERR = 22003;

    /** specified front condition no. does not exist when activation moves to preprocessing or back processing */
    public static final int ACTINST_GET_PRECOND_NO_LIST_ERR = 22004;

    /** back condition no. being specified does not exist when moving from pre-process of activation to post-processing */
    public static final int ACTINST_GET_POSTCOND_NO_LIST_ERR = 22005;

    /** get operating item list on activation instance error */
    public static final int ACTINST_GET_WI_LIST_ERR = 22006;

    /** obtaining work item ID list on activation instance error */
    public static final int ACTINST_GET_WIID_LIST_ERR = 22007;

    /** obtaining list of reference data item for activation instance error */
    public static final int ACTINST_GET_RD_LIST_ERR = 22008;

    /** error in obtaining reference data item of activation instance error */
    public static final int ACTINST_GET_RD_ERR = 22009;

    /** error in obtaining list of assignment commit role information for manual activation instance */
    public static final int ACTINST_GET_PART_LIST_ERR = 22010;

    /** issuance of sub-process on activation instance error */
    public static final int ACTINST_GET_SUBPORCINST_ERR = 22011;

    /** error in direct transmission of mail in activation */
    public static final int ACTINST_DIRECT_SEND_ERR = 22012;

    /** error in post-processing of activation instance */
    public static final int ACTINST_POST_ACTINST_ERR = 22013;

    /** activation instance conventional transmission error */
    public static final int ACTINST_COMMON_SEND_ERR = 22014;

    /** activation instance reference data writing error */
    public static final int ACTINST_SAVE_RD_ERR = 22015;

    /** update activation instance error */
    public static final int ACTINST_UPDATE_ERR = 22016;

    /** error in assignment of post role in processing */
    public static final int ACTINST_ASSIGN_POST_ACTPART_ERR = 22017;

    // /////////////////////////////////////////////////////////////
    // Service Level Exception: 20000 - 29999
    // /////////////////////////////////////////////////////////////

    /** get operating item list error */
    public static final int WI_GET_LIST_ERR = 23001;

    /** specified operating item does not exist */
    public static final int WI_NOT_EXIST_ERR = 23002;

    /** obtain operating item error */
    public static final int WI_GET_ERR = 23003;

    /** error during the get operating item number process */
    public static final int WI_GET_COUNT_ERR = 23004;

    /** error during the obtaining reference data process on process operating item */
    public static final int WI_RD_GET_ERR = 23005;

    /** error during the getting reference data item list process of operating item */
    public static final int WI_RD_LIST_GET_ERR = 23006;

    /** error during the updating reference data process of operating item */
    public static final int WI_RD_UPDATE_ERR = 23007;

    /** error during the distributor assignment process from manual activation instance in activation delivery step */
    public static final int WI_COMMIT_ROLE_ASSIGN_ERR = 23008;

    /** failure in operating item updating process */
    public static final int WI_UPDATE_ERR = 23009;

    /** change of operating item archiving cannot be done because current operating item has a survivor */
    public static final int WI_HAS_PART_ERR = 23010;

    /** error during the operating item save process to the database */
    public static final int WI_CHECK_ERR = 23011;

    /** error during the setting of the operating item processing result */
    public static final int WI_HANDLING_SET_ERR = 23012;

    /** of cited T, the operating item does not exist for activation assigned to another user */
    public static final int WI_NOT_COMMIT_ROLE_ERR = 23013;

    /**
     * operating item at issuance of the hand-over of manual activation instance in activation distribution step, operating item of another account, between different systems or with lapsed retention time cannot be handed-over
     */
    public static final int WI_CANNOT_CHECKIN_ERR = 23014;

    /**
     * operating item at issuance of retraction in the manual processing task assignment screen, invalid operating item cannot be withdrawn
     */
    public static final int WI_CANNOT_TAKEBACK_ERR = 23015;
    /** operation item is not assign to who */
    public static final int WI_NOT_THEOWNER_ERR = 23016;

    /** error in registration of process based on setting/arrangement of adhoc schema */
    public static final int ADHOC_SAVE_STEP_ERR = 23101;

    /** error in update */
    public static final int ADHOC_UPDATE_ERR = 23102;

    /** initial registration failed */
    public static final int ADHOC_SAVE_ERR = 23103;

    /** error in creation of schema (starting failed) */
    public static final int ADHOC_CREATE_STEP_ERR = 23104;

    /** error in deleting step */
    public static final int ADHOC_STEP_DELETE_ERR = 23105;

    /** error in deleting ADHOC */
    public static final int ADHOC_DELETE_ERR = 23106;

    /** ADHOC schema step does not exist */
    public static final int ADHOC_STEP_NOT_EXIST_ERR = 23107;

    /** ADHOC schema pre-step does not exist */
    public static final int ADHOC_PRE_STEP_ERR = 23108;

    /** delegate does not exit */
    public static final int AGENT_NOT_EXIST_ERR = 24101;

    /** delegate acquisition error */
    public static final int AGENT_GET_ERR = 24102;

    /** delegate list get error */
    public static final int AGENT_LIST_GET_ERR = 24103;

    /** error in delegate creation */
    public static final int AGENT_CREATE_ERR = 24104;

    /** error in delegate delete */
    public static final int AGENT_DELETE_ERR = 24105;

    /** error in delegate update */
    public static final int AGENT_UPDATE_ERR = 24106;

    /** delegate period setting error */
    public static final int AGENT_DATE_ERR = 24107;

    /** delegate setting error */
    public static final int AGENT_INVALID_ERR = 24108;

    /** delegate instructors setting error */
    public static final int AGENT_ASSIGNOR_INVALID_ERR = 24109;

    /** the representative contended has already been defined. */
    public static final int AGENT_HAS_EXISTED = 24110;

    /** multi-level proxy is forbidden. */
    public static final int MULTILEVELAGENT_IS_NOT_ALLOWED = 24111;

    /** the start time of agent should not be null. */
    public static final int AGENT_STARTTIME_SHOULD_NOT_BE_NULL = 24112;

    /** the end time of agent should not be null. */
    public static final int AGENT_ENDTIME_SHOULD_NOT_BE_NULL = 24113;

    /** the assigner and assignee is the same. */
    public static final int AGENT_ASSIGNER_IS_THE_SAME_AS_ASSIGNEE = 24114;

    /** the assigneetype is invalid. */
    public static final int AGENT_ASSIGNEETYPE_IS_INVALID = 24115;

    /** the assignertype is invalid. */
    public static final int AGENT_ASSIGNERTYPE_IS_INVALID = 24116;

    /** the creatorId of agent should not be null. */
    public static final int AGENT_CREATORID_SHOULD_NOT_BE_NULL = 24117;

    // /////////////////////////////////////////////////////////////
    // Service Level Exception: 20000 - 29999
    // /////////////////////////////////////////////////////////////

    /** error while obtaining notification information on telephone, mail address of operation consignor */
    public static final int USER_NOTIFY_INFO_ERR = 26201;

    /** error while obtaining user basic information */
    public static final int USER_INFO_GET_ERR = 26202;

    /** delete notification information of telephone, mail del of operation consignor error */
    public static final int USER_NOTIFY_INFO_DELETE_ERR = 26203;

    /** updating notification information of telephone, mail, STL, MMS of operation consignor error */
    public static final int USER_INFO_UPDATE_ERR = 26204;

    /** error while obtaining user list */
    public static final int USER_GET_LIST_ERR = 26401;

    /** error while obtaining user information by ID */
    public static final int USER_ID_GET_ERR = 26402;

    /** error while obtaining user information by account */
    public static final int USER_ACCOUNT_GET_ERR = 26402;

    /** account already exists */
    public static final int USER_ACCOUNT_ALREADY_EXIST_ERR = 26403;

    /** error while deleting user by ID */
    public static final int USER_ID_DELETE_ERR = 26404;

    /** error while deleting user by account */
    public static final int USER_ACCOUNT_DELETE_ERR = 26405;

    /** specified ID does not exist */
    public static final int USER_ID_NOT_EXIST_ERR = 26406;

    /** specified account does not exist */
    public static final int USER_ACCOUNT_NOT_EXIST_ERR = 26407;

    /** error while updating user information */
    public static final int USER_UPDATE_ERR = 26408;

    /** error while obtaining user counting */
    public static final int USER_COUNT_GET_ERR = 26409;

    // /////////////////////////////////////////////////////////////
    // definition of service level exception: 30000 - 30999
    // /////////////////////////////////////////////////////////////

    /** acquisition of application list failed */
    public static final int APP_GET_LIST_ERR = 30004;

    /** specified application does not exist */
    public static final int APP_NOT_EXIST_ERR = 30005;

    /** obtaining of application from specified ID */
    public static final int APP_GET_ERR = 30006;

    /** application creation failed */
    public static final int APP_CREATE_ERR = 30007;

    /** deletion of application failed */
    public static final int APP_DELETE_ERR = 30008;

    /** update of application failed */
    public static final int APP_UPDATE_ERR = 30009;

    /** failed to delete all applications */
    public static final int APP_DELETE_ALL_ERR = 30077;

    /** getting number of applications failed */
    public static final int APP_GET_COUNT_ERR = 30067;

    /** error in acquisition of flow definition list */
    public static final int EVENT_GET_LIST_ERR = 30010;

    /** specified flow does not exist */
    public static final int EVENT_NOT_EXIST_ERR = 30011;

    /** failed to obtain flow definition */
    public static final int EVENT_GET_ERR = 30012;

    /** flow creation error */
    public static final int EVENT_CREATE_ERR = 30013;

    /** deletion of flow failed */
    public static final int EVENT_DELETE_ERR = 30014;

    /** flow update failed */
    public static final int EVENT_UPDATE_ERR = 30015;

    /** gets flow parameter list error */
    public static final int EVENT_PARA_GET_LIST_ERR = 30022;

    /** flow parameter does not exist */
    public static final int EVENT_PARA_NOT_EXIST_ERR = 30023;

    /** getting flow parameter error */
    public static final int EVENT_PARA_GET_ERR = 30024;

    /** flow parameter addition error */
    public static final int EVENT_PARA_ADD_ERR = 30025;

    /** flow parameter deletion failed */
    public static final int EVENT_PARA_DELETE_ERR = 30026;

    /** all flow parameters deletion failed */
    public static final int EVENT_PARA_DELETE_ALL_ERR = 30027;

    /** flow parameter update failed */
    public static final int EVENT_PARA_UPDATE_ERR = 30028;

    /** all flow deletion failed */
    public static final int EVENT_DELETE_ALL_ERR = 30078;

    /** getting flow number failed */
    public static final int EVENT_GET_COUNT_ERR = 30068;

    /** getting reference data definition list failed */
    public static final int RDDEF_GET_LIST_ERR = 30029;

    /** reference data definition does not exist */
    public static final int RDDEF_NOT_EXIST_ERR = 30030;

    /** getting reference data definition failed */
    public static final int RDDEF_GET_ERR = 30031;

    /** addition of reference data definition failed */
    public static final int RDDEF_ADD_ERR = 30032;

    /** deletion of reference data definition failed */
    public static final int RDDEF_DELETE_ERR = 30033;

    /** deletion of all reference data definition failed */
    public static final int RDDEF_DELETE_ALL_ERR = 30034;

    /** update of reference data definition failed */
    public static final int RDDEF_UPDATE_ERR = 30035;

    /** getting transition definition list failed */
    public static final int TRANS_LIST_GET_ERR = 30043;

    /** transition definition does not exist */
    public static final int TRANS_NOT_EXIST_ERR = 30044;

    /** getting transition definition ID failed */
    public static final int TRANS_GET_ERR = 30045;

    /** creating transition definition failed */
    public static final int TRANS_CREATE_ERR = 30046;

    /** deletion of transition definition failed */
    public static final int TRANS_DELETE_ERR = 30047;

    /** deletion of all transition definition failed */
    public static final int TRANS_DELETE_ALL_ERR = 30048;

    /** updating transition definition failed */
    public static final int TRANS_UPDATE_ERR = 30049;

    /** error in getting process list */
    public static final int PROCDEF_GET_LIST_ERR = 30016;

    /** specified process does not exist */
    public static final int PROCDEF_NOT_EXIST_ERR = 30017;

    /** failed to get process with specified ID */
    public static final int PROCDEF_GET_ERR = 30018;

    /** process registration error */
    public static final int PROCDEF_CREATE_ERR = 30019;

    /** deletion of process failed */
    public static final int PROCDEF_DELETE_ERR = 30020;

    /** updating process failed */
    public static final int PROCDEF_UPDATE_ERR = 30021;

    /** getting creator list of the process ID failed */
    public static final int PROCDEF_GET_CREATOR_ERR = 30050;

    /** addition of IDs to the creator list of the process ID failed */
    public static final int PROCDEF_ADD_CREATOR_ERR = 30051;

    /** deletion of IDs from the creator list of the process failed */
    public static final int PROCDEF_DELETE_CREATOR_ERR = 30052;

    /** getting monitor list of the process ID failed */
    public static final int PROCDEF_GET_MONITOR_ERR = 30053;

    /** addition of IDs to the monitor list of the process ID failed */
    public static final int PROCDEF_ADD_MONITOR_ERR = 30054;

    /** deletion of IDs from the monitor list of the process failed */
    public static final int PROCDEF_DELETE_MONITOR_ERR = 30055;

    /** getting number of processes failed */
    public static final int PROCDEF_GET_COUNT_ERR = 30069;

    /** getting the activation list failed */
    public static final int ACTDEF_GET_LIST_ERR = 30036;

    /** specified activation does not exist */
    public static final int ACTDEF_NOT_EXIST_ERR = 30037;

    /** getting of activation failed */
    public static final int ACTDEF_GET_ERR = 30038;

    /** addition of activation failed */
    public static final int ACTDEF_ADD_ERR = 30039;

    /** deletion of activation failed */
    public static final int ACTDEF_DELETE_ERR = 30040;

    /** deletion of all activation failed */
    public static final int ACTDEF_DELETE_ALL_ERR = 30041;

    /** updating activation failed */
    public static final int ACTDEF_UPDATE_ERR = 30042;

    /** getting the activation assignment part of the activation ID failed */
    public static final int ACTDEF_GET_ACTIVITY_PART_ERR = 30056;

    /** addition of IDs to the activation assignment part of the activation ID failed */
    public static final int ACTDEF_ADD_ACTIVITY_PART_ERR = 30057;

    /** deletion of IDs from the activation assignment part of the activation ID failed */
    public static final int ACTDEF_DELETE_ACTIVITY_PART_ERR = 30058;

    /** getting sub-process parameter of the activation ID failed */
    public static final int ACTDEF_GET_SUBPROC_PARA_ERR = 30059;

    /** addition of sub-process parameter of the activation ID failed */
    public static final int ACTDEF_ADD_SUBPROC_PARA_ERR = 30060;

    /** deletion of sub-process parameter of the activation ID failed */
    public static final int ACTDEF_DELETE_SUBPROC_PARA_ERR = 30061;

    /** getting event parameter of the activation ID failed */
    public static final int ACTDEF_GET_EVENT_PARA_ERR = 30062;

    /** addition of IDs to the event parameter of the activation ID failed */
    public static final int ACTDEF_ADD_EVENT_PARA_ERR = 30063;

    /** deletion of IDs from the event parameter of the activation ID failed */
    public static final int ACTDEF_DELETE_EVENT_PARA_ERR = 30064;

    /** getting event of the activation ID failed */
    public static final int ACTDEF_GET_EVENT_ERR = 30065;

    /** setting event of the activation ID failed */
    public static final int ACTDEF_SET_EVENT_ERR = 30066;

    /**
     * Sits in the 30036 to 30087 activation-definition group, right after the version codes that
     * end at 30086.
     */
    public static final int ACTDEF_NOT_FIRST_BRANCH_NODE = 30087;

    /** activation parameter does not exist */
    public static final int ACTPARA_NOT_EXIST_ERR = 31001;

    /** addition of activation parameter failed */
    public static final int ACTDEF_ADD_ACTPARA_ERR = 31002;

    /** obtaining the blob data of the application ID failed */
    public static final int PAGE_GET_APP_ERR = 30070;

    /** obtaining the blob data of the event ID failed */
    public static final int PAGE_GET_EVENT_ERR = 30071;

    /** obtaining the blob data of the process ID failed */
    public static final int PAGE_GET_PROCDEF_ERR = 30072;

    /** obtaining the icon data of activation ID failed */
    public static final int ICON_GET_ACTIVITY_ERR = 30073;

    /** setting for activation ID and updating the icon failed */
    public static final int ICON_SET_ACTIVITY_ERR = 30074;

    /** obtaining the icon data of application ID failed */
    public static final int ICON_GET_APP_ERR = 30075;

    /** setting for application ID and updating the icon failed */
    public static final int ICON_SET_APP_ERR = 30076;

    /** obtaining the version lost of the application failed */
    public static final int VERSION_GET_LIST_ERR = 30079;

    /** setting the version of the application failed */
    public static final int VERSION_SET_ACTIVE_ERR = 30080;

    /** the specified version of the application does not exist */
    public static final int VERSION_NOT_EXIST_ERR = 30081;

    /** obtaining the version of the application failed */
    public static final int VERSION_GET_ERR = 30082;

    /** deletion of the version of the application failed */
    public static final int VERSION_DELETE_ERR = 30083;

    /** obtaining the activated version of the application failed */
    public static final int VERSION_GET_ACTIVE_ERR = 30084;

    /** there is no activated version for the application */
    public static final int VERSION_NO_ACTIVE_ERR = 30085;

    /** adding new version of the application failed */
    public static final int VERSION_CREATE_ERR = 30086;

    /** failed to find the application to redo */
    public static final int AUTO_APP_REDO_ERR = 30100;

    /** failed to start the application */
    public static final int APP_START_ERR = 31003;

    /** failed to open the user list for op or admin */
    public static final int OPEN_OPER_LIST_ERR = 30101;

    /** failed to get the number of operation */
    public static final int GET_OPER_NUM_ERR = 30102;

    // ///////////////////////////////////////////////////////////////////////////////
    // 30110 - 30119 biz exception
    // ///////////////////////////////////////////////////////////////////////////////
    public static final int BIZ_META_CREATE_ERR = 30110;
    /**
     * The 30110 to 30119 block holds business metadata codes. Create, open, delete and update use
     * 30110 to 30113 in that order.
     */
    public static final int BIZ_META_OPEN_ERR = 30111;
    /**
     * The spelling "DEl" with a lower-case L is part of the constant's name, and references must
     * use it exactly.
     */
    public static final int BIZ_META_DEl_ERR = 30112;
    /**
     * Last code used so far in the 30110 to 30119 block.
     */
    public static final int BIZ_META_UPDATE_ERR = 30113;

    // /////////////////////////////////////////////////////////////
    // Filter Exception: 40000 - 49999
    // /////////////////////////////////////////////////////////////

    public static final int NWFILTER_COLUMN_ERROR = 40001;

    /** Analyzing Date Error */
    public static final int PARSE_DATE_ERROR = 40000;
    // /////////////////////////////////////////////////////////////
    // 70000 - 70999 Working Time Exception
    // /////////////////////////////////////////////////////////////
    /** Month Date Setting Error */
    public static final int CAL_MONTHDATE_ERROR = 70001;
    /** Week Date Setting Error */
    public static final int CAL_WEEKDATE_ERROR = 70002;
    /** Time From should be before Time To. */
    public static final int DAY_PART_FROM_NOT_BEFORE_TO_ERROR = 70003;
    /** Overlap check failed for the before and after daypart. */
    public static final int DAY_PART_CONFLICT = 70005;

    // /////////////////////////////////////////////////////////////
    // 80000 - 89999
    // /////////////////////////////////////////////////////////////
    /** activity that can be rolled back was not found */
    public static final int CANROLLBACKACT_NOT_FOUNT = 80000;
    
    
    /**
     * Codes from 90000 up cover related-data type handling. No section comment declares this
     * range.
     */
    public static final int RELDATA_TYPE_UNKNOWN = 90000;
    
    /**
     * Pairs with 90000. This code is for a type that is recognised but not supported, while 90000
     * is for a type that is not recognised at all.
     */
    public static final int RELDATA_TYPE_UNSUPPORT = 90001;
    
    /**
     * Used for related-data type mismatches, in the same 9000x group.
     */
    public static final int RELDATA_TYPE_NOT_MATCH = 90002;
    
    /**
     * Date-format failures in related data have their own code here, separate from
     * PARSE_DATE_ERROR (40000).
     */
    public static final int RELDATA_DATEFORMAT_ERROR = 90003;

}
