/*
 * Maps numeric error codes, held as strings, to English message text for a workflow engine's
 * errors through the standard Java resource bundle mechanism. The only data is one static table of
 * key/value pairs. The inherited ListResourceBundle machinery asks for that table through
 * getContents and answers getString or getObject lookups from it. Message text may hold numbered
 * placeholders such as {0} and {1}. The bundle returns those strings unfilled, so the code that
 * formats a message must supply the arguments in index order.
 */
package com.neusoft.uniflow.i18n;

import java.util.ListResourceBundle;


/**
 * Being a ListResourceBundle subclass, the class only has to hand over its table. The superclass
 * loads the pairs into its lookup map on the first lookup and answers later lookups from that map.
 * A key absent here is then sought in any parent bundle, and if still absent getObject throws
 * MissingResourceException instead of returning null.
 */
public class Common_error extends ListResourceBundle {
    /**
     * Each row is a two-element array holding a String key and its message. Keys group by numeric
     * range: 4000s for loading via SQL, 10100s for engine and state errors, 20000s for parameters,
     * login and organization, 21000s for process instances, 22000s for activities, 23000s for
     * workitems, 24100s for agents, 26000s for administration, servers, services and users, 30000s
     * for definitions, applications and events, 60000s and up for XML, mail, logging and day
     * parts, and three-digit codes for failed operations. Some keys appear twice, such as 26301
     * and 26402. The superclass puts the rows into its map in order, so the later row wins.
     */
    static final Object[][] contents = {
        {
            "-1", "unknown error."}, {
                "-2", "the request has overtime."},
        {
            "4000", "the adaptor initilize error,{0}"},
        {
            "4001", "the process load,the current sql statement: {0}"},
        {
            "4002", "the activity load,the current sql statement: {0}"},
        {
            "4003", "the workitem load,the current sql statement: {0}"},

        {
            "-10000", "invalid error code"},
        {
            "10000", "engine occurs an error"},
        {
            "10101", "no right to create process"},
        {
            "10102", "process state error"},

        {
            "10103", "activity state error"},

        {
            "10104", "work item state error"},

        {
            "10106", "system error"},
        {
            "10107", "incorrect workitem id"},
        {
            "10108", "incorrect activity id"},
        {
            "10109", "incorrect process instance id"},
        {
            "10110", "can not roll back in parallel activities"},
        {
            "10111", "can not roll back for the first activity"},
        {
            "10112", "incorrect process template id"},
        {
            "10113", "sub-work item can not roll back"},
        {
            "10114", "can not delete synchronous sub-process"},
        {
            "10115", "user account {0} not exist"},
        {
            "10117", "org unit not exist"},
        {
            "10118", "role not exist"},
        {
            "10120", "activity has no participant"},
        {
            "10121", "error in getting transition"},
        {
            "10122", "condition parse error"},
        {
            "10123", "not supported data format"},
        {
            "10124", "workflow relevant data not exist"},
        {
            "10125", "workflow relevant data is not initialized"},
        {
            "10126", "incorrect process creator"},
        {
            "10127", "incorrect activity type"},
        {
            "10128", "can not start sub-process"},
        {
            "10129", "system logic error"},
        {
            "10130", "pre-condition is not satisfied"},
        {
            "10131", "post-condition is not satisfied"},
        {
            "10132", "the process has not reached the end point"},
        {
            "10133", "contain active workitem(s)"},
        {
            "10134", "message parameters error"},
        {
            "10135", "engine information not exist"},
        {
            "10136", "cannot connect to rmi service"},
        {
            "10140", "Invalid process template"},
        {
            "20003", "invalid parameter,parameter is {0}"},
        {
            "20005", "invalid login"},
        {
            "20006", "engine service deal message timeout"},
        {
            "20007", "invalid person account(ACCOUNT={0})"},
        {
            "20008", "invalid id(ID={0})"},
        {
            "20009", "invalid relevant data"},
        {
            "20010", "invalid role(NAME={0})"},
        {
            "20011", "invalid role(ID={0})"},
        {
            "20012", "invalid unit"},
        {
            "20013", "found unknown message"},
        {
            "20016", "invalid classpath : {0}"},
        {
                "20017", "connect to organization error"},
        {
            "20018", "fail to validate user password"},
        {
            "20019", "invalide account or password"},
        {
            "20020", "organization operation failure"},
        {
                "20021", "fail tp validate the authority of(ID {0})"},
        {
                "20022", "instance (ID {0}) not exist"},
        {
            "20030", "cannot access the process"},
        {
                "20031", "cannot access the activity"},
        {
            "21001", "fail to get the process instance list"},
        {
            "21002", "fail to get the process instance {0}"},
        {
            "21003", "invalid process instance id {0}"},

        {
            "21004", "fail to get the number of process instances"},
        {
            "21005", "fail to get the can-monitor process instance list"},
        {
            "21006", "fail to get the number of can-monitor process instances"},
        {
            "21007", "fail to get the can-monitor process instance id list"},
        {
            "21008", "fail to get the process instance list with activities' pre/post condition not met"},
        {
            "21009", "fail to get the process instance list with the pre-condition not met"},
        {
            "21010", "fail to get the process instance list with the post-condition not met"},
        {
            "21011", "fail to get the activitiy list with the pre-condition not met in the process instance {0}"},
        {
            "21012", "fail to get the activitiy list with the post-condition not met in the process instance {0}"},
        {
            "21013", "fail to modify the process instance {0}"},
        {
            "21014", "fail to get the workitem list in the process instance {0}"},
        {
            "21015", "fail to get the workitem id list in the process instance {0}"},
        {
            "21016", "fail to get the relevant data list in the process instance {0}"},
        {
            "21017", "fail to get relevant data {1} in the process instance {0}"},
        {
            "21018", "fail to save relevant data in the process instance {0}"},
        {
            "21019", "fail to get the sub-process id list in the process instance {0}"},
        {
            "21020", "fail to get the activity list in the process instance {0}"},
        {
            "21021", "fail to get the activity id list in the process instance {0}"},
        {
            "21022", "fail to get the monitor list in the process instance {0}"},
        {
            "22001", "fail to get the activity list"},
        {
            "22002", "invalid activity {0}"},
        {

                "22003", "fail to get activity {0}"},
        {
            "22004", "fail to get the activitiy list with the pre-condition not met"},
        {
            "22005", "fail to get the activitiy list with the post-condition not met"},
        {
            "22006", "fail to get the workitem list in the activity {0}"},
        {
            "22007", "fail to get the workitem id list in the activity {0}"},
        {
            "22008", "fail to get the workitem list in the activity {0}"},
        {
            "22009", "fail to get relevant data {1} in the activity {0}"},

        {
            "22010", "fail to get the participant list in the activity {0}"},
        {
            "22011", "fail to get the sub-process id list corresponding to the activity {0}"},
        {
            "22012", "fail to specify the special-to activity"},
        {
            "22013", "invalid subsequent activity identity"},

        {
            "22014", "fail to set the normal-to activity"},
        {
            "22015", "fail to save relevant data in the activity {0}"},
        {
            "22016", "fail to modify activity {0}"},
        {
            "22017", "fail to specify the participant of the subsequent activity"},
        {
            "23001", "fail to get the workitem list"},

        {
            "23002", "invlid workitem {0}"},

        {
            "23003", "fail to get workitem {0}"},

        {
            "23004", "fail to get the number of workitem list"},
        {
            "23005", "fail to get relevant data {1} in the workitem {0}"},
        {
            "23006", "fail to get relevant data list in the workitem {0}"},
        {
            "23007", "fail to save relevant data list in the workitem {0}"},
        {
            "23008", "fail to specify the submit-role for the workitem {0}"},
        {
            "23009", "fail to modify the workitem {0}"},
        {
            "23010", "this workitem has already had participant"},
        {
            "23011", "person {0} fail to take the workitem {1}"},
        {
            "23012", "fail to set the workitem handling flag"},
        {
            "23013", "workitem commit role is not assigned"},
        {
            "23014", "workitem {0} is not a role workitem or workitem {0} has already been taken"},
        {

                "23015", "can't take back the running workitem"},

        {
            "23016", "fail to complete this task,because this operator is not the owner of this task"},
        {
            "23101", "fail to the save the AD_Hoc step (ID={1}) in the workitem {0}"},
        {
            "23102", "fail to the modify the AD_Hoc step (ID={1}) in the workitem {0}"},
        {
            "23103", "fail to save the AD_Hoc in the workitem {0}"},
        {
            "23104", "fail to create AD_Hoc step"},
        {
            "23105", "fail to the delete the AD_Hoc step (ID={1}) in the workitem {0}"},
        {
            "23106", "fail to delete the AD_Hoc in the workitem {0}"},
        {
            "23107", "invalid AD_Hoc step (ID={1}) in the workitem {0}"},
        {
            "23108", "invalid AD_Hoc previous step"},
        {
            "24101", "invalid agent {0}"},
        {
            "24102", "fail to get agent {0}"},
        {
            "24103", "fail to get agent list"},
        {
            "24104", "fail to create new agent"},
        {
            "24105", "fail to delete agent {0}"},
        {
            "24106", "fail to modify agent {0}"},
        {
            "24107", "agent time period overlapping"},
        {
            "24108", "invalid agent assignee"},
        {
            "24109", "invalid agent assigner"},
        {
            "24110", "agent has existed"},
        {
            "24111", "multilevelagent is not allowed"},
        {
            "24112", "StartTime should not be null"},
        {
            "24113", "EndTime should not be null"},
        {
            "24114", "Assigner should not the same as assignee"},
        {
            "24115", "AssigneeType is invalid，only be 0(person)or 1(role)"},
        {
            "24116", "AssignerType is invalid，only be 0(person)or 1(role)"},
        {
            "24117", "CreateID should not be null"},
        {
            "25001", "relevant data naming error {0}"},
        {
            "26901", "cannot find the specified element"},
        {
            "26902", "database operation error"},
        {
            "26001", "fail to add the member ID {0}) to the authority group {1}"},
        {
            "26002", "fail to get the member list in the authority group \"{0}\""},
        {
            "26003", "fail to set the member list of the authority group \"{0}\""},
        {
            "26004", "fail to delete the member?\u00a1\u00a7ID??{1}??from the authority group \"{0}\""},
        {
            "26011", "system administrator"},
        {
            "26012", "business administrator"},
        {
            "26013", "designer"},
        {
            "26014", "system user"},
        {
            "26015", "common user"},
        {
            "26101", "fail to modify the register information {1} of server?\u00a1\u00a7ID= {0}"},
        {
            "26102", "fail to get the server register information list"},
        {
            "26103", "fail to get the server register information of server ID={0}"},
        {
            "26104", "fail to create the register infomation of server (ID={0}"},
        {
            "26105", "fail to delete the register infomation of server (ID={0}"},
        {
            "26106", "cannot delete the main server"},
        {
            "26201", "the notification information (TYPE={0},TARGET={1}) has invalid type or the target is not machable"},

        {
            "26202", "user ID {0} fail to get the personal information"},

        {
            "26203", "user ID {0} fail to delete the personal information TYPE {1}"},
        {
            "26204", "user ID {0} fail to modify the personal information"},
        {
            "26301", "fail to get service"},

        {
            "26302", "service name = {0}does not exist"},
        {
            "26303", "fail to access rmi service"},

        {
            "26304", "cannot delete active service (name = {0}"},

        {
            "26301", "fail to get Service"},

        {
            "26302", "invalid service name = {0}"},
        {
            "26303", "fail to access RMI server"},

        {
            "26304", "cannot delete the active( service name = {0})"},
        {
            "26401", " fail to get the user list"},

        {
            "26402", " fail to get user(ID {0})"},
        {
            "26402", " fail to get user(Account {0})"},
        {
            "26403", " user account(Account {0}) already exists"},
        {
            "26404", " fail to delete user ID {0})"},
        {
            "26405", " fail to delete user(Account {0})"},
        {
            "26406", " user(ID {0}) not exist"},
        {
            "26407", " user(Account {0}) not exist"},

        {
            "26408", " fail to save user(Account {0})"},
        {
            "26409", " fail to get the number of workflow user"},
        {

                "26903", "has no authority to do the operation"},
        {
            "30001", "has no authority to modify the application"},
        {
            "30002", "has no authority to modify the event"},
        {
            "30003", "has no authority to modify the process definition"},
        {
            "30004", "fail to get the application list"},
        {
            "30005", "invalid application {0}"},
        {
            "30006", "fail to get application {0}"},
        {
            "30007", "fail to create application"},
        {
            "30008", "fail to delete application {0}"},
        {
            "30009", "fail to modify application {0}"},
        {
            "30010", "fail to get the event list"},
        {
            "30011", "invalid event {0}"},
        {
            "30012", "fail to get event {0}"},
        {
            "30013", "fail to create event"},
        {
            "30014", "fail to delete event {0}"},
        {
            "30015", "fail to modify event {0}"},
        {
            "30016", "fail to get the process definition list"},
        {
            "30017", "invalid process definition {0}"},
        {
            "30018", "fail to get process definition {0}"},
        {
            "30019", "fail to create process definition"},
        {
            "30020", "fail to delete process definition {0}"},
        {
            "30021", "fail to modify process definition {0}"},
        {
            "30022", "fail to get the variable list of event {0}"},
        {
            "30023", "invalid variable {0}"},
        {
            "30024", "fail to get variable {1} of event {0}"},
        {
            "30025", "fail to create variable of event {0}"},
        {
            "30026", "fail to delete variable {1} of event {0}"},
        {
            "30027", "fail to delete all the variables of event {0}"},
        {
            "30028", "fail to modify variable of event {0}"},
        {
            "30029", "fail to get the relevant data list of process {0}"},
        {
            "30030", "invalid relevant data {0}"},
        {
            "30031", "fail to get relevant data {1} of process {0}"},
        {
            "30032", "fail to create relevant data of process {0}"},
        {
            "30033", "fail to delete relevant data {1} of process {0}"},
        {
            "30034", "fail to delete all the relevant data of process {0}"},
        {
            "30035", "fail to modify relevant data of process {0}"},
        {
            "30036", "fail to get the activity list of process {0}"},
        {
            "30037", "invalid activity {0}"},
        {
            "30038", "fail to get activity {1} of process {0}"},
        {
            "30039", "fail to create activity of process {0}"},
        {
            "30040", "fail to delete activity {1} of process {0}"},
        {
            "30041", "fail to delete all the activities of process {0}"},
        {
            "30042", "fail to modify activity of process {0}"},
        {
            "30043", "fail to get the transition list of process {0}"},
        {
            "30044", "invalid transition {0}"},
        {
            "30045", "fail to get transition {1} of process {0}"},
        {
            "30046", "fail to create transition of process {0}"},
        {
            "30047", "fail to delete transition {1} of process {0}"},
        {
            "30048", "fail to delete all the transitions of process {0}"},
        {
            "30049", "fail to modify transition of process {0}"},
        {
            "30050", "fail to get the valid creator list of process {0}"},
        {
            "30051", "fail to add valid creator of process {0}"},
        {
            "30052", "fail to delete all the valid creators of process {0}"},
        {
            "30053", "fail to get the monitor list of process {0}"},
        {
            "30054", "fail to add monitor of process {0}"},
        {
            "30055", "fail to delete all the valid monitors of process {0}"},
        {
            "30056", "fail to get the participant list of activity {0}"},
        {
            "30057", "fail to add participant of activity {0}"},
        {
            "30058", "fail to delete all the participants of activity {0}"},
        {
            "30059", "fail to get the sub-process parameter list of activity {0}"},
        {
            "30060", "fail to add the sub-process parameter list of activity {0}"},
        {
            "30061", "fail to delete the sub-process parameter list of activity {0}"},
        {
            "30062", "fail to get the event parameter list of activity {0}"},
        {
            "30063", "fail to add the event parameter list of activity {0}"},
        {
            "30064", "fail to delete the event parameter list of activity {0}"},
        {
            "30065", "fail to get the event of activity {0}"},
        {
            "30066", "fail to set the event of activity {0}"},
        {
            "30067", "fail to get the number of application"},
        {
            "30068", "fail to get the number of event"},
        {
            "30069", "fail to get the number of process definition"},
        {
            "30070", "fail to get one page of application"},
        {
            "30071", "fail to get one page of event"},
        {
            "30072", "fail to get one page of process definition"},
        {
            "30073", "fail to get the icon of activity {0}"},
        {
            "30074", "fail to set the icon of activity {0}"},
        {
            "30075", "fail to get the icon of application {0}"},
        {
            "30076", "fail to set the icon of application {0}"},
        {
            "30077", "fail to delete all the application"},
        {
            "30078", "fail to delete all the event"},
        {
            "30079", "fail to get the version list of process {0}"},
        {
            "30080", "fail to set the active version {1} of process {0}"},
        {
            "30081", "the version {1} of process {0} is not exist"},
        {
            "30082", "fail to get the version {1} of process {0}"},
        {
            "30083", "fail to delete the version {1} of process {0}"},
        {
            "30084", "fail to get the active version of process {0}"},
        {
            "30085", "process {0} has not active version"},
        {
            "30086", "fail to create version for process {0}"},
        {
            "30087", "{0} is not the first branch node"},
        {
            "30100", "application redo failed"},
        {
            "30101", "fail to get the operation list"},
        {
            "30102", "fail to get the operation number"},
        {
            "30110", "fail to create application data"},
        {
            "30111", "fail to get application data"},
        {
            "30112", "fail to delete application data"},
        {
            "30113", "fail to update application data"},

        {
            "40001", "the colunm {0} of filter is error"},
        {
            "60000", "service occurs an error"},
        {
            "60001", "parse XML error: {0}"},
        {
            "60002", "invalid tag <{0}>"},
        {
                "60003", "value is null"},
        {

                "60004", "invalid long value"},
        {

                "60005", "the file not found: {0}"},
        {
            "61001", "send mail error"},
        {
            "61002", "the authorized user and password for email server is incorrect."},

        {
            "62001", "logger connection error"},
        {
            "62002", "log message error"},
        {
            "70003", "DayPart's from time is not before its to time. From time [{0}],to time [{1}]."},
        {
            "70005", "DayPart,which to be added,is conflict with exist ones. From time [{0}],to time [{1}]."},
        {
                "225", "Process created unsuccessfully"},
        {
            "227", "Process started unsuccessfully"},
        {
            "205", "Process suspended unsuccessfully"},
        {
            "207", "Process resumed unsuccessfully"},
        {
            "203", "Process aborted unsuccessfully"},
        {
            "217", "Process deleted unsuccessfully"},
        {
            "209", "Process restarted unsuccessfully"},
        {
            "230", "Process completed unsuccessfully"},
        {
            "321", "Process overtime handled unsuccessfully"},
        {
            "201", "Process created and started unsuccessfully"},

        {
            "311", "Activity overtime handled unsuccessfully"},
        {
            "219", "Activity rollbacked unsuccessfully"},

        {
            "228", "Activity completed unsuccessfully"},
        {
            "241", "Activity opened unsuccessfully"},
        {
            "243", "Activity closed unsuccessfully"},
        {
            "235", "Activity suspended unsuccessfully"},
        {
            "237", "Activity resumed unsuccessfully"},
        {
            "233", "Activity aborted unsuccessfully"},
        {
            "239", "Activity started unsuccessfully"},
        {
            "211", "Workitem opened unsuccessfully"},
        {
            "213", "Workitem closed unsuccessfully"},
        {
            "215", "Workitem completed unsuccessfully"},
        {
            "221", "Workitem reassigned unsuccessfully"},
        {
            "223", "Workitem rollbacked unsuccessfully"},
        {
            "245", "Workflow commission unsuccessfully"},
        {
            "247", "Workflow ad-hoc handle unsuccessfully"}

    };


    /**
     * The superclass calls this to build its lookup table, and callers rarely need it directly.
     * The rows must stay non-null with a String first element, because the superclass rejects a
     * null key or value when it loads them. Returning the table in row order lets the later
     * duplicate key override the earlier one, as noted at the field.
     */
    public Object[][] getContents() {
        // This returns the shared static array itself, with no copy. Every bundle instance and
        // every caller therefore sees the same rows. A change made to an element after the
        // superclass has loaded its map would not reach that bundle's lookups.
        return contents;
    }
}
